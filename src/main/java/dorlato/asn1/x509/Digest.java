/*
 * An octet string type for digest bytes that adds only constructors.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.OctetString;

public class Digest extends  OctetString {
	public Digest() {
		super();
	}

	public Digest(String name) {
		super(name);
	}
}
