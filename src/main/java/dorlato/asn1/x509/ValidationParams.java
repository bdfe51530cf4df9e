package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

/**
 * Class representing the X.509 v3 ValidationParams.
 */
public class ValidationParams extends Sequence {
    private OctetString seed = new OctetString("seed");
    private ASN1Integer count = new ASN1Integer("count");

    /**
     * Creates an <I>ValidationParams</I> object.
     *
     * @param name name of the object
     */
    public ValidationParams(String name) {
        super(name);
        // getEncoded registers the elements again, so the objects given to the setters are encoded.
        setUpElements();
    }

    /**
     * Sets up the "ValidationParams" elements.
     */
    protected void setUpElements() {
        // Both elements are required and are encoded in this order: seed, then count.
        super.addElement(seed);
        super.addElement(count);
    }

    /**
     * Returns the "seed" field.
     *
     * @return the "seed" field. Can be {@code null}.
     */
    public OctetString getseed() {
        return seed;
    }

    /**
     * Sets the "seed" field to the argument.
     *
     * @param value new value of the "seed" field.
     */
    public void setseed(OctetString value) {
        seed = value;
    }

    /**
     * Returns the "count" field.
     *
     * @return the "count" field. Can be {@code null}.
     */
    public ASN1Integer getcount() {
        return count;
    }

    /**
     * Sets the "count" field to the argument.
     *
     * @param value new value of the "count" field.
     */
    public void setcount(ASN1Integer value) {
        count = value;
    }

    public byte[] getEncoded() {
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
