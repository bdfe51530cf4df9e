/*
 * Holds a handshake random laid out as a 4-byte time, a hashed tbs block and further random bytes.
 * One constructor splits received bytes into the tbs and random parts, while the other hashes
 * caller tbs data with HashFactory's "sha-160" digest. write emits the three parts in order, and
 * getEncoded collects that output into an array.
 */
package dorlato.jsse.provider;

import dorlato.crypto.hash.BtwMessageDigest;
import dorlato.crypto.hash.HashFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class SSLSignRandom
    extends Random {

	byte[] tbsData;

	byte[] rRandomBytes;


	SSLSignRandom(final int gmtUnixTime, final byte[] randomBytes) {
		super(gmtUnixTime, randomBytes);
		// the 28 bytes after gmt_unix_time: the tbs hash, then the random bytes
		this.tbsData = java.util.Arrays.copyOfRange(randomBytes, 0, 20);
		this.rRandomBytes = java.util.Arrays.copyOfRange(randomBytes, 20, randomBytes.length);
	}

	SSLSignRandom(final int time, final byte[] tbsData, final byte[] randomBytes) {
		super(time, randomBytes);
		// The raw tbs data is replaced by its digest, so write and getTbsData expose only the
		// hash.
		final BtwMessageDigest sha = HashFactory.getInstance("sha-160");
		sha.update(tbsData, 0, tbsData.length);
		this.tbsData = sha.digest();
		this.rRandomBytes = randomBytes;
	}

	
	@Override
	public void write(final OutputStream out) throws IOException {
		// The time goes out most significant byte first, so 0x01020304 is written as 01 02 03 04.
		out.write((gmtUnixTime >>> 24) & 0xFF);
		out.write((gmtUnixTime >>> 16) & 0xFF);
		out.write((gmtUnixTime >>> 8) & 0xFF);
		out.write(gmtUnixTime & 0xFF);
		out.write(tbsData);
		out.write(rRandomBytes);
	}

	
	@Override
	byte[] getEncoded() {
		// The 32 is only a starting capacity, and the buffer grows if the parts are longer.
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(32);
		try {
			write(buffer);
		} catch (final IOException cantHappen) {
			// Writing to a ByteArrayOutputStream does not throw IOException, so this branch is
			// rethrown as an Error instead of being declared.
			throw new Error(cantHappen.toString());
		}
		return buffer.toByteArray();
	}

	
	@Override
	int getTime() {
		return gmtUnixTime;
	}

	
	@Override
	byte[] getRandomBytes() {
		return rRandomBytes;
	}

	byte[] getTbsData() {
		return tbsData;
	}

	
	@Override
	public String toString() {
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter out = new PrintWriter(stringWriter);
		out.println("struct {");
		out.println("  gmt_unix_time = " + gmtUnixTime + ";");
		out.println("  hashed_tbs = " +
				Util.toHexString(tbsData, ':') +
				";");
		out.println("  random_bytes = " +
				Util.toHexString(rRandomBytes, ':') +
				";");
		out.println("} SSLSignRandom;");
		return stringWriter.toString();
	}

}
