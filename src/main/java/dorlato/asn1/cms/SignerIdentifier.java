/*
 * A CHOICE naming a signer either by issuer and serial number or by subject key identifier. The
 * key identifier alternative is encoded under implicit context tag [0] instead of its own
 * universal tag, while the first alternative keeps its own tag.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.SubjectKeyIdentifier;

public class SignerIdentifier extends Choice {
	private IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber("issuerAndSerialNumber");
	private SubjectKeyIdentifier subjectKeyIdentifier = new SubjectKeyIdentifier("subjectKeyIdentifier");
	
	public SignerIdentifier(String name) {
		super(name);
		setUpElements();
	}
	
	protected void setUpElements() {
		super.addElement(issuerAndSerialNumber);
		super.addElement(subjectKeyIdentifier);
		subjectKeyIdentifier.setTaggingMethod(IMPLICIT);
		subjectKeyIdentifier.setTagClass(CONTEXT);
		subjectKeyIdentifier.setTagNumber(0);
	}
}
