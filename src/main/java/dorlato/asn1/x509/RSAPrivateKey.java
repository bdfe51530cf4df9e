/*
 * Models the RSAPrivateKey SEQUENCE: a version and eight integers for the key and its CRT values.
 * The constructor adds the fields in SEQUENCE order. Each getEncoded call re-adds the current
 * field objects, so values replaced through the setters are encoded. Nothing here checks that the
 * integers agree with each other.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>RSAPrivateKey ::= SEQUENCE {
                                 version Version,
                                 modulus INTEGER,-- n - Modulus
                                 publicExponent INTEGER,-- e = public exponent
                                 privateExponent INTEGER,-- d = private exponent
                                 prime1 INTEGER,-- p = prime factor 1
                                 prime2 INTEGER,-- q = prime factor 2
                                 exponent1 INTEGER,-- d mod (p-1)
                                 exponent2 INTEGER,-- d mod (q-1)
                                 coefficient INTEGER -- (inverse of q) mod p
                                 }
                                 
                                 </PRE>
                                 
                                  *
 */
public class RSAPrivateKey extends Sequence
{
    /**
     * Declared in SEQUENCE order. The worked relations for p=61, q=53: n=3233, e=17, d=2753,
     * exponent1 = 2753 mod 60 = 53, exponent2 = 2753 mod 52 = 49, and coefficient = 38, since
     * 53*38 = 2014, which is 1 mod 61.
     */
    private Version  version = new  Version ( "version");
    private  ASN1Integer  modulus = new  ASN1Integer ( "modulus");
    private  ASN1Integer  publicExponent = new  ASN1Integer ( "publicExponent");
    private  ASN1Integer  privateExponent = new  ASN1Integer ( "privateExponent");
    private  ASN1Integer  prime1 = new  ASN1Integer ( "prime1");
    private  ASN1Integer  prime2 = new  ASN1Integer ( "prime2");
    private  ASN1Integer  exponent1 = new  ASN1Integer ( "exponent1");
    private  ASN1Integer  exponent2 = new  ASN1Integer ( "exponent2");
    private  ASN1Integer  coefficient = new  ASN1Integer ( "coefficient");
    public RSAPrivateKey( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        // The order of these calls is the element order. version must stay first and coefficient
        // last, or the SEQUENCE no longer matches its definition.
        super.addElement( version);
        super.addElement( modulus);
        super.addElement( publicExponent);
        super.addElement( privateExponent);
        super.addElement( prime1);
        super.addElement( prime2);
        super.addElement( exponent1);
        super.addElement( exponent2);
        super.addElement( coefficient);
    }

    public Version  getversion()
    {
        return  version;
    }

    
/**
 * Each setter only swaps the field. The new object enters the elements on the next getEncoded,
 * when setUpElements runs again.
 */
public void  setversion( Version  value)
    {
        this. version = value;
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

    public ASN1Integer  getprivateExponent()
    {
        return  privateExponent;
    }

    
public void  setprivateExponent( ASN1Integer  value)
    {
        this. privateExponent = value;
    }

    public ASN1Integer  getprime1()
    {
        return  prime1;
    }

    
public void  setprime1( ASN1Integer  value)
    {
        this. prime1 = value;
    }

    public ASN1Integer  getprime2()
    {
        return  prime2;
    }

    
public void  setprime2( ASN1Integer  value)
    {
        this. prime2 = value;
    }

    public ASN1Integer  getexponent1()
    {
        return  exponent1;
    }

    
public void  setexponent1( ASN1Integer  value)
    {
        this. exponent1 = value;
    }

    public ASN1Integer  getexponent2()
    {
        return  exponent2;
    }

    
public void  setexponent2( ASN1Integer  value)
    {
        this. exponent2 = value;
    }

    public ASN1Integer  getcoefficient()
    {
        return  coefficient;
    }

    
public void  setcoefficient( ASN1Integer  value)
    {
        this. coefficient = value;
    }

    public byte [] getEncoded()
    {
        // Rebuilds the element list from the current fields on every call. Nothing is cached, so
        // repeated calls encode again.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }

}
