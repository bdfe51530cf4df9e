/*
 * Walks DER data from a stream one element at a time and leaves the nesting to the caller.
 * Primitive contents are read fully and decoded by tag. Running out of data throws EOFException.
 */
package dorlato.jsse.provider;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads DER elements one after the other. A constructed element (SEQUENCE, SET, context tags)
 * yields only its header, so the next read() returns its first component; a primitive element is
 * read whole and decoded: INTEGER as BigInteger, BIT STRING as BitString, OBJECT IDENTIFIER as a
 * dotted String, NULL as null, other types as their content bytes.
 */
final class DERReader {

	private final InputStream in;

	DERReader(final InputStream in) {
		this.in = in;
	}

	DERValue read() throws IOException {
		final int tag = in.read();
		if (tag == -1)
			throw new EOFException("unexpected end of DER data");
		// Below 0x80 the byte is the length itself; otherwise its low bits count the length bytes
		// that follow, e.g. 0x82 0x01 0x0A means two bytes and length 266.
		int length = readByte();
		if ((length & 0x80) != 0) {
			final int n = length & 0x7F;
			// Only one to four length bytes are accepted, and zero, the indefinite form, is
			// refused.
			if (n == 0 || n > 4)
				throw new ASN1ParsingException("bad DER length");
			length = 0;
			for (int i = 0; i < n; i++)
				length = (length << 8) | readByte();
		}
		// Bit 0x20 marks a constructed element, whose contents are left in the stream for the
		// following reads.
		if ((tag & 0x20) != 0)
			return new DERValue(tag, length, null);
		final byte[] content = new byte[length];
		for (int off = 0; off < length;) {
			final int r = in.read(content, off, length - off);
			if (r < 0)
				throw new EOFException("unexpected end of DER data");
			off += r;
		}
		switch (tag) {
		case 0x02:
			return new DERValue(tag, length, new BigInteger(content));
		case 0x03: {
			if (length == 0)
				throw new ASN1ParsingException("empty BIT STRING");
			final byte[] bits = new byte[length - 1];
			System.arraycopy(content, 1, bits, 0, bits.length);
			// The first content byte is the unused-bit count, and the rest hold the bits.
			return new DERValue(tag, length, new BitString(content[0], bits));
		}
		case 0x05:
			return new DERValue(tag, length, null);
		case 0x06:
			return new DERValue(tag, length, oid(content));
		default:
			return new DERValue(tag, length, content);
		}
	}

	private int readByte() throws IOException {
		final int b = in.read();
		if (b == -1)
			throw new EOFException("unexpected end of DER data");
		return b;
	}

	private static String oid(final byte[] content) {
		final StringBuilder s = new StringBuilder();
		long v = 0;
		boolean first = true;
		for (int i = 0; i < content.length; i++) {
			v = (v << 7) | (content[i] & 0x7F);
			if ((content[i] & 0x80) == 0) {
				if (first) {
					// The first subidentifier packs the first two arcs as 40*x + y with x at most
					// 2; e.g. 0x2A gives 42, which prints as 1.2.
					final int x = v < 80 ? (int) (v / 40) : 2;
					s.append(x).append('.').append(v - 40L * x);
					first = false;
				} else {
					s.append('.').append(v);
				}
				v = 0;
			}
		}
		return s.toString();
	}
}
