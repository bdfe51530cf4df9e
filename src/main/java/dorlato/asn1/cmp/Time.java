package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.UTCTime;

/**
 * A Choice of two untagged alternatives, both created as UTCTime objects.
 */
public class Time extends Choice
{
	private UTCTime    utcTime;
	private UTCTime    generalTime;
	public Time(String name)
	{
		super(name);
		utcTime = new UTCTime("utcTime");
		generalTime = new UTCTime("generalTime");
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(utcTime);
		super.addElement(generalTime);
	}
}
