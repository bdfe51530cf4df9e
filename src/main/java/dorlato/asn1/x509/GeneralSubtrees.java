/*
 * A sequence whose elements are decoded against a GeneralSubtree template.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

public class GeneralSubtrees extends SequenceOf  {

	public GeneralSubtrees(String name) {
		super(name, new GeneralSubtree("GeneralSubtree"));
	}
}
