/*
 * A sequence of object identifiers, each decoded against a KeyPurposeId template.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.SequenceOf;

public class ExtKeyUsageSyntax extends SequenceOf {
	public ExtKeyUsageSyntax(String name) {
		super(name, new ObjectID("KeyPurposeId"));
	}
}
