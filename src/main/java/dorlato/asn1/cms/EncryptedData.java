/*
 * Pairs a version number with an EncryptedContentInfo, the body that carries the content type, the
 * algorithm and the encrypted octets.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class EncryptedData extends Sequence
{
	private ASN1Integer version = new ASN1Integer("version");
	private EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo("encryptedContentInfo");
	public EncryptedData(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(encryptedContentInfo);
	}
	public ASN1Integer getversion()
	{
		return version;
	}
	public void setversion(ASN1Integer aValue)
	{
		version = aValue;
	}
	public EncryptedContentInfo getencryptedContentInfo()
	{
		return encryptedContentInfo;
	}
	public void setencryptedContentInfo(EncryptedContentInfo aValue)
	{
		encryptedContentInfo = aValue;
	}
	/**
	 * Registers version and encryptedContentInfo again before encoding, so replacements made with
	 * the setters take effect.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
