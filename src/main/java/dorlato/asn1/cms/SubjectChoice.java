/*
 * A CHOICE between a base certificate identified by issuer and serial and a set of general names.
 * The two alternatives are encoded under implicit context tags [0] and [1] respectively, replacing
 * their own tags.
 */
package dorlato.asn1.cms;

import dorlato.asn1.ac.IssuerSerial;
import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.GeneralNames;

public class SubjectChoice extends Choice {
	private IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	private GeneralNames subjectName = new GeneralNames("subjectName");
	
	public SubjectChoice(String name) {
		super(name);
		setUpElements();
	}
	
	protected void setUpElements() {
		super.addElement(baseCertificateID);
		baseCertificateID.setTaggingMethod(IMPLICIT);
		baseCertificateID.setTagClass(CONTEXT);
		baseCertificateID.setTagNumber(0);
		super.addElement(subjectName);
		subjectName.setTaggingMethod(IMPLICIT);
		subjectName.setTagClass(CONTEXT);
		subjectName.setTagNumber(1);
	}
}
