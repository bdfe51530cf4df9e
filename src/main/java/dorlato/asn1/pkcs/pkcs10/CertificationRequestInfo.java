/*
 * Models the information block of a certification request: version, subject name, subject public
 * key info and a context-tagged attributes value. Encoding is cached: decode stores the exact
 * input bytes and getEncoded returns them unchanged; otherwise the sequence is rebuilt and the
 * result kept for later calls. Only the four setters drop the cache. A child changed in place
 * through a getter leaves the old bytes in use until a setter or a new decode runs.
 */
package dorlato.asn1.pkcs.pkcs10;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.Name;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.asn1.x509.Version;

/**
 * CertificationRequestInfo ::= SEQUENCE {
 *     version       Version,
 *     subject       Name,
 *     subjectPKInfo SubjectPublicKeyInfo,
 *     attributes    [0] ANY
 * }
 *
 */
public class CertificationRequestInfo extends Sequence  {
    private Version version;
    private Name    subject;
    private SubjectPublicKeyInfo    subjectPublicKeyInfo;
    private Any     attributes;

    /**
     * Holds the decoded or last built encoding. While it is set, getEncoded returns it; the
     * setters clear it.
     */
    byte[] encodedValue; 

    public CertificationRequestInfo(String name) {
        super(name);
        version = new Version("version");
        subject = new Name("subject");
        subjectPublicKeyInfo = new SubjectPublicKeyInfo("subjectPublicKeyInfo");
        attributes = new Any("attributes");
        
        setUpElements();

        encodedValue = null;
    }

    protected void setUpElements() {
        super.addElement(version);
        super.addElement(subject);
        super.addElement(subjectPublicKeyInfo);
        super.addElement(attributes);
        // attributes carry the context-specific tag [0]
        attributes.setTaggingMethod(1);
        attributes.setTagClass((byte) -128);
        attributes.setTagNumber(0);
    }

    public Version getversion() { return version; }

    public void setversion(Version inValue) { version = inValue; encodedValue = null; }

    public Name getsubject() { return subject; }

    public void setsubject(Name inValue) { subject = inValue; encodedValue = null; }

    public SubjectPublicKeyInfo getsubjectPublicKeyInfo() { return subjectPublicKeyInfo; }

    public void setsubjectPublicKeyInfo(SubjectPublicKeyInfo inValue) { subjectPublicKeyInfo = inValue; encodedValue = null; }

    public Any getattributes() { return attributes; }

    public void setattributes(Any inValue) { attributes = inValue; encodedValue = null; }

    /**
     * The whole input array is kept by reference as the cached encoding, and only after
     * super.decode returns; if decoding throws, the previous cache stays.
     */
    public void decode(byte[] inData) {
        super.decode(inData);

        encodedValue = inData;
    }

    public byte[] getEncoded() {
        byte[] result = null;
        // a decoded or previously built encoding is returned as is
        if (encodedValue != null) {
            result = encodedValue;
        }
        else {
            super.setUp();
            setUpElements();

            encodedValue = super.getEncoded();
            result = encodedValue;
        }

        return result;
    }
}
