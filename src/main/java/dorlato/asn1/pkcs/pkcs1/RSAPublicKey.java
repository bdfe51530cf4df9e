/*
 * Encodes an RSA public key as a two-integer sequence, modulus then public exponent, both
 * required. The constructor creates and registers both. getEncoded resets the element list and
 * re-adds the current fields, so integers replaced through setters are the ones encoded.
 */
package dorlato.asn1.pkcs.pkcs1;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

/**
 * This is a class that represent the data structure below:
 * 
 * Rsapubkey ::= SEQUENCE{
 *      modulus          INTEGER,         -- n
 *      publicExponent   INTEGER          -- e
 * }
 */
public class RSAPublicKey extends Sequence {
    private ASN1Integer modulus;
    private ASN1Integer publicExponent;
    
    public RSAPublicKey(String name) {
        super(name);
        modulus = new ASN1Integer("modulus");
        publicExponent = new ASN1Integer("publicExponent");
        
        setUpElements();
    }
    
    /**
     * The no-argument form labels the element "rsapub".
     */
    public RSAPublicKey() {
        this("rsapub");
    }
    
    /**
     * The modulus must be added before the exponent to match the declared field order.
     */
    protected void setUpElements() {
        super.addElement(modulus);
        super.addElement(publicExponent);
    }

    public ASN1Integer getmodulus() { return modulus; }
    
    public void setmodulus(ASN1Integer inValue) { modulus = inValue; }
    
    public ASN1Integer getpublicExponent() { return publicExponent; }
    
    public void setpublicExponent(ASN1Integer inValue) { publicExponent = inValue; }

    public byte[] getEncoded() {
        super.setUp();
        setUpElements();

        return super.getEncoded();
    }
}
