/*
 * Frames handshake messages: write emits a type byte, a three-byte length and the body, and read
 * parses the same frame from a stream. Bodies read from the wire stay as Bytes, which getBodyInput
 * opens for parsing. Bodies built for sending write themselves, and getEncoded returns the whole
 * frame as bytes.
 */
package dorlato.jsse.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One handshake message of RFC 2246 7.4: msg_type, uint24 length and the body.
 */
final class Handshake implements Constructed {

	static final int HELLO_REQUEST = 0;
	static final int CLIENT_HELLO = 1;
	static final int SERVER_HELLO = 2;
	static final int CERTIFICATE = 11;
	static final int SERVER_KEY_EXCHANGE = 12;
	static final int CERTIFICATE_REQUEST = 13;
	static final int SERVER_HELLO_DONE = 14;
	static final int CERTIFICATE_VERIFY = 15;
	static final int CLIENT_KEY_EXCHANGE = 16;
	static final int FINISHED = 20;

	/** the body of a handshake message */
	interface Body extends Constructed {
	}

	/** a body given by its encoding */
	static final class Bytes implements Body {
		private final byte[] data;

		Bytes(byte[] data) {
			this.data = data;
		}

		public void write(OutputStream out) throws IOException {
			out.write(data);
		}

		byte[] getData() {
			return data;
		}
	}

	private final int type;

	private final Body body;

	Handshake(int type, Body body) {
		this.type = type;
		this.body = body;
	}

	/** reads one message; its body is kept as Bytes */
	static Handshake read(InputStream in) throws IOException {
		final int type = in.read();
		if (type == -1)
			throw new EOFException("unexpected end of handshake");
		final DataInputStream din = new DataInputStream(in);
		// The uint24 length is a high byte followed by a big-endian short; e.g. 00 01 0A gives
		// 266.
		final int length = (din.readUnsignedByte() << 16) | din.readUnsignedShort();
		final byte[] data = new byte[length];
		// readFully throws EOFException if the stream ends before the whole body has arrived.
		din.readFully(data);
		return new Handshake(type, new Bytes(data));
	}

	int getType() {
		return type;
	}

	Body getBody() {
		return body;
	}

	/** the body of a message read by read() */
	DataInputStream getBodyInput() {
		// Only valid for messages whose body is Bytes; any other body throws ClassCastException
		// here.
		return new DataInputStream(new ByteArrayInputStream(((Bytes) body).getData()));
	}

	public void write(OutputStream out) throws IOException {
		// The body goes to a buffer first because its length must be written before it.
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		body.write(b);
		out.write(type);
		out.write((b.size() >>> 16) & 0xFF);
		out.write((b.size() >>> 8) & 0xFF);
		out.write(b.size() & 0xFF);
		b.writeTo(out);
	}

	byte[] getEncoded() {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			write(b);
		} catch (IOException cantHappen) {
			throw new Error(cantHappen.toString());
		}
		return b.toByteArray();
	}

	public String toString() {
		return "Handshake(type=" + type + ')';
	}
}
