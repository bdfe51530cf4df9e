/*
 * Holds the type and the optional raw octets of the content that SignedData carries, as a
 * two-element sequence that follows the definition above.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

/**
 * EncapsulatedContentInfo ::= SEQUENCE {
    eContentType ContentType,
    eContent [0] EXPLICIT OCTET STRING OPTIONAL
    }
*/
public class EncapsulatedContentInfo extends Sequence {
	private ContentType eContentType = new ContentType("eContentType");
	private OctetString eContent = new OctetString("eContent");

	public EncapsulatedContentInfo(String aName) {
		super(aName);
		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(eContentType);
		super.addElement(eContent);
		// Marking eContent optional lets a sequence that holds only eContentType be encoded and
		// decoded.
		eContent.setOptional(true);
		eContent.setTaggingMethod(2);
		eContent.setTagClass((byte) 0x80);
		eContent.setTagNumber(0);
	}

	public ContentType geteContentType() {
		return eContentType;
	}

	public void seteContentType(ContentType aValue) {
		eContentType = aValue;
	}

	public OctetString geteContent() {
		return eContent;
	}

	public void seteContent(OctetString aValue) {
		eContent = aValue;
	}

	/**
	 * Registers the current fields again, so an eContent installed with seteContent is the one
	 * encoded.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
