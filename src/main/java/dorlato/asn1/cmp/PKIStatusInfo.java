/*
 * Models a status-info sequence of a required status followed by optional free text and optional
 * failure info. The constructor builds named default children and registers them, and getEncoded
 * registers the current children again before encoding.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;

public class PKIStatusInfo extends Sequence
{
	private PKIStatus   status;
	private PKIFreeText statusString;
	private PKIFailureInfo failInfo;
	
	public PKIStatusInfo()
	{
		this("pKIStatusInfo");
	}
	public PKIStatusInfo(String name)
	{
		super(name);
		status       = new PKIStatus("status");
		statusString = new PKIFreeText("statusString");
		failInfo     = new PKIFailureInfo("failInfo");
		setUpElements();
	}
	/**
	 * This runs again on every encode, so a value passed to setstatusString or setfailInfo is
	 * marked optional too. A null value there makes setOptional throw.
	 */
	protected void setUpElements()
	{
		super.addElement(status);
		super.addElement(statusString);
		statusString.setOptional(true);
		super.addElement(failInfo);
		failInfo.setOptional(true);
	}
	
	public PKIStatus getstatus()
	{
		return status;
	}
	public void      setstatus(PKIStatus value)
	{
		status = value;
	}
	public PKIFreeText getstatusString()
	{
		return statusString;
	}
	public void setstatusString(PKIFreeText value)
	{
		statusString = value;
	}
	
	public PKIFailureInfo getfailInfo()
	{
		return failInfo;
	}
	public void           setfailInfo(PKIFailureInfo value)
	{
		failInfo = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
