/*
 * Gives Any a distinct type, passing the identifier to its constructor.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;

/**
 * The ORAddress object.
 */
public class ORAddress extends Any {

	public ORAddress(String id) {
		super(id);
	}

}
