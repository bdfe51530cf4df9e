/*
 * Abstract, with a package-private constructor, so only this package can create one; getOctets
 * returns BouncyCastle's content bytes.
 */
package dorlato.asn1.stream;

/**
 * An OCTET STRING read by ASN1InputStream.
 */
public abstract class ASN1OctetString extends DERObject {
	ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString octs) {
		super(octs);
	}

	public byte[] getOctets() {
		return ((org.bouncycastle.asn1.ASN1OctetString) primitive).getOctets();
	}
}
