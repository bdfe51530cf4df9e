/*
 * An object identifier type that adds only constructors.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;

public class HoldInstructionCode extends ObjectID {
	public HoldInstructionCode() {
		super();
	}

	public HoldInstructionCode(String name) {
		super(name);
	}
}
