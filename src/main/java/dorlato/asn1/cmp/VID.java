/*
 * A hash algorithm identifier followed by an octet string tagged with method 2, class -128 and
 * number 0. getEncoded calls setUp and then registers the current fields again before encoding.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class VID extends Sequence
{
	private AlgorithmIdentifier hashAlg;
	private OctetString         virtualID;
	public VID(String name)
	{
		super(name);
		hashAlg = new AlgorithmIdentifier("hashAlg");
		virtualID = new OctetString("virtualID");
		setUpElements();
	}
	/**
	 * virtualID is not marked optional. Its tag settings are applied on every encode, including to
	 * an OctetString passed to setvirtualID, and a null value throws here.
	 */
	protected void setUpElements()
	{
		super.addElement(hashAlg);
		super.addElement(virtualID);
		virtualID.setTaggingMethod(2);
		virtualID.setTagClass((byte) -128);
		virtualID.setTagNumber(0);
	}
	public AlgorithmIdentifier gethashAlg()
	{
		return hashAlg;
	}
	public void sethashAlg(AlgorithmIdentifier value)
	{
		hashAlg = value;
	}
	public OctetString getvirtualID()
	{
		return virtualID;
	}
	public void        setvirtualID(OctetString value)
	{
		virtualID = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
