/*
 * Revocation-request details: a required certificate template followed by optional reason flags,
 * an optional GeneralizedTime and optional extensions. The no-argument constructor supplies the
 * name "revDetails". getEncoded resets the sequence through setUp and registers the current fields
 * again, so setter replacements are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.Extensions;
import dorlato.asn1.x509.ReasonFlags;

public class RevDetails extends Sequence
{
	private CertTemplate       certDetails;
	private ReasonFlags        revocationReason;
	private GeneralizedTime    badSinceDate;
	private Extensions         crlEntryDetails;
	
	public RevDetails()
	{
		this("revDetails");
	}
	public RevDetails(String name)
	{
		super(name);
		certDetails      = new CertTemplate("certDetails");
		revocationReason = new ReasonFlags("revocationReason");
		badSinceDate     = new GeneralizedTime("badSinceDate");
		crlEntryDetails  = new Extensions("crlEntryDetails");
		setUpElements();
	}
	/**
	 * Three of the four components are marked optional on every call, so a replacement passed to
	 * setrevocationReason, setbadSinceDate or setcrlEntryDetails becomes optional as well. A null
	 * value there throws when encoding.
	 */
	protected void setUpElements()
	{
		super.addElement(certDetails);
		super.addElement(revocationReason);
		revocationReason.setOptional(true);
		super.addElement(badSinceDate);
		badSinceDate.setOptional(true);
		super.addElement(crlEntryDetails);
		crlEntryDetails.setOptional(true);
	}
	public CertTemplate getcertDetails()
	{
		return certDetails;
	}
	public void setcertDetails(CertTemplate value)
	{
		certDetails = value;
	}
	public ReasonFlags getrevocationReason()
	{
		return revocationReason;
	}
	public void setrevocationReason(ReasonFlags value)
	{
		revocationReason = value;
	}
	public GeneralizedTime getbadSinceDate()
	{
		return badSinceDate;
	}
	public void setbadSinceDate(GeneralizedTime value)
	{
		badSinceDate = value;
	}
	public Extensions getcrlEntryDetails()
	{
		return crlEntryDetails;
	}
	public void setcrlEntryDetails(Extensions value)
	{
		crlEntryDetails = value;
	}
	/**
	 * setUp must come before setUpElements here. Calling only super.getEncoded would leave out any
	 * field swapped in after construction.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
