/*
 * Pairs a content type identifier with content held as an Any under context tag [0], leaving the
 * content's inner structure to be read according to its type.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;

public class ContentInfo extends Sequence
{
	private ContentType contentType = new ContentType("contentType");
	private Any content = new Any("content");
	public ContentInfo(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(contentType);
		super.addElement(content);
		// Tagging method 2 is the same value that EncapsulatedContentInfo uses for its [0]
		// EXPLICIT eContent.
		content.setTaggingMethod(2);
		content.setTagClass((byte)0x80);
		content.setTagNumber(0);
	}
	public ContentType getcontentType()
	{
		return contentType;
	}
	public void setcontentType(ContentType aValue)
	{
		contentType = aValue;
	}
	public Any getcontent()
	{
		return content;
	}
	public void setcontent(Any aValue)
	{
		content = aValue;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
