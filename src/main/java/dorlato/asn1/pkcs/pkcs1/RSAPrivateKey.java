/*
 * Represents an RSA private key as a ten-field sequence: version, modulus, public and private
 * exponents, the two primes, their two exponents, the coefficient and a list of extra prime
 * triples. Every integer is required, and only the trailing OtherPrimeInfos list is optional.
 * Fields are created and registered once in the constructor, and setters just replace a field. So
 * getEncoded resets and re-registers the current fields before Sequence produces the bytes.
 */
package dorlato.asn1.pkcs.pkcs1;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class RSAPrivateKey extends Sequence {
    
	private ASN1Integer version;
	private ASN1Integer modulus;
	private ASN1Integer publicExponent;
	private ASN1Integer privateExponent;
    //private key
	private ASN1Integer prime1;
	private ASN1Integer prime2;
	private ASN1Integer exponent1;
	private ASN1Integer exponent2;
	private ASN1Integer coefficient;
	//Optional
	private OtherPrimeInfos otherPrimeInfos;
	
	public RSAPrivateKey(String name) {
		super(name);
		
		version         = new ASN1Integer("version");
		modulus         = new ASN1Integer("modulus");
		publicExponent  = new ASN1Integer("publicExponent");
		privateExponent = new ASN1Integer("privateExponent");
		prime1          = new ASN1Integer("prime1");
		prime2          = new ASN1Integer("prime2");
		exponent1       = new ASN1Integer("exponent1");
		exponent2       = new ASN1Integer("exponent2");
		coefficient     = new ASN1Integer("coefficient");
		otherPrimeInfos = new OtherPrimeInfos("otherPrimeInfos");
		
		setUpElements();
	}
	
	/**
	 * The default "rsapri" is only the element's label, passed on to the String constructor.
	 */
	public RSAPrivateKey() {
		this("rsapri");
	}
	
	/**
	 * The order of additions is the encoded field order, so moving a line changes the output
	 * layout. setOptional runs after the list is added, so a list passed to setotherPrimeInfos is
	 * also marked optional on the next encode.
	 */
	protected void setUpElements() {
		
		super.addElement(version);
		super.addElement(modulus);
		super.addElement(publicExponent);
		super.addElement(privateExponent);
		super.addElement(prime1);
		super.addElement(prime2);
		super.addElement(exponent1);
		super.addElement(exponent2);
		super.addElement(coefficient);
		super.addElement(otherPrimeInfos);
		otherPrimeInfos.setOptional(true);
	}
	
	public ASN1Integer getversion() { return version; }
	
	public void setversion(ASN1Integer value) { version = value; }
	
	public ASN1Integer getmodulus() { return modulus; }
	
	public void setmodulus(ASN1Integer value) { modulus = value; }
	
	public ASN1Integer getpublicExponent() { return publicExponent; }
	
	public void setpublicExponent(ASN1Integer value) { publicExponent = value; }
	
	public ASN1Integer getprivateExponent() { return privateExponent; }
	
	public void setprivateExponent(ASN1Integer value) { privateExponent = value; }
	
	public ASN1Integer getprime1() { return prime1; }
	
	public void setprime1(ASN1Integer value) { prime1 = value; }
	
	public ASN1Integer getprime2()  { return prime2; }
	
	public void setprime2(ASN1Integer value) { prime2 = value; }
	
	public ASN1Integer getexponent1() { return exponent1; }
	
	public void setexponent1(ASN1Integer value) { exponent1 = value; }
	
	public ASN1Integer getexponent2() { return exponent2; }
	
	public void setexponent2(ASN1Integer value) { exponent2 = value; }
	
	public ASN1Integer getcoefficient() { return coefficient; }
	
	public void setcoefficient(ASN1Integer value) { coefficient = value; }
	
	public OtherPrimeInfos getotherPrimeInfos() { return otherPrimeInfos; }
	
	public void setotherPrimeInfos(OtherPrimeInfos value) { otherPrimeInfos = value; }

    /**
     * Re-adding from the current fields is what makes values passed to setters appear in the
     * output.
     */
    public byte[] getEncoded() {
		//clear up
		super.setUp();
		setUpElements();
		
		return super.getEncoded();
	}

}
