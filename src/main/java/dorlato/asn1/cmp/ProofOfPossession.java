/*
 * A four-way choice between a Null, a signing-key proof and two private-key proofs, given tag
 * numbers 0 to 3 with class -128. getEncoded encodes the chosen alternative through the superclass
 * and then rewrites the first byte from the choice.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.Null;

public class ProofOfPossession extends Choice
{
	private Null raVerified;
	private POPOSigningKey signature;
	private POPOPrivKey    keyEncipherment;
	private POPOPrivKey    keyAgreement;
	
	public ProofOfPossession(String name)
	{
		super(name);
		raVerified = new Null("raVerified");
		signature = new POPOSigningKey("signature");
		keyEncipherment = new POPOPrivKey("keyEncipherment");
		keyAgreement = new POPOPrivKey("keyAgreement");
		setUpElements();
	}
	/**
	 * Runs only from the constructor, and getEncoded does not call setUp, so these tags stay as
	 * set here. The class has no setters for its alternatives.
	 */
	protected void setUpElements()
	{
		super.addElement(raVerified);
		raVerified.setTaggingMethod(1);
		raVerified.setTaggingMethod(2);
		raVerified.setTagClass((byte) -128);
		raVerified.setTagNumber(0);
		super.addElement(signature);
		signature.setTaggingMethod(1);
		signature.setTaggingMethod(2);
		signature.setTagClass((byte) -128);
		signature.setTagNumber(1);
		super.addElement(keyEncipherment);
		keyEncipherment.setTaggingMethod(1);
		keyEncipherment.setTagClass((byte) -128);
		keyEncipherment.setTagNumber(2);
		super.addElement(keyAgreement);
		keyAgreement.setTaggingMethod(1);
		keyAgreement.setTagClass((byte) -128);
		keyAgreement.setTagNumber(3);
	}
	public byte[] getEncoded()
	{
		// The superclass result is changed in place. An empty array would make the next line
		// throw.
		byte[] asn1 = super.getEncoded();
		// leading tag becomes context-specific, constructed, numbered by the chosen alternative
		asn1[0] = (byte)(super.getChoice() + 160);
		// Example: if getChoice() returns 2, the first byte becomes 162.
		return asn1;
	}
}
