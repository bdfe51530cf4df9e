/*
 * Holds a signature value with the key exchange name of a cipher suite, and reads and writes it in
 * wire form.
 */
package dorlato.jsse.provider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The digitally-signed struct of RFC 2246 7.4.3/7.4.8: for RSA, the PKCS#1 block over the MD5 and
 * SHA-1 hashes, sent as opaque<0..2^16-1>.
 */
class Signature implements Constructed {

	private final Object sigValue;

	private final String sigAlg;

	Signature(Object sigValue, String sigAlg) {
		this.sigValue = sigValue;
		this.sigAlg = sigAlg;
	}

	static Signature read(InputStream in, CipherSuite keyCrypt) throws IOException {
		final DataInputStream din = new DataInputStream(in);
		// The value has a 2-byte length, so at most 65535 bytes.
		final byte[] value = new byte[din.readUnsignedShort()];
		din.readFully(value);
		return new Signature(value, keyCrypt.getKeyExchange());
	}

	Object getSigValue() {
		return sigValue;
	}

	String getSigAlg() {
		return sigAlg;
	}

	public void write(OutputStream out) throws IOException {
		// write and toString need sigValue to be a byte array.
		final byte[] value = (byte[]) sigValue;
		out.write((value.length >>> 8) & 0xFF);
		out.write(value.length & 0xFF);
		out.write(value);
	}

	public String toString() {
		return "signature_algorithm = " + sigAlg + ";\n"
			+ "signature = " + Util.toHexString((byte[]) sigValue, ':') + ";";
	}
}
