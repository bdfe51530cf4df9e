/*
 * Gives OctetString a distinct type, passing both constructors straight through.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.OctetString;

/**
 * The KeyIdentifier object.
 */
public class KeyIdentifier extends OctetString {

	public KeyIdentifier() {
		super();
	}

	public KeyIdentifier(String id) {
		super(id);
	}
}
