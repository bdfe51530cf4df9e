/*
 * A choice between a full general-name list tagged 0 and a name relative to the CRL issuer tagged
 * 1. Both use tagging method 1 and tag class -128.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Choice;

public class DistributionPointName extends Choice {
	private GeneralNames fullName =
		new GeneralNames("fullName");
	private RelativeDistinguishedName nameRelativeToCRLIssuer =
		new RelativeDistinguishedName("nameRelativeToCRLIssuer");

	public DistributionPointName(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(fullName);
		fullName.setTaggingMethod(1);
		fullName.setTagClass((byte) -128);
		fullName.setTagNumber(0);

		super.addElement(nameRelativeToCRLIssuer);
		nameRelativeToCRLIssuer.setTaggingMethod(1);
		nameRelativeToCRLIssuer.setTagClass((byte) -128);
		nameRelativeToCRLIssuer.setTagNumber(1);
	}
}
