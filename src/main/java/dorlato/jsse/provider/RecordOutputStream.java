/*
 * Frames outgoing bytes into TLS records, each a 5-byte header followed by a fragment. Once a
 * cipher is active, each fragment is protected with a MAC, CBC padding and encryption. The
 * handshake code sets the next keys with setPendingState and then calls changeCipherSpec, which
 * sends that record and swaps the keys in; until then records go out in the clear. Application
 * writes reach writeRecord through write.
 */
package dorlato.jsse.provider;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Writes TLS 1.0 records (RFC 2246 6.2): fragments of at most 2^14 bytes, after ChangeCipherSpec
 * MAC-then-encrypt with CBC padding. As an OutputStream it writes application data.
 */
class RecordOutputStream extends OutputStream {

	/**
	 * Writes longer than this are split over several records, each carrying at most 16384 bytes.
	 */
	static final int MAX_FRAGMENT = 16384;

	private final OutputStream out;

	private Cipher cipher;

	private Mac mac;

	private int blockLength;

	/**
	 * Counts every record written and goes into each MAC; changeCipherSpec resets it to 0 for the
	 * new state.
	 */
	private long seq;

	private Cipher pendingCipher;

	private Mac pendingMac;

	private int pendingBlockLength;

	RecordOutputStream(OutputStream out) {
		this.out = out;
	}

	/** the write state that the next ChangeCipherSpec puts in force */
	void setPendingState(Cipher cipher, Mac mac, int blockLength) {
		pendingCipher = cipher;
		pendingMac = mac;
		pendingBlockLength = blockLength;
	}

	/** sends ChangeCipherSpec and switches to the pending write state */
	synchronized void changeCipherSpec() throws IOException {
		// The ChangeCipherSpec record itself must still go out under the old state, so the swap of
		// cipher, MAC and sequence number comes after it.
		writeRecord(ContentType.CHANGE_CIPHER_SPEC, new byte[] { 1 }, 0, 1);
		cipher = pendingCipher;
		mac = pendingMac;
		blockLength = pendingBlockLength;
		seq = 0;
	}

	synchronized void writeRecord(ContentType type, byte[] b, int off, int len) throws IOException {
		// A do-while means a zero len still writes one empty record; the public write methods skip
		// that case.
		do {
			final int n = Math.min(len, MAX_FRAGMENT);
			byte[] fragment = new byte[n];
			System.arraycopy(b, off, fragment, 0, n);
			if (cipher != null) {
				final byte[] m = computeMac(mac, seq, type.getValue(), fragment, 0, n);
				// Pads to a whole number of blocks with the pad length byte counted: with
				// blockLength 16, n 5 and a 20-byte MAC, 25 % 16 is 9, padLength is 6, and plain
				// is 32 bytes ending in seven bytes of value 6. blockLength must be positive
				// whenever cipher is set.
				final int padLength = blockLength - 1 - (n + m.length) % blockLength;
				final byte[] plain = new byte[n + m.length + padLength + 1];
				System.arraycopy(fragment, 0, plain, 0, n);
				System.arraycopy(m, 0, plain, n, m.length);
				for (int i = n + m.length; i < plain.length; i++)
					plain[i] = (byte) padLength;
				// update, not doFinal, keeps the CBC chain running across records, so each record
				// continues from the previous ciphertext block; plain is always whole blocks.
				fragment = cipher.update(plain);
			}
			seq++;
			if (DorlatoJSSE.DEBUG_RecordOutputStream_record)
				Trace.logTrace("RecordOutputStream.writeRecord", type + " length " + fragment.length);
			final byte[] header = { (byte) type.getValue(), 3, 1,
				(byte) (fragment.length >>> 8), (byte) fragment.length };
			out.write(header);
			out.write(fragment);
			off += n;
			len -= n;
		} while (len > 0);
		out.flush();
	}

	/** HMAC(MAC_write_secret, seq_num + type + version + length + fragment) */
	static byte[] computeMac(Mac mac, long seq, int type, byte[] b, int off, int len) {
		// The MAC input header is the sequence number as 8 big-endian bytes, then the type,
		// version 3.1 and the 2-byte length.
		final byte[] header = new byte[13];
		for (int i = 0; i < 8; i++)
			header[i] = (byte) (seq >>> (56 - 8 * i));
		header[8] = (byte) type;
		header[9] = 3;
		header[10] = 1;
		header[11] = (byte) (len >>> 8);
		header[12] = (byte) len;
		mac.update(header);
		mac.update(b, off, len);
		return mac.doFinal();
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (len > 0)
			writeRecord(ContentType.APPLICATION_DATA, b, off, len);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}

	static Mac newMac(byte[] secret) throws GeneralSecurityException {
		final Mac m = Mac.getInstance(CipherSuite.MAC_ALGORITHM);
		m.init(new javax.crypto.spec.SecretKeySpec(secret, CipherSuite.MAC_ALGORITHM));
		return m;
	}
}
