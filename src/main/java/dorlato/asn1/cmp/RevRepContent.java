/*
 * A revocation reply holding a required list of PKIStatusInfo, followed by two optional lists
 * tagged 0 and 1 with class -128. revCerts and crls are built without an element template.
 * getEncoded registers the current fields again after setUp, so lists supplied through setters are
 * encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;

public class RevRepContent extends Sequence
{
	private SequenceOf status;
	private SequenceOf revCerts;
	private SequenceOf crls;
	
	public RevRepContent()
	{
		this("revRepContent");
	}
	public RevRepContent(String name)
	{
		super(name);
		status = new SequenceOf("status", new PKIStatusInfo("statusInfo"));
		revCerts = new SequenceOf("revCerts");
		crls = new SequenceOf("crls");
		setUpElements();
	}
	/**
	 * The optional flags and tags (method 1, class -128, numbers 0 and 1) are applied on each
	 * encode to whatever revCerts and crls hold. status gets neither, and a null revCerts or crls
	 * throws here.
	 */
	protected void setUpElements()
	{
		super.addElement(status);
		super.addElement(revCerts);
		revCerts.setOptional(true);
		revCerts.setTaggingMethod(1);
		revCerts.setTagClass((byte) -128);
		revCerts.setTagNumber(0);
		super.addElement(crls);
		crls.setOptional(true);
		crls.setTaggingMethod(1);
		crls.setTagClass((byte) -128);
		crls.setTagNumber(1);
	}
	public SequenceOf getstatus()
	{
		return status;
	}
	public void      setstatus(SequenceOf value)
	{
		status = value;
	}
	public SequenceOf getrevCerts()
	{
		return revCerts;
	}
	public void       setrevCerts(SequenceOf value)
	{
		revCerts = value;
	}
	public SequenceOf getcrls()
	{
		return crls;
	}
	public void       setcrls(SequenceOf value)
	{
		crls = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
