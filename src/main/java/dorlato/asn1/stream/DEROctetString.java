/*
 * Gives a BouncyCastle OCTET STRING the DER type; only this package can wrap one.
 */
package dorlato.asn1.stream;

/**
 * The DER form of an OCTET STRING.
 */
public class DEROctetString extends ASN1OctetString {
	DEROctetString(org.bouncycastle.asn1.ASN1OctetString octs) {
		super(octs);
	}
}
