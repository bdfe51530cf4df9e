/*
 * Reads records from the peer in order and sorts their plaintext into one buffer for handshake
 * data and one for application data. read pulls records until the requested type has bytes, so
 * reading one type may buffer records of the other. Cipher and MAC state change in two steps:
 * setPendingState stores them, and the next change_cipher_spec record makes them current and
 * restarts the sequence number.
 */
package dorlato.jsse.provider;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.net.ssl.SSLException;

/**
 * Reads TLS 1.0 records (RFC 2246 6.2), decrypts and checks them once ChangeCipherSpec has come,
 * and keeps the plaintext of each content type apart until a RecordInputStream of that type reads
 * it. Alerts are handled here: close_notify ends the input, a fatal alert throws.
 */
class RecordInput {

	private final DataInputStream in;

	/** plaintext not yet read, indexed by content type - 20 */
	private final byte[][] buffer = new byte[4][];

	private final int[] position = new int[4];

	private Cipher cipher;

	private Mac mac;

	/**
	 * MAC sequence number: it counts records read under the current state and returns to 0 when
	 * change_cipher_spec takes effect.
	 */
	private long seq;

	private Cipher pendingCipher;

	private Mac pendingMac;

	private boolean cipherChanged;

	private boolean closed;

	private int alertReceived = -1;

	RecordInput(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/** the read state that the peer's ChangeCipherSpec puts in force */
	void setPendingState(Cipher cipher, Mac mac) {
		pendingCipher = cipher;
		pendingMac = mac;
		cipherChanged = false;
	}

	boolean isCipherChanged() {
		return cipherChanged;
	}

	/** the description of the fatal alert received, or -1 */
	int getAlertReceived() {
		return alertReceived;
	}

	synchronized int available(ContentType type) {
		final int t = type.getValue() - 20;
		return buffer[t] == null ? 0 : buffer[t].length - position[t];
	}

	synchronized int read(byte[] b, int off, int len, ContentType type) throws IOException {
		final int t = type.getValue() - 20;
		if (len == 0)
			return 0;
		// Loops because an alert or a record of the other type adds nothing to this type's buffer.
		while (available(type) == 0) {
			if (closed || !readRecord())
				return -1;
		}
		final int n = Math.min(len, buffer[t].length - position[t]);
		System.arraycopy(buffer[t], position[t], b, off, n);
		position[t] += n;
		return n;
	}

	/** reads one record; false at the end of the input */
	private boolean readRecord() throws IOException {
		final int type = in.read();
		if (type == -1) {
			closed = true;
			return false;
		}
		in.readUnsignedShort(); // version
		final int length = in.readUnsignedShort();
		// Allows 2048 bytes beyond RecordOutputStream.MAX_FRAGMENT for MAC and padding; anything
		// longer throws OverflowException.
		if (length > RecordOutputStream.MAX_FRAGMENT + 2048)
			throw new OverflowException("record too long: " + length);
		byte[] fragment = new byte[length];
		in.readFully(fragment);
		if (cipher != null)
			fragment = decrypt(type, fragment);
		// Incremented after decrypting, since this record's MAC uses the number from before the
		// increment.
		seq++;
		if (DorlatoJSSE.DEBUG_RecordInput_record)
			Trace.logTrace("RecordInput.readRecord", ContentType.forInteger(type) + " length " + fragment.length);

		switch (type) {
		case 20: // change_cipher_spec
			if (pendingCipher == null)
				throw new SSLException("unexpected change_cipher_spec");
			cipher = pendingCipher;
			mac = pendingMac;
			pendingCipher = null;
			// seq++ already ran for this record, so resetting here makes the next record number 0
			// under the new cipher.
			seq = 0;
			cipherChanged = true;
			return true;
		case 21: // alert
			if (fragment.length < 2)
				throw new EOFException("short alert");
			if (fragment[1] == 0) { // close_notify
				closed = true;
				return false;
			}
			if (fragment[0] == 2) { // fatal
				closed = true;
				alertReceived = fragment[1] & 0xFF;
				throw new SSLException("Received fatal alert: " + alertReceived);
			}
			// Warning alerts other than close_notify are dropped and reading goes on.
			return true;
		case 22:
		case 23:
			append(type - 20, fragment);
			return true;
		default:
			throw new SSLException("unexpected content type " + type);
		}
	}

	private byte[] decrypt(int type, byte[] fragment) throws IOException {
		final int macLength = mac.getMacLength();
		// Before decrypting, requires whole blocks and room for the MAC plus the padding-length
		// byte; every failure throws the same MacException.
		if (fragment.length % cipher.getBlockSize() != 0 || fragment.length < macLength + 1)
			throw new MacException();
		final byte[] plain = cipher.update(fragment);
		// The last byte gives the padding length, and each padding byte must hold that same value;
		// e.g. 48 plaintext bytes ending in 03 with a 20-byte MAC leave 48 - 1 - 3 - 20 = 24 data
		// bytes.
		final int padLength = plain[plain.length - 1] & 0xFF;
		final int dataLength = plain.length - 1 - padLength - macLength;
		boolean good = dataLength >= 0;
		for (int i = plain.length - 1 - padLength; good && i < plain.length - 1; i++)
			good = plain[i] == (byte) padLength;
		if (!good)
			throw new MacException();
		final byte[] expected = RecordOutputStream.computeMac(mac, seq, type, plain, 0, dataLength);
		final byte[] received = new byte[macLength];
		System.arraycopy(plain, dataLength, received, 0, macLength);
		if (!MessageDigest.isEqual(expected, received))
			throw new MacException();
		final byte[] data = new byte[dataLength];
		System.arraycopy(plain, 0, data, 0, dataLength);
		return data;
	}

	private void append(int t, byte[] data) {
		// Unread bytes are kept ahead of the new data, and the array is rebuilt so its position
		// starts again at 0.
		final int left = buffer[t] == null ? 0 : buffer[t].length - position[t];
		final byte[] b = new byte[left + data.length];
		if (left > 0)
			System.arraycopy(buffer[t], position[t], b, 0, left);
		System.arraycopy(data, 0, b, left, data.length);
		buffer[t] = b;
		position[t] = 0;
	}
}
