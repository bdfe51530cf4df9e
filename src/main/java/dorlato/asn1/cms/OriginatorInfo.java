/*
 * Groups optional certificates under context tag [0] and CRLs under context tag [1] about the
 * originator, both held as sets.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SetOf;

public class OriginatorInfo extends Sequence
{
	/**
	 * Each certificate member is built on a CertificateChoices template, while crls is given no
	 * member template. The set's own name is certChoices, not certs.
	 */
	private SetOf certs = new SetOf("certChoices", new CertificateChoices("certChoice"));
	private SetOf crls = new SetOf("crls");
	public OriginatorInfo(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(certs);
		certs.setOptional(true);
		certs.setTaggingMethod(1);
		certs.setTagClass((byte)0x80);
		certs.setTagNumber(0);

		super.addElement(crls);
		crls.setOptional(true);
		crls.setTaggingMethod(1);
		crls.setTagClass((byte)0x80);
		crls.setTagNumber(1);
	}
	public SetOf getcerts()
	{
		return certs;
	}
	public void setcerts(SetOf aValue)
	{
		certs = aValue;
	}
	public SetOf getcrls()
	{
		return crls;
	}
	public void setcrls(SetOf aValue)
	{
		crls = aValue;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
