/*
 * Thin wrapper over BouncyCastle's ASN1InputStream that hands back each value as the DERObject
 * subclass that DERObject.wrap picks.
 */
package dorlato.asn1.stream;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Reads DER values one after another from a byte array; BouncyCastle's parser does the work.
 */
public class ASN1InputStream {
	private final org.bouncycastle.asn1.ASN1InputStream in;

	public ASN1InputStream(byte[] data) {
		in = new org.bouncycastle.asn1.ASN1InputStream(data);
	}

	/**
	 * The next value, or null at the end of the data.
	 */
	public DERObject readObject() throws IOException {
		// BouncyCastle returns null once the data is used up and throws IOException on malformed
		// input.
		ASN1Primitive p = in.readObject();
		return (p == null) ? null : DERObject.wrap(p);
	}
}
