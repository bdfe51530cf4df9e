/*
 * Holds a decoded DER BIT STRING for DERReader; toByteArray hands out a clone, so callers cannot
 * change the stored bits.
 */
package dorlato.jsse.provider;

/**
 * A DER BIT STRING: its unused-bit count and the bytes that hold the bits.
 */
final class BitString {

	private final int unusedBits;

	private final byte[] bytes;

	BitString(final int unusedBits, final byte[] bytes) {
		this.unusedBits = unusedBits;
		this.bytes = bytes;
	}

	byte[] toByteArray() {
		return bytes.clone();
	}

	int getUnusedBits() {
		return unusedBits;
	}
}
