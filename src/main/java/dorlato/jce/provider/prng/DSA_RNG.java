/*
 * Abstract pseudo-random generator that keeps a 160-bit key XKEY and an optional seed XSEED, and
 * emits 20-byte blocks by running a subclass-supplied G over their sum, reducing the result mod Q
 * and folding it back into XKEY. The constructor fills XKEY from engineGenerateSeed, which hashes
 * a salt plus gathered system entropy with SHA256. engineNextBytes pulls blocks from nextX and,
 * outside KAT mode, checks each against the previous block through CryptoContext before copying it
 * out. Seeding, output and nextX are synchronized on the instance, so XKEY changes one call at a
 * time.
 */
package dorlato.jce.provider.prng;

import dorlato.util.BytesUtil;
import dorlato.xcrypto.CryptoContext;
import dorlato.xcrypto.MessageDigest;
import dorlato.xcrypto.PRNGSpi;
import dorlato.xutil.ExceptionUtil;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Properties;

public abstract class DSA_RNG extends PRNGSpi {
	protected static final BigInteger TWO_POW_160 = BigInteger.valueOf(2).pow(160);
	protected static final int[] T_SHS = {
	  0x67452301,   0xefcdab89,   0x98badcfe,   0x10325476,   0xc3d2e1f0
	};
	/**
	 * Counter shared by all instances; each getSystemEntropy call mixes in the current value and
	 * advances it.
	 */
	private static long SEQ = 1;
	public static BigInteger Q = new BigInteger("9eedc3fde07ed95848e3e0f0c7e690ad1327e511", 16);
	/**
	 * Starts at zero, so until engineSetSeed is called XVAL is just XKEY.
	 */
	private BigInteger XSEED = BigInteger.ZERO;
	private BigInteger XKEY = null;
	protected boolean katMode = false;
	/**
	 * Previous 20-byte block, compared with each new one; null on a fresh instance, which makes
	 * the first block a discard.
	 */
	protected byte[] beforeBytes = null;
	
	public DSA_RNG() {
		super();
		setup();
	}

	@Override
	protected byte[] engineGenerateSeed(int numBytes) {
		byte[] seed = new byte[numBytes];
		byte[] salt = "wntlrghltkqlxldnjrtm".getBytes();
		try {
			MessageDigest md = MessageDigest.getInstance("SHA256");
			byte[] entropy = getSystemEntropy();
			byte[] digestValue = BytesUtil.add(salt, entropy);
			
			// Stretches salt plus entropy through 1024 chained SHA256 passes before any output is
			// taken.
			for (int i  = 0 ; i < (1024); i++)
				digestValue = md.digest(digestValue);
			// Copies one digest per pass and rehashes between passes; 192 bytes with a 32-byte
			// digest takes six full chunks, and min trims a partial last chunk, e.g. 40 bytes
			// gives 32 then 8.
			for (int i = 0, idx = 0; idx < numBytes; idx+=i) {
				i = Math.min(numBytes - idx, digestValue.length);
				System.arraycopy(digestValue, 0, seed, idx, i);
				digestValue = md.digest(digestValue);
			}
			return seed;
		}
		catch(Exception e) {
			throw new IllegalArgumentException("seed-generator is unavailable : \n"+
					ExceptionUtil.getStackTrace(e));
		}
	}
	
	/**
	 * Feeds seven sources into one running digest and appends a snapshot after each, giving 224
	 * bytes on success; digesting a clone keeps md's accumulated state, so each snapshot covers
	 * everything fed so far.
	 */
	private byte[] getSystemEntropy() {
		byte[] buf = new byte[0];
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA256");
			long curTime = System.currentTimeMillis();
			md.update(DSA_RNG.long2Bytes(curTime));
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());
			
			byte[] osEntropy = new byte[64];
			new SecureRandom().nextBytes(osEntropy);
			md.update(osEntropy);
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());
			
			Properties props = System.getProperties();
			for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
				String s = (String) e.nextElement();
				String v = props.getProperty(s);
				md.update(s.getBytes());
				md.update(v.getBytes());
			}
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());

			md.update(InetAddress.getLocalHost().toString().getBytes());
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());
			
			byte[] useq = new StringBuilder()
			.append(hashCode()).append("::").append(new Object().hashCode()).append("::")
			.append(SEQ++).toString().getBytes();
			md.update(useq);
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());
			
			Runtime runtime = Runtime.getRuntime();
			md.update(DSA_RNG.long2Bytes(runtime.totalMemory()));
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());

			md.update(DSA_RNG.long2Bytes(runtime.freeMemory()));
			buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest());

		}
		catch (Exception e) {
			// If a source throws, the bytes gathered so far are kept and the exception text and
			// hash are mixed in as two more snapshots.
			md.update(e.toString().getBytes());
			try { buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest()); }catch (CloneNotSupportedException e2){}
			md.update((byte) e.hashCode());
			try { buf = BytesUtil.add(buf, ((MessageDigest) md.clone()).digest()); }catch (CloneNotSupportedException e2){}
		}
		return buf;
	}
	/**
	 * Big-endian: 0x0102030405060708 gives bytes 1 through 8.
	 */
	private static byte[] long2Bytes(long l) {
		return new byte[]{
				(byte) ((l & 0xff00000000000000l) >> 56),
				(byte) ((l & 0x00ff000000000000l) >> 48),
				(byte) ((l & 0x0000ff0000000000l) >> 40),
				(byte) ((l & 0x000000ff00000000l) >> 32),
				(byte) ((l & 0x00000000ff000000l) >> 24),
				(byte) ((l & 0x0000000000ff0000l) >> 16),
				(byte) ((l & 0x000000000000ff00l) >> 8),
				(byte) (l & 0x00000000000000ffl)
		};
	}

	@Override
	protected synchronized void engineSetSeed(byte[] seed) {
		// Replaces rather than accumulates the seed, reading the bytes as an unsigned big-endian
		// number.
		XSEED = new BigInteger(1, seed);
	}
	
	@Override
	protected synchronized void engineNextBytes(byte[] bytes) {
		int bytesLen = bytes.length;
		// Number of 20-byte blocks, rounded up: 45 bytes gives 3 blocks filling 20, 20 and 5
		// bytes.
		int count = (bytesLen + 20 - 1) / 20;
		try {
			for (int i = 0; ; i++) {
				byte[] w = nextX();
				
				// KAT mode records each block but skips the comparison, so output starts from the
				// first block.
				if (katMode) {
					beforeBytes = new byte[w.length];
					System.arraycopy(w, 0, beforeBytes, 0, w.length);
				} else {
					// With no previous block, this one only becomes the reference and i is
					// rewound, so it never reaches the output.
					if (beforeBytes == null) {
						beforeBytes = new byte[w.length];
						System.arraycopy(w, 0, beforeBytes, 0, w.length);
						i--;
						continue;
					}
					// Each block must pass the conditional test against the previous one, which it
					// then replaces; a failure ends the request with an IllegalArgumentException.
					if (CryptoContext.getInstance().conditionalRNGTest(beforeBytes, w))
						System.arraycopy(w, 0, beforeBytes, 0, w.length);
					else throw new Exception("should not beforeBytes is same with nextBytes");
				}
				if (i >= count-1) {
					System.arraycopy(w, 0, bytes, i*20, bytesLen - i*20);
					break;
				}
				else
					System.arraycopy(w, 0, bytes, i*20, w.length);
			}
		}
		catch(Exception e) {
			throw new IllegalArgumentException("random generation failure.\n<caused> "+
					ExceptionUtil.getStackTrace(e));
		}
	}
	@Override
	protected void coreSetSeedKey(byte[] seedKey) {
		XKEY = new BigInteger(1, seedKey);
	}

	private void setup() {
		byte[] seedKey = engineGenerateSeed(192);
		coreSetSeedKey(seedKey);
	}

	private synchronized byte[] nextX() throws Exception {
		// When the seed equals the key, a fresh key is generated from system entropy first.
		while (XSEED.compareTo(XKEY) == 0)
			setup();
		// XVAL = XKEY + XSEED fitted to 20 bytes: toByteArray's leading zero sign byte is removed,
		// longer values are cut with subBytes from offset 1, shorter ones get zero bytes in front.
		byte[] xval = XKEY.add(XSEED).toByteArray();
		if (xval[0] == 0x00)
			xval = BytesUtil.subBytes(xval, 1);
		while(xval.length > 20)
			xval = BytesUtil.subBytes(xval, 1);
		while(xval.length < 20) {
			byte[] fillByte = new byte[1];
			xval = BytesUtil.add(fillByte, xval);
		}
		
		// The five T_SHS words are G's starting state; its five output words are laid out
		// big-endian into h.
		int[] H = G(T_SHS[0], T_SHS[1], T_SHS[2], T_SHS[3], T_SHS[4], xval, 0);
		byte[] h = new byte[20];
		for (int i = 0, j = 0; i < 5; i++){
			h[j++] = (byte) (H[i] >>> 24);
			h[j++] = (byte) (H[i] >>> 16);
			h[j++] = (byte) (H[i] >>> 8);
			h[j++] = (byte) H[i];
		}
		
		BigInteger result = new BigInteger(1, h);
		// Reduced mod Q, then refitted to 20 bytes as XVAL was.
		result = result.mod(Q);
		h = result.toByteArray();
		while(h.length > 20)
			h = BytesUtil.subBytes(h, 1);
		while(h.length < 20) {
			byte[] fillByte = new byte[1];
			h = BytesUtil.add(fillByte, h);
		}
		
		// Next key is XKEY + output + 1 mod 2^160, so the key moves on every call even with XSEED
		// fixed.
		XKEY = XKEY.add(result).add(BigInteger.ONE).mod(TWO_POW_160);

		return h;
	}

	@Override
	protected void setKATTestMode(boolean b) {
		this.katMode = b;
	}
	protected abstract int[] G(int z0, int z1, int z2, int z3, int z4, byte[] xval, int offset1) throws Exception;
}
