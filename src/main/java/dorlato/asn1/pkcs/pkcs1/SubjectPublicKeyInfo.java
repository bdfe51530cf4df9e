package dorlato.asn1.pkcs.pkcs1;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;

/**
 * this class store the information of subject public key(RSA etc.)
 */
public class SubjectPublicKeyInfo extends Sequence {
    private byte[] encodedValue;
    private Any algorithm;
    private BitString subjectPublicKey;

    public SubjectPublicKeyInfo(String name) {
        super(name);
        algorithm = new Any("algorithm");
        subjectPublicKey = new BitString("subjectPublicKey");
        
        setUpElements();
    }

    protected void setUpElements() {
        super.addElement(algorithm);
        super.addElement(subjectPublicKey);

        // Every rebuild drops the cached encoding, and getEncoded stores the new one right after.
        encodedValue = null;
    }

    public Any getalgorithm() { return algorithm; }

    public void setalgorithm(Any inValue) { algorithm = inValue; encodedValue = null; }

    public BitString getsubjectPublicKey() { return subjectPublicKey; }

    public void setsubjectPublicKey(BitString inValue) { subjectPublicKey = inValue; encodedValue = null; }

    /**
     * Setters clear the cache, so field changes made after the first call are encoded.
     */
    public byte[] getEncoded() {
        byte[] result = null;
        // a stored encoding is returned as is; otherwise it is built and cached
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

    /**
     * Bytes given here are returned by getEncoded unchanged, without building them from the
     * fields.
     */
    public void setEncodedValue(byte[] inValue) { encodedValue = inValue; }
}
