package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
 * Class representing the X.509 v3 TBSCertificate.
 */
public class TBSCertificate extends Sequence {
    /**
     * Raw DER of the whole TBSCertificate. When non-null, getEncoded returns it as is instead of
     * re-encoding. Setters never clear it, so call setEncodedValue(null) after changing a field to
     * get a fresh encoding.
     */
    private byte[] encodedValue;
    
    private Version version = new Version("version");
    private CertificateSerialNumber serialNumber =
        new CertificateSerialNumber("serialNumber");
    private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
    private Name issuer = new Name("issuer");
    private Validity validity = new Validity("validity");
    private Name subject = new Name("subject");
    private SubjectPublicKeyInfo subjectPublicKeyInfo =
        new SubjectPublicKeyInfo("subjectPublicKeyInfo");
    private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");
    private UniqueIdentifier subjectUniqueID = new UniqueIdentifier("subjectUniqueID");
    private Extensions extensions = new Extensions("extensions");

    /**
     * Creates an <I>TBSCertificate</I> object.
     */
    public TBSCertificate() {
        super("tBSCertificate");
        setUpElements();
    }

    /**
     * Creates an <I>TBSCertificate</I> object.
     *
     * @param name name of the element
     */
    public TBSCertificate(String name) {
        super(name);
        setUpElements();
    }

    /**
     * Sets up the certificate elements.
     */
    protected void setUpElements() {
        // Elements are added in X.509 field order, which is also the order they are encoded and
        // decoded in. Reordering these calls breaks both.
        super.addElement(version);
        version.setOptional(true);
        // Tags are set on whatever object the field holds at this moment, so an object passed to a
        // setter gets them when this runs again. The field must not be null here.
        version.setTaggingMethod(2);
        // (byte) -128 is 0x80, the context-specific class bits. With tag number 0 this gives
        // version its [0] tag.
        version.setTagClass((byte) -128);
        version.setTagNumber(0);
        super.addElement(serialNumber);
        super.addElement(signature);
        super.addElement(issuer);
        super.addElement(validity);
        super.addElement(subject);
        super.addElement(subjectPublicKeyInfo);
        super.addElement(issuerUniqueID);
        // The two unique IDs and extensions may be absent. Their [1], [2] and [3] tags are what
        // tell them apart when decoding.
        issuerUniqueID.setOptional(true);
        // The unique IDs use a different tagging method from version and extensions. Keep each
        // method paired with its tag number.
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
        // Clears the cache, so a rebuild never returns bytes from before it.
        encodedValue = null;
    }

    /**
     * DER-decodes the ASN.1 value of the object. It keeps the value
     * and it encodes itself only when it has to - e.g. signature
     * verification. Otherwise, it will return the encoded value.
     *
     * @param encodedValue ASN.1 value
     */
    public void decode(byte[] encodedValue) {
        // Parse first. If it throws, the cache stays unset instead of holding bytes that failed to
        // parse.
        super.decode(encodedValue);
        // Keeps the exact input bytes, so signature checks hash what was signed rather than a
        // re-encoding of it.
        this.encodedValue = encodedValue;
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
    public SubjectPublicKeyInfo getsubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }

    /**
     * Sets the "subjectPublicKeyInfo" field to the argument.
     *
     * @param value new value of the "subjectPublicKeyInfo" field
     */
    public void setsubjectPublicKeyInfo(SubjectPublicKeyInfo value) {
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
    public Extensions getextensions() {
        return extensions;
    }

    /**
     * Sets the "extensions" field to the argument.
     *
     * @param value new value of the "extensions" field
     */
    public void setextensions(Extensions value) {
        extensions = value;
    }

    /**
     * Sets the encoded value.
     *
     * @param value the new encoded value
     */
    public void setEncodedValue(byte[] value) {
        // Pass null to drop the cache. The array is stored as given, not copied.
        encodedValue = value;
    }

    /**
     * Returns the DER-encoded ASN.1 value of <I>this</I> object.
     */
    public byte[] getEncoded() {
        // The cached array itself is returned, so a caller that changes it also changes later
        // results.
        if (encodedValue != null) {
            return encodedValue;
        }
        // Rebuilds the element list from the current fields, so the objects assigned through
        // setters are the ones encoded.
        super.setUp();
        setUpElements();
        // setUpElements has just cleared the cache. This fills it again, so the next call skips
        // the rebuild.
        encodedValue = super.getEncoded();
        return encodedValue;
    }
}
