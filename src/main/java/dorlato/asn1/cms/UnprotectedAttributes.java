/*
 * A SEQUENCE OF using an Attribute as the template for each entry.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.Attribute;

public class UnprotectedAttributes extends SequenceOf {
	public UnprotectedAttributes(String name) {
		super(name, new Attribute("Attribute"));
	}
}
