package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;

/**
 * Class representing the X.509 v3 TBSCertificate.
 */
public class TBSCertificateFX extends Sequence {
    /**
     * Cached DER of the whole structure. Unlike TBSCertificate, this class has no decode override
     * that stores the input here. It is only set by setEncodedValue or by a first getEncoded.
     */
    private byte[] encodedValue;
    
    private Version version = new Version("version");
    private CertificateSerialNumber serialNumber =
        new CertificateSerialNumber("serialNumber");
    private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
    private Name issuer = new Name("issuer");
    private Validity validity = new Validity("validity");
    private Name subject = new Name("subject");
    /**
     * Unlike TBSCertificate, subjectPublicKeyInfo and extensions are held as Any rather than as
     * their specific types.
     */
    private Any subjectPublicKeyInfo = new Any("subjectPublicKeyInfo");
    private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");
    private UniqueIdentifier subjectUniqueID = new UniqueIdentifier("subjectUniqueID");
    private Any extensions = new Any("extensions");

    /**
     * Creates an <I>TBSCertificateFX</I> object.
     */
    public TBSCertificateFX() {
        super("tBSCertificate");
        setUpElements();
    }

    /**
     * Creates an <I>TBSCertificateFX</I> object.
     *
     * @param name name of the element
     */
    public TBSCertificateFX(String name) {
        super(name);
        setUpElements();
    }

    /**
     * Sets up the certificate elements.
     */
    protected void setUpElements() {
        // Same field order and tags as TBSCertificate. The order of the addElement calls is the
        // encoding and decoding order.
        super.addElement(version);
        // Tags are set on the object the field holds at this moment, so replacements from setters
        // get them on the next rebuild. Fields must be non-null here.
        version.setTaggingMethod(2);
        // (byte) -128 is 0x80, the context-specific class bits, which gives version its [0] tag.
        version.setTagClass((byte) -128);
        version.setTagNumber(0);
        super.addElement(serialNumber);
        super.addElement(signature);
        super.addElement(issuer);
        super.addElement(validity);
        super.addElement(subject);
        super.addElement(subjectPublicKeyInfo);
        super.addElement(issuerUniqueID);
        // The optional elements are told apart only by their [1], [2] and [3] tags.
        issuerUniqueID.setOptional(true);
        issuerUniqueID.setTaggingMethod(1);
        issuerUniqueID.setTagClass((byte) -128);
        issuerUniqueID.setTagNumber(1);
        super.addElement(subjectUniqueID);
        subjectUniqueID.setOptional(true);
        subjectUniqueID.setTaggingMethod(1);
        subjectUniqueID.setTagClass((byte) -128);
        subjectUniqueID.setTagNumber(2);
        super.addElement(extensions);
        extensions.setOptional(true);
        extensions.setTaggingMethod(2);
        extensions.setTagClass((byte) -128);
        extensions.setTagNumber(3);
        // Clears the cache so a rebuild does not return stale bytes.
        encodedValue = null;
    }

    /**
     * Returns the "version" field.
     *
     * @return The "version" field. Can be {@code null}.
     */
    public Version getversion() {
        return version;
    }

    /**
     * Sets the "version" field to the argument.
     *
     * @param value new value of the "version" field
     */
    public void setversion(Version value) {
        version = value;
    }

    /**
     * Returns the "serialNumber" field.
     *
     * @return The "serialNumber" field. Can be {@code null}.
     */
    public CertificateSerialNumber getserialNumber() {
        return serialNumber;
    }

    /**
     * Sets the "serialNumber" field to the argument.
     *
     * @param value new value of the "serialNumber" field
     */
    public void setserialNumber(CertificateSerialNumber value) {
        serialNumber = value;
    }

    /**
     * Returns the "signature" field.
     *
     * @return The "signature" field. Can be {@code null}.
     */
    public AlgorithmIdentifier getsignature() {
        return signature;
    }

    /**
     * Sets the "signature" field to the argument.
     *
     * @param value new value of the "signature" field
     */
    public void setsignature(AlgorithmIdentifier value) {
        signature = value;
    }

    /**
     * Returns the "issuer" field.
     *
     * @return The "issuer" field. Can be {@code null}.
     */
    public Name getissuer() {
        return issuer;
    }

    /**
     * Sets the "issuer" field to the argument.
     *
     * @param value new value of the "issuer" field
     */
    public void setissuer(Name value) {
        issuer = value;
    }

    /**
     * Returns the "validity" field.
     *
     * @return The "validity" field. Can be {@code null}.
     */
    public Validity getvalidity() {
        return validity;
    }

    /**
     * Sets the "validity" field to the argument.
     *
     * @param value new value of the "validity" field
     */
    public void setvalidity(Validity value) {
        validity = value;
    }

    /**
     * Returns the "subject" field.
     *
     * @return The "subject" field. Can be {@code null}.
     */
    public Name getsubject() {
        return subject;
    }

    /**
     * Sets the "subject" field to the argument.
     *
     * @param value new value of the "subject" field
     */
    public void setsubject(Name value) {
        subject = value;
    }

    /**
     * Returns the "subjectPublicKeyInfo" field.
     *
     * @return The "subjectPublicKeyInfo" field. Can be {@code null}.
     */
    public Any getsubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }

    /**
     * Sets the "subjectPublicKeyInfo" field to the argument.
     *
     * @param value new value of the "subjectPublicKeyInfo" field
     */
    public void setsubjectPublicKeyInfo(Any value) {
        subjectPublicKeyInfo = value;
    }

    /**
     * Returns the "issuerUniqueID" field.
     *
     * @return The "issuerUniqueID" field. Can be {@code null}.
     */
    public UniqueIdentifier getissuerUniqueID() {
        return issuerUniqueID;
    }

    /**
     * Sets the "issuerUniqueID" field to the argument.
     *
     * @param value new value of the "issuerUniqueID" field
     */
    public void setissuerUniqueID(UniqueIdentifier value) {
        issuerUniqueID = value;
    }

    /**
     * Returns the "subjectUniqueID" field.
     *
     * @return The "subjectUniqueID" field. Can be {@code null}.
     */
    public UniqueIdentifier getsubjectUniqueID() {
        return subjectUniqueID;
    }

    /**
     * Sets the "subjectUniqueID" field to the argument.
     *
     * @param value new value of the "subjectUniqueID" field
     */
    public void setsubjectUniqueID(UniqueIdentifier value) {
        subjectUniqueID = value;
    }

    /**
     * Returns the "extensions" field.
     *
     * @return The "extensions" field. Can be {@code null}.
     */
    public Any getextensions() {
        return extensions;
    }

    /**
     * Sets the "extensions" field to the argument.
     *
     * @param value new value of the "extensions" field
     */
    public void setextensions(Any value) {
        extensions = value;
    }

    /**
     * Sets the encoded value.
     *
     * @param value the new encoded value
     */
    public void setEncodedValue(byte[] value) {
        // null drops the cache. The array is kept as given, not copied, and the setters never
        // clear it.
        encodedValue = value;
    }

    /**
     * Returns the DER-encoded ASN.1 value of <I>this</I> object.
     */
    public byte[] getEncoded() {
        // Returns the cached array itself, so callers share it.
        if (encodedValue != null) {
            return encodedValue;
        }
        // Re-registers the current fields so objects assigned through setters are encoded, then
        // caches the result.
        super.setUp();
        setUpElements();
        encodedValue = super.getEncoded();
        return encodedValue;
    }
}
