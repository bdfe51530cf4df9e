/*
 * Models the RSAPublicKey SEQUENCE of modulus and public exponent. As in RSAPrivateKey, getEncoded
 * re-adds the current field objects before each encoding, so objects set through the setters are
 * used and no encoding is cached.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>RSAPublicKey ::= SEQUENCE {
                                modulus INTEGER,-- n</PRE>
                                
                                 * <PRE>publicExponent INTEGER } -- e</PRE>
                                 *
*/
public class RSAPublicKey extends Sequence
{
    private ASN1Integer  modulus = new  ASN1Integer ( "modulus");
    private  ASN1Integer  publicExponent = new  ASN1Integer ( "publicExponent");
    public RSAPublicKey( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        // The modulus must come before the exponent, as in the SEQUENCE.
        super.addElement( modulus);
        super.addElement( publicExponent);
    }

    public ASN1Integer  getmodulus()
    {
        return  modulus;
    }

    
public void  setmodulus( ASN1Integer  value)
    {
        this. modulus = value;
    }

    public ASN1Integer  getpublicExponent()
    {
        return  publicExponent;
    }

    
public void  setpublicExponent( ASN1Integer  value)
    {
        this. publicExponent = value;
    }

    public byte [] getEncoded()
    {
        // setUp runs before the fields are re-added, on every call.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }

}
