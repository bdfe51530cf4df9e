/*
 * Describes encrypted content as a sequence of its content type, the algorithm used to encrypt it,
 * and the optional encrypted octets under context tag [0].
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class EncryptedContentInfo extends Sequence
{
	private ContentType contentType = new ContentType("contentType");
	private AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier("contentEncryptionAlgorithm");
	private OctetString encryptedContent = new OctetString("encryptedContent");
	public EncryptedContentInfo(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(contentType);
		super.addElement(contentEncryptionAlgorithm);
		super.addElement(encryptedContent);
		// encryptedContent may be absent, leaving only the type and the algorithm in the sequence.
		// Its tagging method value 1 differs from the 2 used for eContent in
		// EncapsulatedContentInfo.
		encryptedContent.setOptional(true);
		encryptedContent.setTaggingMethod(1);
		encryptedContent.setTagClass((byte)0x80);
		encryptedContent.setTagNumber(0);
	}
	public ContentType getcontentType()
	{
		return contentType;
	}
	public void setcontentType(ContentType aValue)
	{
		contentType = aValue;
	}
	public AlgorithmIdentifier getcontentEncryptionAlgorithm()
	{
		return contentEncryptionAlgorithm;
	}
	public void setcontentEncryptionAlgorithm(AlgorithmIdentifier aValue)
	{
		contentEncryptionAlgorithm = aValue;
	}
	public OctetString getencryptedContent()
	{
		return encryptedContent;
	}
	public void setencryptedContent(OctetString aValue)
	{
		encryptedContent = aValue;
	}
	/**
	 * Adds the three current fields again after super.setUp(), so objects set through the setters
	 * since construction are the ones encoded.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
