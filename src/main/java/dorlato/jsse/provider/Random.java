/*
 * Holds the hello random as a time field and the random bytes, writes them in wire order, and
 * prints them as a struct for tracing.
 */
package dorlato.jsse.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The Hello random of RFC 2246 7.4.1.2: gmt_unix_time and 28 random bytes.
 */
class Random implements Constructed {

	/**
	 * Written as all 32 bits of the int, high byte first, so a value that reads as negative still
	 * encodes.
	 */
	final int gmtUnixTime;

	final byte[] randomBytes;

	Random(final int gmtUnixTime, final byte[] randomBytes) {
		this.gmtUnixTime = gmtUnixTime;
		this.randomBytes = randomBytes;
	}

	public void write(final OutputStream out) throws IOException {
		out.write((gmtUnixTime >>> 24) & 0xFF);
		out.write((gmtUnixTime >>> 16) & 0xFF);
		out.write((gmtUnixTime >>> 8) & 0xFF);
		out.write(gmtUnixTime & 0xFF);
		out.write(randomBytes);
	}

	byte[] getEncoded() {
		// 32 is only the starting capacity for the usual 4 + 28 bytes; other lengths still encode.
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(32);
		try {
			write(buffer);
		} catch (final IOException cantHappen) {
			throw new Error(cantHappen.toString());
		}
		return buffer.toByteArray();
	}

	int getTime() {
		return gmtUnixTime;
	}

	byte[] getRandomBytes() {
		// Returns the array itself, not a copy, so changes to it show up in later encodings.
		return randomBytes;
	}

	public String toString() {
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter out = new PrintWriter(stringWriter);
		out.println("struct {");
		out.println("  gmt_unix_time = " + gmtUnixTime + ";");
		out.println("  random_bytes = " + Util.toHexString(randomBytes, ':') + ";");
		out.println("} Random;");
		return stringWriter.toString();
	}
}
