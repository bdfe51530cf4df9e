/*
 * Base of the values that are read. DERObject.wrap picks the subclass for a parsed BouncyCastle
 * primitive, and toASN1Primitive hands that primitive back for use with BouncyCastle.
 */
package dorlato.asn1.stream;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A DER value read by ASN1InputStream. It holds the primitive BouncyCastle parsed.
 */
public class DERObject implements DEREncodable {
	protected final ASN1Primitive primitive;

	protected DERObject(ASN1Primitive primitive) {
		this.primitive = primitive;
	}

	/**
	 * Wraps a parsed primitive in the class for its type.
	 */
	static DERObject wrap(ASN1Primitive p) {
		// The types are tested in order: sequence, octet string, object identifier. Anything else,
		// such as an INTEGER, stays a plain DERObject, and an identifier is rebuilt from its
		// dotted string form.
		if (p instanceof org.bouncycastle.asn1.ASN1Sequence)
			return new ASN1Sequence((org.bouncycastle.asn1.ASN1Sequence) p);
		if (p instanceof org.bouncycastle.asn1.ASN1OctetString)
			return new DEROctetString((org.bouncycastle.asn1.ASN1OctetString) p);
		if (p instanceof org.bouncycastle.asn1.ASN1ObjectIdentifier)
			return new DERObjectIdentifier(((org.bouncycastle.asn1.ASN1ObjectIdentifier) p).getId());
		return new DERObject(p);
	}

	public ASN1Primitive toASN1Primitive() {
		return primitive;
	}
}
