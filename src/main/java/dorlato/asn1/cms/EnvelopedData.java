/*
 * Models enveloped content as a sequence of version, per-recipient key information, the encrypted
 * content, and optional unprotected attributes under context tag [1]. The recipients are a
 * RecipientInfos set whose members are key transport entries. The encrypted body uses the same
 * EncryptedContentInfo type as EncryptedData.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class EnvelopedData extends Sequence
{
	private ASN1Integer version = new ASN1Integer("version");
	private RecipientInfos recipientInfos = new RecipientInfos("recipientInfos");
	private EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo("encryptedContentInfo");
	private UnprotectedAttributes unprotectedAttrs = new UnprotectedAttributes("unprotectedAttrs");
	public EnvelopedData(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(recipientInfos);
		super.addElement(encryptedContentInfo);
		// unprotectedAttrs is the last element and is marked optional, so it may be left out after
		// encryptedContentInfo.
		super.addElement(unprotectedAttrs);
		unprotectedAttrs.setOptional(true);
		unprotectedAttrs.setTaggingMethod(1);
		unprotectedAttrs.setTagClass((byte)0x80);
		unprotectedAttrs.setTagNumber(1);
	}
	public ASN1Integer getversion()
	{
		return version;
	}
	public void setversion(ASN1Integer aValue)
	{
		version = aValue;
	}
	public RecipientInfos getrecipientInfos()
	{
		return recipientInfos;
	}
	public void setrecipientInfos(RecipientInfos aValue)
	{
		recipientInfos = aValue;
	}
	public EncryptedContentInfo getencryptedContentInfo()
	{
		return encryptedContentInfo;
	}
	public void setencryptedContentInfo(EncryptedContentInfo aValue)
	{
		encryptedContentInfo = aValue;
	}
	public UnprotectedAttributes getunprotectedAttrs()
	{
		return unprotectedAttrs;
	}
	public void setunprotectedAttrs(UnprotectedAttributes aValue)
	{
		unprotectedAttrs = aValue;
	}

	/**
	 * Runs setUpElements again so that fields replaced through the setters are the ones encoded.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
