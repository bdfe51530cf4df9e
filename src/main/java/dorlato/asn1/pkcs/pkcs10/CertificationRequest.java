/*
 * Models a certification request with three required parts in this order: an information block,
 * the algorithm identifier for its signature, and the signature bits. The information block is a
 * CertificationRequestInfo, which caches its own encoding. This outer sequence does not cache, and
 * rebuilds its element list from the current fields on each getEncoded call.
 */
package dorlato.asn1.pkcs.pkcs10;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * CertificationRequest ::= SEQUENCE {
 *     certificationRequestInfo CertificationRequestInfo,
 *     signatureAlgorithm       AlgorithmIdentifier,
 *     signature                BIT STRING
 * }
 */
public class CertificationRequest extends Sequence {
    private CertificationRequestInfo certificationRequestInfo;
    private AlgorithmIdentifier signatureAlgorithm;
    private BitString signature;

    public CertificationRequest(String name) {
        super(name);

        certificationRequestInfo = new CertificationRequestInfo("certificationRequestInfo");
        signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
        signature = new BitString("signature");

        setUpElements();
    }

    protected void setUpElements() {
        super.addElement(certificationRequestInfo);
        super.addElement(signatureAlgorithm);
        super.addElement(signature);
    }

    public CertificationRequestInfo getcertificationRequestInfo() { return certificationRequestInfo; }

    public void setcertificationRequestInfo(CertificationRequestInfo inValue) { certificationRequestInfo = inValue; }

    public AlgorithmIdentifier getsignatureAlgorithm() { return signatureAlgorithm; }

    public void setsignatureAlgorithm(AlgorithmIdentifier inValue) { signatureAlgorithm = inValue; }

    public BitString getsignature() { return signature; }

    public void setsignature(BitString inValue) { signature = inValue; }

    /**
     * Each call re-adds the current three fields, so an info block, algorithm or signature
     * replaced through a setter is what gets encoded. The info block may return bytes it kept from
     * decode.
     */
    public byte[] getEncoded() {
        super.setUp();
        setUpElements();

        return super.getEncoded();
    }

}
