package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Object;
import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTCTime;

/**
 * Class representing the X.509 v3 Validity.
 */
public class Validity extends Sequence {
    private ASN1Object notBefore = new UTCTime("notBefore");
    private ASN1Object notAfter = new UTCTime("notAfter");

    /**
     * Creates an <I>Validity</I> object.
     *
     * @param name name of the object
     */
    public Validity(String name) {
        super(name);
        setUpElements();
    }

    /**
     * Sets up the "Validity" elements.
     */
    protected void setUpElements() {
        // notBefore must come before notAfter. Both elements are required. Each holds a UTCTime, or
        // a GeneralizedTime from 2050 on (see decode).
        super.addElement(notBefore);
        super.addElement(notAfter);
    }

    /**
     * Returns the "notBefore" field.
     *
     * @return the "notBefore" field. Can be {@code null}.
     */
    public ASN1Object getnotBefore() {
        return notBefore;
    }

    /**
     * Sets the "notBefore" field to the argument.
     *
     * @param value new value of the "notBefore" field.
     */
    public void setnotBefore(ASN1Object value) {
        notBefore = value;
    }

    /**
     * Returns the "notAfter" field.
     *
     * @return the "notAfter" field. Can be {@code null}.
     */
    public ASN1Object getnotAfter() {
        return notAfter;
    }

    /**
     * Sets the "notAfter" field to the argument.
     *
     * @param value new value of the "notAfter" field.
     */
    public void setnotAfter(ASN1Object value) {
        notAfter = value;
    }

    /**
     * Decodes a Validity whose times are each a UTCTime (tag 0x17) or, from 2050 on, a
     * GeneralizedTime (tag 0x18). Both times fit one-byte lengths.
     */
    public void decode(byte[] data) {
        notBefore = data[2] == 0x18 ? new GeneralizedTime("notBefore") : new UTCTime("notBefore");
        notAfter = data[4 + data[3]] == 0x18 ? new GeneralizedTime("notAfter") : new UTCTime("notAfter");
        super.setUp();
        setUpElements();
        super.decode(data);
    }

    /**
     * Returns the DER-encoded ASN.1 value of <I>this</I> object.
     */
    public byte[] getEncoded() {
        // Rebuilds the element list from the current fields so time objects set through setters
        // are encoded. The result is not cached.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
