package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;

/**
 * This class represents a NoticeReference object
 * 
 * <pre>
 * 		NoticeReference ::= SEQUENCE {
 *            organization     DisplayText,
 *            noticeNumbers    SEQUENCE OF INTEGER }
 * </pre>
 */
public class NoticeReference extends Sequence {

	private DisplayText organization;

	private SequenceOf noticeNumbers;

	/**
	 * default constructor for class NoticeReference
	 * 
	 * @param id
	 *            the object identifier
	 */
	public NoticeReference(String id) {
		super(id);
		organization = new DisplayText("organization");
		// The ASN1Integer given here is the element type of noticeNumbers; each notice number is
		// an INTEGER.
		noticeNumbers = new SequenceOf("noticeNumbers", new ASN1Integer("int"));
		setUpElements();
	}

	protected void setUpElements() {
		// organization comes before noticeNumbers in SEQUENCE order, and neither is optional.
		super.addElement(organization);
		super.addElement(noticeNumbers);
	}

	public DisplayText getorganization() {
		return organization;
	}

	public void setorganization(DisplayText organization) {
		this.organization = organization;
	}

	public SequenceOf getnoticeNumbers() {
		return noticeNumbers;
	}

	public void setnoticeNumbers(SequenceOf noticeNumbers) {
		// This only swaps the field; setUpElements is not run again.
		this.noticeNumbers = noticeNumbers;
	}
}
