/*
 * A sequence of three optional parts: the distribution point name, the reason flags and a CRL
 * issuer name list. The name's tag number is not fixed in setUpElements, while the other two parts
 * get fixed tag numbers 1 and 2.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

public class DistributionPoint extends Sequence {
	private DistributionPointName distributionPoint =
		new DistributionPointName("distributionPoint");
	private ReasonFlags reasons =
		new ReasonFlags("reasons");
	private GeneralNames cRLIssuer =
		new GeneralNames("cRLIssuer");

	public DistributionPoint(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(distributionPoint);
		distributionPoint.setOptional(true);
		// No tag number is set here; it comes only from the choice argument of
		// setdistributionPoint.
		distributionPoint.setTaggingMethod(2);
		distributionPoint.setTagClass((byte) -128);

		super.addElement(reasons);
		reasons.setOptional(true);
		reasons.setTaggingMethod(1);
		reasons.setTagClass((byte) -128);
		reasons.setTagNumber(1);

		super.addElement(cRLIssuer);
		cRLIssuer.setOptional(true);
		cRLIssuer.setTaggingMethod(1);
		cRLIssuer.setTagClass((byte) -128);
		cRLIssuer.setTagNumber(2);
	}

	public DistributionPointName getdistributionPoint() {
		return distributionPoint;
	}

	/**
	 * Assigns the field and sets its tag number to choice, so a null value throws. The element
	 * list is not rebuilt here.
	 */
	public void setdistributionPoint(DistributionPointName value, int choice) {
		distributionPoint= value;
		distributionPoint.setTagNumber(choice);
	}

	public ReasonFlags getreasons() {
		return reasons;
	}

	public void setreasons(ReasonFlags value) {
		reasons= value;
	}

	public GeneralNames getcRLIssuer() {
		return cRLIssuer;
	}

	public void setcRLIssuer(GeneralNames value) {
		cRLIssuer= value;
	}
}
