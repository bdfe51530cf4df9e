package dorlato.asn1.x509;

import java.util.Arrays;

/**
 * The Name object, an RDNSequence that caches its encoding.
 */
public class Name extends RDNSequence {

	private byte[] encodedValue;

	public Name(String id) {
		super(id);
	}

	/**
	 * get the encoded value of the ASN.1 entity, computed once and cached
	 * 
	 * @return encoded value
	 */
	@Override
	public byte[] getEncoded() {
		// The first result is kept and returned on every later call.
		if (encodedValue == null)
			encodedValue = super.getEncoded();
		return encodedValue;
	}

	@Override
	public void decode(byte[] encodedValue) {
		// Storing the input first makes getEncoded return exactly the bytes decoded.
		this.encodedValue = encodedValue;
		super.decode(encodedValue);
	}

	/**
	 * This overloads Object.equals rather than overriding it. It compares encodings byte for byte,
	 * and a null argument throws.
	 */
	public boolean equals(Name name) {

		return Arrays.equals(getEncoded(), name.getEncoded());
	}
}
