/*
 * A required integer publication method followed by an optional GeneralName location. getEncoded
 * registers the current fields again after setUp, so values set through either setter are the ones
 * encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralName;

public class SinglePubInfo extends Sequence
{
	private ASN1Integer pubMethod;
	private GeneralName pubLocation;
	public SinglePubInfo(String name)
	{
		super(name);
		pubMethod = new ASN1Integer("pubMethod");
		pubLocation = new GeneralName("pubLocation");
		setUpElements();
	}
	/**
	 * The optional flag is applied to pubLocation on every call, so a GeneralName passed to
	 * setpubLocation is optional too. A null value throws here.
	 */
	protected void setUpElements()
	{
		super.addElement(pubMethod);
		super.addElement(pubLocation);
		pubLocation.setOptional(true);
	}
	public ASN1Integer getpubMethod()
	{
		return pubMethod;
	}
	public void        setpubMethod(ASN1Integer value)
	{
		pubMethod = value;
	}
	public GeneralName getpubLocation()
	{
		return pubLocation;
	}
	public void        setpubLocation(GeneralName value)
	{
		pubLocation = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
