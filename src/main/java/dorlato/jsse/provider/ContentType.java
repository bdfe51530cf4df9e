/*
 * Maps record content type bytes to shared constants for the four known types. forInteger returns
 * a fresh object for any other value, so compare with equals, which compares values, rather than
 * ==.
 */
package dorlato.jsse.provider;

/**
 * The record content types of RFC 2246 6.2.1.
 */
final class ContentType implements Enumerated {

	static final ContentType CHANGE_CIPHER_SPEC = new ContentType(20);
	static final ContentType ALERT = new ContentType(21);
	static final ContentType HANDSHAKE = new ContentType(22);
	static final ContentType APPLICATION_DATA = new ContentType(23);

	private final int value;

	private ContentType(int value) {
		this.value = value;
	}

	static ContentType forInteger(int value) {
		switch (value) {
		case 20:
			return CHANGE_CIPHER_SPEC;
		case 21:
			return ALERT;
		case 22:
			return HANDSHAKE;
		case 23:
			return APPLICATION_DATA;
		default:
			// Unknown values are kept rather than rejected, and toString prints them as
			// unknown(n).
			return new ContentType(value);
		}
	}

	public byte[] getEncoded() {
		// One byte on the wire; any value above 255 would keep only its low byte.
		return new byte[] { (byte) value };
	}

	public int getValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof ContentType && ((ContentType) o).value == value;
	}

	public int hashCode() {
		return value;
	}

	public String toString() {
		switch (value) {
		case 20:
			return "change_cipher_spec";
		case 21:
			return "alert";
		case 22:
			return "handshake";
		case 23:
			return "application_data";
		default:
			return "unknown(" + value + ')';
		}
	}
}
