package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.UTCTime;

/**
 * A Choice of two untagged alternatives: a UTCTime and a GeneralizedTime.
 */
public class Time extends Choice
{
	private UTCTime    utcTime;
	private GeneralizedTime generalTime;
	public Time(String name)
	{
		super(name);
		utcTime = new UTCTime("utcTime");
		generalTime = new GeneralizedTime("generalTime");
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(utcTime);
		super.addElement(generalTime);
	}
}
