package dorlato.asn1tool;

/**
 * A simple decoder for X.509 certificates.
 */
public class CertDecoder extends DERDecoder {

    private byte[] issuer_asn1;
    private byte[] sn_asn1;
    private byte[] publicKey;

    /**
     * Creates a CertDecoder object.
     *
     * @param encoded the encoded ASN.1 value
     */
    public CertDecoder(byte[] encoded) {
        super(encoded);
        // Decoding is eager, so malformed input fails in the constructor.
        decode();
    }

    /**
     * Decodes given encoded ASN.1 value.
     *
     * @throws IllegalArgumentException if the ASN.1 value is not properly
     *                                  encoded
     */
    private void decode() {
        byte[] ver;
        byte[] bitVal;

        try {
            readHeader(); // for "certificate"
            // Enters the tbsCertificate SEQUENCE, whose fields are read next.
            readHeader();
            ver = readASN1();
            // the explicitly tagged [0] version field is optional
            if (ver[0] != (byte)0xA0) {
                // There is no version tag, so the element just read is already the serial number.
                sn_asn1 = ver;
            } else {
                sn_asn1 = readASN1();
            }
            readValue(); // signature
            issuer_asn1 = readASN1();
            readValue(); // validity
            readValue(); // subject
            readHeader(); // for subjectPublicKeyInfo
            readValue(); // for algorithm
            // An empty BIT STRING makes the key length -1, which throws and is reported as
            // IllegalArgumentException. Example: 271 content bytes give a 270-byte key.
            bitVal = readValue();
            // skip the unused-bits byte of the BIT STRING
            publicKey = new byte[bitVal.length - 1];
            System.arraycopy(bitVal, 1, publicKey, 0, publicKey.length);
        } catch (Exception e) {
            // Any exception from reading is rethrown as IllegalArgumentException carrying the
            // original exception's text.
            throw new IllegalArgumentException("" + e);
        }
    }

    /**
     * Returns the DER-encoded "issuer" field of the X.509 certificate.
     */
    public byte[] getIssuer_ASN1() {
        return issuer_asn1;
    }

    /**
     * Returns the DER-encoded "serialNumber" field of the X.509 certificate.
     */
    public byte[] getSerialNumber_ASN1() {
        return sn_asn1;
    }

    /**
     * Returns the raw "publicKey" field of the X.509 certificate.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }
}
