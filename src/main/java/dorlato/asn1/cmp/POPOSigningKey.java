/*
 * Models a signing-key proof made of an optional, context-tagged input, then an algorithm
 * identifier and a signature bit string. The constructor builds defaults, setters swap the field
 * objects, and getEncoded calls setUp and then setUpElements. The encoding therefore uses whatever
 * the fields hold at that moment.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class POPOSigningKey extends Sequence
{
	private POPOSigningKeyInput poposkInput;
	private AlgorithmIdentifier algorithmIdentifier;
	private BitString           signature;
	
	public POPOSigningKey(String name)
	{
		super(name);
		poposkInput = new POPOSigningKeyInput("poposkInput");
		algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
		signature = new BitString("signature");
		setUpElements();
	}
	/**
	 * Tagging runs again on each encode, so a replacement poposkInput also gets optional, tagging
	 * method 1, class -128 and tag 0. Passing null to setpoposkInput makes this throw. Keep
	 * algorithmIdentifier and signature untagged and after the input.
	 */
	protected void setUpElements()
	{
		super.addElement(poposkInput);
		poposkInput.setOptional(true);
		poposkInput.setTaggingMethod(1);
		poposkInput.setTagClass((byte) -128);
		poposkInput.setTagNumber(0);
		super.addElement(algorithmIdentifier);
		super.addElement(signature);
	}
	public POPOSigningKeyInput getpoposkInput()
	{
		return poposkInput;
	}
	public void setpoposkInput(POPOSigningKeyInput value)
	{
		poposkInput = value;
	}
	public AlgorithmIdentifier getalgorithmIdentifier()
	{
		return algorithmIdentifier;
	}
	public void setalgorithmIdentifier(AlgorithmIdentifier value)
	{
		algorithmIdentifier = value;
	}
	public BitString getsignature()
	{
		return signature;
	}
	public void setsignature(BitString value)
	{
		signature = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
