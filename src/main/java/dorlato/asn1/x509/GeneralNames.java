/*
 * A sequence of general names. addElement tags each added name with the caller's choice number and
 * appends it directly to components.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

public class GeneralNames extends SequenceOf {

	public GeneralNames(String name) {
		super(name, new GeneralName("GeneralName"));
	}

	public void addElement(GeneralName element, int choice) {
		element.setTaggingMethod(2);
		element.setTagClass((byte) -128);
		element.setTagNumber(choice);
		components.addElement(element);
	}
}
