/*
 * Chooses how a recipient is named: by issuer and serial number, which is untagged, or by subject
 * key identifier under context tag [0], so the two alternatives stay distinct.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.SubjectKeyIdentifier;

public class RecipientIdentifier extends Choice {
	private IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber("issuerAndSerialNumber");
	private SubjectKeyIdentifier subjectKeyIdentifier = new SubjectKeyIdentifier("subjectKeyIdentifier");
	public RecipientIdentifier(String aName) {
		super(aName);
		setUpElements();
	}
	protected void setUpElements() {
		super.addElement(issuerAndSerialNumber);
		super.addElement(subjectKeyIdentifier);
		subjectKeyIdentifier.setTaggingMethod(1);
		subjectKeyIdentifier.setTagClass((byte) 0x80);
		subjectKeyIdentifier.setTagNumber(0);
	}
}
