/*
 * A sequence of a required, untagged base name and two optional distances: minimum tagged 0 and
 * maximum tagged 1, both with tagging method 1 and class -128. The setters replace fields without
 * adding them to the element list again.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

public class GeneralSubtree extends Sequence {
	private GeneralName base =
		new GeneralName("base");
	private BaseDistance minimum =
		new BaseDistance("minimum");
	private BaseDistance maximum =
		new BaseDistance("maximum");

	public GeneralSubtree(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(base);
		// minimum is marked optional, since it may be omitted when it equals its default.
		super.addElement(minimum);
		minimum.setOptional(true);

		minimum.setTaggingMethod(1);
		minimum.setTagClass((byte) -128);
		minimum.setTagNumber(0);

		super.addElement(maximum);
		maximum.setOptional(true);
		maximum.setTaggingMethod(1);
		maximum.setTagClass((byte) -128);
		maximum.setTagNumber(1);
	}

	public GeneralName getbase() {
		return base;
	}

	public void setbase(GeneralName value) {
		base= value;
	}

	public BaseDistance getminimum() {
		return minimum;
	}

	public void setminimum(BaseDistance value) {
		minimum= value;
	}

	public BaseDistance getmaximum() {
		return maximum;
	}

	public void setmaximum(BaseDistance value) {
		maximum= value;
	}
}
