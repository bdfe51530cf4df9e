/*
 * Pairs a digest algorithm identifier with the digest octets, in that order, as a two-element
 * sequence.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

public class DigestInfo extends  Sequence {
	private DigestAlgorithmIdentifier digestAlgorithm =
		new DigestAlgorithmIdentifier("digestAlgorithm");
	private Digest digest =
		new Digest("digest");

	public DigestInfo(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(digestAlgorithm);
		super.addElement(digest);
	}

	public DigestAlgorithmIdentifier getdigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Reassigns the field; getEncoded registers it in the element list again.
	 */
	public void setdigestAlgorithm(DigestAlgorithmIdentifier value) {
		digestAlgorithm= value;
	}

	public Digest getdigest() {
		return digest;
	}

	public void setdigest(Digest value) {
		digest= value;
	}

	/**
	 * Re-adds the fields on every call and keeps no cache, so objects passed to the setters are
	 * used by the next encoding.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
