/*
 * Carries one element from DERReader; length is the content length from the header, so for a
 * constructed element it spans the children read after it.
 */
package dorlato.jsse.provider;

/**
 * One DER element read by DERReader: its tag, length and decoded value (null for a constructed
 * element, whose contents follow as the next elements).
 */
final class DERValue {

	private final int tag;

	private final int length;

	private final Object value;

	DERValue(final int tag, final int length, final Object value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
	}

	int getTag() {
		return tag;
	}

	int getLength() {
		return length;
	}

	Object getValue() {
		return value;
	}
}
