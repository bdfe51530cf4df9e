/*
 * Holds one prime, exponent and coefficient triple as a three-integer sequence, and serves as the
 * element template of OtherPrimeInfos. The no-argument constructor labels it "opi". getEncoded
 * resets the element list and re-adds the current three fields in order before encoding.
 */
package dorlato.asn1.pkcs.pkcs1;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class OtherPrimeInfo extends Sequence {
	
	private ASN1Integer prime;
	private ASN1Integer exponent;
	private ASN1Integer coefficient;
	
	public OtherPrimeInfo() {
		this("opi");
	}
	
	public OtherPrimeInfo(String name) {
		super(name);
		
		prime       = new ASN1Integer("prime");
		exponent    = new ASN1Integer("exponent");
		coefficient = new ASN1Integer("coefficient");
		
		setUpElements();
	}
	
	protected void setUpElements() {
		
		// All three integers are required and are encoded in this order.
		super.addElement(prime);
		super.addElement(exponent);
		super.addElement(coefficient);
	}
	
	public ASN1Integer getprime() { return prime;  }
	
	public void setprime(ASN1Integer value) { prime = value; }
	
	public ASN1Integer getexponent() { return exponent; }
	
	public void setexponent(ASN1Integer value) { exponent = value; }
	
	public ASN1Integer getcoefficient() { return coefficient; }
	
	public void setcoefficient(ASN1Integer value) { coefficient = value; }

    public byte[] getEncoded() {
		//clear up
		super.setUp();
		setUpElements();
		
		return super.getEncoded();
	}
}
