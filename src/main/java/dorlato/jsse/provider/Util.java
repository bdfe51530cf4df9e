/*
 * Reads system properties and formats bytes as hex text.
 */
package dorlato.jsse.provider;

/**
 * Small helpers of the provider: system properties and hex dumps.
 */
final class Util {

	private Util() {
	}

	static String getProperty(final String name) {
		try {
			// Returns null when a security manager forbids reading the property.
			return System.getProperty(name);
		} catch (final SecurityException e) {
			return null;
		}
	}

	static String toHexString(final byte[] b, final char sep) {
		if (b == null)
			return "null";
		final StringBuilder s = new StringBuilder(b.length * 3);
		for (int i = 0; i < b.length; i++) {
			if (i > 0)
				s.append(sep);
			// Lower-case hex pairs: {0x0A, (byte) 0xFF} with ':' gives "0a:ff".
			s.append(Character.forDigit((b[i] >>> 4) & 0x0F, 16));
			s.append(Character.forDigit(b[i] & 0x0F, 16));
		}
		return s.toString();
	}
}
