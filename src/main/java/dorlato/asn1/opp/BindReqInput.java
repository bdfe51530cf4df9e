/*
 * Wraps a single required Certificate in a sequence; getEncoded re-registers the current field, so
 * a certificate replaced through setcertificate is the one encoded.
 */
package dorlato.asn1.opp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.Certificate;

/**
 * this class is used to represent the BindReqInput at BPP object push profile
 */
public class BindReqInput extends Sequence {
    private Certificate certificate;

    public BindReqInput(String name) {
        super(name);
        certificate = new Certificate("certificate");
        
        setUpElements();
    }

    protected void setUpElements() {
        super.addElement(certificate);
    }

    public Certificate getcertificate() { return certificate; }

    public void setcertificate(Certificate inValue) { certificate = inValue; }

    /**
     * Uses the same reset-then-register step as the other sequence types here, rebuilding a
     * one-element list.
     */
    public byte[] getEncoded() {
        super.setUp();
        setUpElements();

        return super.getEncoded();
    }

}
