/*
 * A sequence whose elements follow a GeneralSubtree template, as in GeneralSubtrees.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

public class GenerrtificatePolicies extends SequenceOf  {

	public GenerrtificatePolicies(String name) {
		super(name, new GeneralSubtree("GeneralSubtree"));
	}
}
