/*
 * A header followed by a body. The body's tag is set only through setbody, and setUpElements never
 * changes it.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;

public class ProtectedPart extends Sequence
{
	private PKIHeader header;
	private PKIBody   body;
	
	public ProtectedPart(String name)
	{
		super(name);
		header = new PKIHeader("header");
		body = new PKIBody("body");
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(header);
		super.addElement(body);
	}
	public PKIHeader getheader()
	{
		return header;
	}
	public void setheader(PKIHeader value)
	{
		header = value;
	}
	public PKIBody getbody()
	{
		return body;
	}
	/**
	 * Changes the passed body before storing it: tagging method 2, class -128, with the tag number
	 * taken from choice, so choice 3 gives tag 3.
	 */
	public void setbody(PKIBody value,int choice)
	{
		body = value;
		body.setTaggingMethod(2);
		body.setTagClass((byte) -128);
		body.setTagNumber(choice);
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
