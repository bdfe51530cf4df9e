package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTCTime;

/**
 * Class representing the X.509 v3 Validity.
 */
public class Validity extends Sequence {
    private UTCTime notBefore = new UTCTime("notBefore");
    private UTCTime notAfter = new UTCTime("notAfter");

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
        // notBefore must come before notAfter. Both elements are required, and both hold UTCTime
        // only.
        super.addElement(notBefore);
        super.addElement(notAfter);
    }

    /**
     * Returns the "notBefore" field.
     *
     * @return the "notBefore" field. Can be {@code null}.
     */
    public UTCTime getnotBefore() {
        return notBefore;
    }

    /**
     * Sets the "notBefore" field to the argument.
     *
     * @param value new value of the "notBefore" field.
     */
    public void setnotBefore(UTCTime value) {
        notBefore = value;
    }

    /**
     * Returns the "notAfter" field.
     *
     * @return the "notAfter" field. Can be {@code null}.
     */
    public UTCTime getnotAfter() {
        return notAfter;
    }

    /**
     * Sets the "notAfter" field to the argument.
     *
     * @param value new value of the "notAfter" field.
     */
    public void setnotAfter(UTCTime value) {
        notAfter = value;
    }

    /**
     * Returns the DER-encoded ASN.1 value of <I>this</I> object.
     */
    public byte[] getEncoded() {
        // Rebuilds the element list from the current fields so UTCTime objects set through setters
        // are encoded. The result is not cached.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
