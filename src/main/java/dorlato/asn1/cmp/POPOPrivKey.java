/*
 * A choice among three alternatives, each given tagging method 1, class byte -128 (the
 * context-specific class) and tag numbers 0, 1 and 2 in the order they are declared.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Choice;

public class POPOPrivKey extends Choice
{
	private BitString         thisMessage;
	private SubsequentMessage subsequentMessage;
	private BitString         dhMAC;
	
	public POPOPrivKey(String name)
	{
		super(name);
		thisMessage = new BitString("thisMessage");
		subsequentMessage = new SubsequentMessage("subsequentMessage");
		dhMAC = new BitString("dhMAC");
		setUpElements();
	}
	/**
	 * Called only from the constructor and with no setters in the class, so the three children and
	 * their tags stay fixed for the object's life.
	 */
	protected void setUpElements()
	{
		super.addElement(thisMessage);
		thisMessage.setTaggingMethod(1);
		thisMessage.setTagClass((byte) -128);
		thisMessage.setTagNumber(0);
		super.addElement(subsequentMessage);
		subsequentMessage.setTaggingMethod(1);
		subsequentMessage.setTagClass((byte) -128);
		subsequentMessage.setTagNumber(1);
		super.addElement(dhMAC);
		dhMAC.setTaggingMethod(1);
		dhMAC.setTagClass((byte) -128);
		dhMAC.setTagNumber(2);
	}
}
