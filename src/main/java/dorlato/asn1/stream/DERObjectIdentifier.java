/*
 * Wraps a BouncyCastle ASN1ObjectIdentifier built from a dotted string. Identifiers are compared
 * and hashed by that dotted string, so equal identifiers always have the same hash code.
 */
package dorlato.asn1.stream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An OBJECT IDENTIFIER; two are equal when their dotted forms are.
 */
public class DERObjectIdentifier extends DERObject {
	public DERObjectIdentifier(String id) {
		// A malformed dotted string is rejected by the BouncyCastle constructor before anything is
		// stored.
		super(new ASN1ObjectIdentifier(id));
	}

	public String getId() {
		return ((ASN1ObjectIdentifier) primitive).getId();
	}

	public boolean equals(Object o) {
		return (o instanceof DERObjectIdentifier) && getId().equals(((DERObjectIdentifier) o).getId());
	}

	public int hashCode() {
		return getId().hashCode();
	}
}
