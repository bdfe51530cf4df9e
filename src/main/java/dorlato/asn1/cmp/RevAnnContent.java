/*
 * Describes a revocation announcement as five components in a fixed order: status, certificate id,
 * two UTCTime values and optional extensions. The constructor fills each field with a named
 * default and registers it. getEncoded calls setUp and registers the current fields again, so
 * replacements made through setters take effect at encode time.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTCTime;
import dorlato.asn1.x509.Extensions;

public class RevAnnContent extends Sequence
{
	private PKIStatus      status;
	private CertId         certId;
	private UTCTime        willBeRevokedAt;
	private UTCTime        badSinceDate;
	private Extensions     crlDetails;
	
	public RevAnnContent(String name)
	{
		super(name);
		status          = new PKIStatus("status");
		certId          = new CertId("certId");
		willBeRevokedAt = new UTCTime("willBeRevokedAt");
		badSinceDate    = new UTCTime("badSinceDate");
		crlDetails      = new Extensions("crlDetails");
		setUpElements();
	}
	/**
	 * Only crlDetails is marked optional, and that flag is applied again to any Extensions passed
	 * to setcrlDetails. Passing null there makes this call throw.
	 */
	protected void setUpElements()
	{
		super.addElement(status);
		super.addElement(certId);
		super.addElement(willBeRevokedAt);
		super.addElement(badSinceDate);
		super.addElement(crlDetails);
		crlDetails.setOptional(true);
	}
	public PKIStatus getstatus()
	{
		return status;
	}
	public void setstatus(PKIStatus value)
	{
		status = value;
	}
	public CertId getcertId()
	{
		return certId;
	}
	public void setcertId(CertId value)
	{
		certId = value;
	}
	public UTCTime getwillBeRevokedAt()
	{
		return willBeRevokedAt;
	}
	public void setwillBeRevokedAt(UTCTime value)
	{
		willBeRevokedAt = value;
	}
	public UTCTime getbadSinceDate()
	{
		return badSinceDate;
	}
	public void setbadSinceDate(UTCTime value)
	{
		badSinceDate = value;
	}
	public Extensions getcrlDetails()
	{
		return crlDetails;
	}
	public void setcrlDetails(Extensions value)
	{
		crlDetails = value;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
