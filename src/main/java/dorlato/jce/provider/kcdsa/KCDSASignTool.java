/*
 * Produces and checks KCDSA signatures over buffered message bytes, using BigInteger arithmetic on
 * domain parameters p, q, g and a key pair x, y. A tool is built for one algorithm name, and a
 * static table supplies its digest name, l and hLen. Then initSign or initVerify loads parameters
 * and a key, either from raw bytes or from DER structures decoded through the dorlato ASN.1
 * classes, and clears the buffered data. update appends message bytes, and sign or verify read
 * them without clearing them. Both paths hash y, left-padded to l bytes, together with the
 * message, XOR that with r, and reduce the result mod q; hash shares one MessageDigest guarded by
 * lock.
 */
package dorlato.jce.provider.kcdsa;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.KCDSAParameters;
import dorlato.asn1.x509.KCDSAPrivateKey;
import dorlato.asn1.x509.KCDSAPublicKey;
import dorlato.asn1.x509.KCDSASignatureValue;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.util.HexUtil;
import dorlato.xcrypto.MessageDigest;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

public class KCDSASignTool {

	private static final BigInteger ZERO = BigInteger.ZERO;;

	private boolean debug = false;
	/**
	 * Read only by sign, and only when debug is also true; it then replaces the random k.
	 */
	private BigInteger fixed_k = null;

	/* supported signature algorithms */
	private static Hashtable<String, String[]> signAlgs = null;

	private MessageDigest md = null;
	/**
	 * Holds every byte passed to update since the last init. null means no data yet, which sign
	 * and verify reject.
	 */
	private byte[] tbsData = null;

	/* KCDSA-params */
	private BigInteger p = null;
	/**
	 * Group order: k, e and s are all reduced mod q, and verify requires s to lie in 1..q-1.
	 */
	private BigInteger q = null;
	private BigInteger g = null;

	/* Key-pair */
	private BigInteger x = null;
	/**
	 * On the sign side this is derived as g^(x^-1 mod q) mod p; on the verify side it is taken as
	 * given.
	 */
	private BigInteger y = null;

	/**
	 * Only setParams assigns this, so the raw-bytes init overloads leave whatever was set earlier.
	 */
	public KCDSAParameters params = null;

	/*
	 * length of 'k' (in byte)
	 */
	private int l;

	/*
	 * length of 'H' (in byte)
	 */
	private int hLen;
	
	/**
	 * Serializes the reset, update and digest steps on the shared md, so concurrent hash calls
	 * cannot interleave input.
	 */
	Object lock = new Object();

	/* init signAlgs */
	static {
		// Each value holds the digest name, then l (bytes of random material for k), then hLen
		// (bytes of r), then a label that nothing in this class reads.
		signAlgs = new Hashtable();
		signAlgs.put("kcdsa1WithHAS160", new String[] { "HAS160", "64", "20",
				"KCDSA1" });
		signAlgs.put("kcdsa1WithSHA1", new String[] { "SHA-1", "64", "20",
				"KCDSA1" });
	}

	public KCDSASignTool(String signAlg) {

		if (!isSupported(signAlg))
			throw new IllegalArgumentException("Unsupported Alg. : " + signAlg);

		try {
			// A name that passed isSupported can still fail here if the digest is unavailable or a
			// number does not parse; both cases surface as IllegalArgumentException.
			md = MessageDigest.getInstance(signAlgs.get(signAlg)[0]);
			l = Integer.parseInt(signAlgs.get(signAlg)[1]);
			hLen = Integer.parseInt(signAlgs.get(signAlg)[2]);
		} catch (Exception e) {
			throw new IllegalArgumentException("unexpected exception : " + e);
		}
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setFixed_k(BigInteger k) {
		this.fixed_k = k;
	}

	public static boolean isSupported(String signAlg) {
		return signAlgs.containsKey(signAlg);
	}

	/**
	 * Casts the decoded ASN.1 values, so params must already hold decoded p, q and g.
	 */
	public void setParams(KCDSAParameters params) {
		this.params = params;
		this.p = (BigInteger) params.getp().getValue();
		this.q = (BigInteger) params.getq().getValue();
		this.g = (BigInteger) params.getg().getValue();
	}

	/**
	 * Signum 1 reads each array as unsigned big-endian, so a leading byte of 0x80 or above does
	 * not make the value negative. modInverse throws ArithmeticException when x has no inverse mod
	 * q, for example when x is 0.
	 */
	public void initSign(byte[] _p, byte[] _q, byte[] _g, byte[] _x) {
		p = new BigInteger(1, _p);
		q = new BigInteger(1, _q);
		g = new BigInteger(1, _g);
		x = new BigInteger(1, _x);
		y = g.modPow(x.modInverse(q), p);
		tbsData = null;
	}

	/**
	 * Decoding errors are rewrapped as IllegalArgumentException before delegating to the
	 * PrivateKeyInfo overload.
	 */
	public void initSign(byte[] _prvInfo) {

		PrivateKeyInfo prvInfo = new PrivateKeyInfo("prvk-info");

		try {
			prvInfo.decode(_prvInfo);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid PrivateKeyInfo : " + e);
		}

		initSign(prvInfo);
	}

	/**
	 * Only the single OID literal below is accepted. The algorithm parameters are read as encoded
	 * bytes and decoded into KCDSAParameters.
	 */
	public void initSign(PrivateKeyInfo prvInfo) {

		AlgorithmIdentifier prvAlg = prvInfo.getprivateKeyAlgorithm();
		String prvAlg_oid = (String) prvAlg.getalgorithm().getValue();

		byte[] prvkey = (byte[]) prvInfo.getprivateKey().getValue();

		/* check algorithm */
		if (!prvAlg_oid.equals("1.2.410.200004.1.21")) {
			throw new IllegalArgumentException("Unsupported Alg. : "
					+ prvAlg_oid);
		}

		byte[] dump = (byte[]) prvAlg.getparameters().getValue();
		KCDSAParameters params = new KCDSAParameters("kcdsaParams");
		params.decode(dump);
		setParams(params);
		// Must follow setParams, because setPrivateKey derives y from g, q and p; with those still
		// null it fails with IllegalArgumentException.
		setPrivateKey(prvkey);
		tbsData = null;

	}

	/**
	 * Any failure, whether a bad encoding, unset parameters or an x with no inverse mod q, prints
	 * a stack trace and is rethrown as IllegalArgumentException.
	 */
	public void setPrivateKey(byte[] prvKey) {
		try {
			KCDSAPrivateKey kcdsaPriv = new KCDSAPrivateKey("kcdsaPriv");
			kcdsaPriv.decode(prvKey);
			x = (BigInteger) kcdsaPriv.getValue();
			y = g.modPow(x.modInverse(q), p);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid prvKey : " + e);
		}
	}

	/**
	 * Encodes whatever x currently holds, including one loaded by an earlier initSign.
	 */
	public byte[] getPrivateKey() {
		return new KCDSAPrivateKey("kcdsaPriv", x).getEncoded();
	}

	/**
	 * Sets y directly and does not touch x, so a private key loaded earlier stays in place.
	 */
	public void initVerify(byte[] _p, byte[] _q, byte[] _g, byte[] _y) {
		p = new BigInteger(1, _p);
		q = new BigInteger(1, _q);
		g = new BigInteger(1, _g);
		y = new BigInteger(1, _y);
		tbsData = null;
	}

	public void initVerify(byte[] _pubInfo) {

		SubjectPublicKeyInfo pubInfo = new SubjectPublicKeyInfo("pubInfo");

		try {
			pubInfo.decode(_pubInfo);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Invalid SubjectPublicKeyInfo : " + e);
		}

		initVerify(pubInfo);
	}

	/**
	 * Mirrors initSign(PrivateKeyInfo). setPublicKey needs no parameters, but setParams still runs
	 * first so p, q and g match the key.
	 */
	public void initVerify(SubjectPublicKeyInfo pubInfo) {
		AlgorithmIdentifier pubAlg = pubInfo.getalgorithm();
		String pubAlg_oid = (String) pubAlg.getalgorithm().getValue();

		byte[] pubkey = (byte[]) pubInfo.getsubjectPublicKey().getValue();

		/* check algorithm */
		if (!pubAlg_oid.equals("1.2.410.200004.1.21")) {
			throw new IllegalArgumentException("Unsupported Alg. : "
					+ pubAlg_oid);
		}

		byte[] dump = (byte[]) pubAlg.getparameters().getValue();
		KCDSAParameters params = new KCDSAParameters("kcdsaParams");
		params.decode(dump);
		setParams(params);
		setPublicKey(pubkey);
		tbsData = null;
	}

	public void setPublicKey(byte[] pubKey) {
		try {
			KCDSAPublicKey kcdsaPub = new KCDSAPublicKey("kcdsaPub");
			kcdsaPub.decode(pubKey);
			y = (BigInteger) kcdsaPub.getValue();
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid pubKey : " + e);
		}
	}

	public byte[] getPublicKey() {
		return new KCDSAPublicKey("kcdsaPub", y).getEncoded();
	}

	/**
	 * Sets the data to be signed or verified.
	 * 
	 * @param tbsData
	 */
	public void update(byte[] tbsData) {
		// The first call keeps the caller's array itself, so later changes to that array change
		// the data signed. Later calls copy: update(a) then update(b) gives a||b.
		this.tbsData = (this.tbsData == null) ? tbsData : concat(this.tbsData, tbsData);
	}

	/**
	 * Computes w = g^k mod p and r = hash(w), then h = hash(z||M) with z = y in l bytes, e = (r
	 * XOR h) mod q, and s = x(k - e) mod q. The checks run in the order shown, so the first
	 * missing input decides the message.
	 */
	public byte[] sign() {

		if (md == null) {
			throw new IllegalArgumentException("Sign Alg. is not assigned.");
		}

		if (tbsData == null) {
			throw new IllegalArgumentException("TBSData is null.");
		}

		if (x == null) {
			throw new IllegalArgumentException("Private key is null.");
		}

		if ((p == null) || (q == null) || (g == null)) {
			throw new IllegalArgumentException("KCDSA-params is null.");
		}

		BigInteger k, s;

		byte[] _r;
		// Repeats with a fresh k whenever s comes out zero, since verify rejects s = 0.
		do {
			Random rand = new SecureRandom();
			do {
				// Draws l*8 bits (512 for both table entries) and reduces mod q, redrawing on
				// zero, so k lies in 1..q-1.
				k = new BigInteger(l * 8, rand).mod(q);
			} while (k.compareTo(ZERO) == 0);

			/* [ only for debug ] ===================================== */
			if (debug) {
				if (fixed_k != null)
					k = fixed_k;
				System.out.println("<!> sign [1] k : "
						+ k.toByteArray().length);
				System.out.println(HexUtil.dumpString(k.toByteArray()));
				System.out.println();
			}
			/* ======================================================== */

			BigInteger w = g.modPow(k, p);
			// Encodes w in floor(bitLength/8) bytes, for example 256 bytes for a 2048-bit p.
			// verify uses the same width, so both hash identical bytes.
			byte[] _w = i2bs(w, p.bitLength() / 8);

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [2] _w : " + _w.length);
				System.out.println(HexUtil.dumpString(_w));
				System.out.println();
			}
			/* ======================================================== */

			_r = hash(_w);

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [3] _r : " + _r.length);
				System.out.println(HexUtil.dumpString(_r));
				System.out.println();
			}
			/* ======================================================== */

			byte[] _z = i2bs(y, l);

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [4-1] _z : " + _z.length);
				System.out.println(HexUtil.dumpString(_z));
				System.out.println();
			}
			/* ======================================================== */

			byte[] _h = hash(concat(_z, tbsData));

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [4-2] _h : " + _h.length);
				System.out.println(HexUtil.dumpString(_h));
				System.out.println();
			}
			/* ======================================================== */

			byte[] _xor = new byte[hLen];
			// Reads hLen bytes from both hashes. Both table entries set hLen to 20, which matches
			// the 20-byte output of SHA-1.
			for (int i = 0; i < hLen; i++) {
				_xor[i] = (byte) (_r[i] ^ _h[i]);
			}

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [5-1] _xor : " + _xor.length);
				System.out.println(HexUtil.dumpString(_xor));
				System.out.println();
			}
			/* ======================================================== */

			BigInteger e = new BigInteger(1, _xor).mod(q);

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [5-2] e : "
						+ e.toByteArray().length);
				System.out.println(HexUtil.dumpString(e.toByteArray()));
				System.out.println();
			}
			/* ======================================================== */

			s = x.multiply(k.subtract(e)).mod(q);

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> sign [6] s : "
						+ s.toByteArray().length);
				System.out.println(HexUtil.dumpString(s.toByteArray()));
				System.out.println();
			}
			/* ======================================================== */
		} while (s.compareTo(ZERO) == 0);

		// r is stored as a bit string of the raw hash bytes and s as an integer.
		KCDSASignatureValue signVal = new KCDSASignatureValue("kcdsaSigVal");
		signVal.setr(new BitString("r", _r));
		signVal.sets(new ASN1Integer("s", s));

		return signVal.getEncoded();
	}

	/**
	 * Rebuilds w' = y^s * g^e mod p. With y = g^(x^-1) this is g^(k-e) * g^e = g^k when g has
	 * order q, so hash(w') equals r. Malformed input throws IllegalArgumentException instead of
	 * returning false.
	 */
	public boolean verify(byte[] signature) {

		if (md == null) {
			throw new IllegalArgumentException("Sign Alg. is not assigned.");
		}

		if (tbsData == null) {
			throw new IllegalArgumentException("TBSData is null.");
		}

		if (y == null) {
			throw new IllegalArgumentException("Public key is null.");
		}

		if ((p == null) || (q == null) || (g == null)) {
			throw new IllegalArgumentException("KCDSA-params is null.");
		}

		byte[] _r;
		BigInteger s;

		try {
			KCDSASignatureValue signVal = new KCDSASignatureValue(
					"kcdsaSigVal");
			signVal.decode(signature);
			_r = (byte[]) signVal.getr().getValue();
			s = (BigInteger) signVal.gets().getValue();

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out.println("<!> verify [1-1] _r : " + _r.length);
				System.out.println(HexUtil.dumpString(_r));
				System.out.println();
			}
			/* ======================================================== */

			/* [ only for debug ] ===================================== */
			if (debug) {
				System.out
						.println("<!> verify [1-2] s : " + s.toByteArray().length);
				System.out.println(HexUtil.dumpString(s.toByteArray()));
				System.out.println();
			}
			/* ======================================================== */
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid signature : " + e);
		}

		// Guarantees the XOR loop below can read hLen bytes of r.
		if (_r.length != hLen) {
			throw new IllegalArgumentException(
					"Length of 'r' is invalid : " + _r.length);
		}

		// Enforces 0 < s < q, the same range that sign produces.
		if ((s.compareTo(ZERO) <= 0) || (s.compareTo(q) >= 0)) {
			throw new IllegalArgumentException("Range of 's' is invalid");
		}

		byte[] _z = i2bs(y, l);

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out.println("<!> verify [2-0] m : " + tbsData.length);
			System.out.println(HexUtil.dumpString(tbsData));
			System.out.println();
		}
		/* ======================================================== */

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out.println("<!> verify [2-1] _z : " + _z.length);
			System.out.println(HexUtil.dumpString(_z));
			System.out.println();
		}
		/* ======================================================== */

		byte[] _h = hash(concat(_z, tbsData));

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out.println("<!> verify [2-2] _h : " + _h.length);
			System.out.println(HexUtil.dumpString(_h));
			System.out.println();
		}
		/* ======================================================== */

		byte[] _xor = new byte[hLen];
		// Same XOR as in sign. It recovers the e used at signing only if the message and y match.
		for (int i = 0; i < hLen; i++) {
			_xor[i] = (byte) (_r[i] ^ _h[i]);
		}

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out.println("<!> verify [3-1] _xor : " + _xor.length);
			System.out.println(HexUtil.dumpString(_xor));
			System.out.println();
		}
		/* ======================================================== */

		BigInteger e = new BigInteger(1, _xor).mod(q);

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out
					.println("<!> verify [3-2] e : " + e.toByteArray().length);
			System.out.println(HexUtil.dumpString(e.toByteArray()));
			System.out.println();
		}
		/* ======================================================== */

		BigInteger w = y.modPow(s, p).multiply(g.modPow(e, p)).mod(p);

		// Uses the same width as sign, so a valid signature hashes byte-identical input.
		byte[] _w = i2bs(w, p.bitLength() / 8);

		/* [ only for debug ] ===================================== */
		if (debug) {
			System.out.println("<!> verify [4] _w : " + _w.length);
			System.out.println(HexUtil.dumpString(_w));
			System.out.println();
		}
		/* ======================================================== */

		/* [ only for debug ] ===================================== */
		if (debug) {
			// hash is recomputed here only for printing; the comparison below computes it again.
			System.out.println("<!> verify [5] hash(_w) : " + hash(_w).length);
			System.out.println(HexUtil.dumpString(hash(_w)));
			System.out.println();
		}
		/* ======================================================== */

		return Arrays.equals(_r, hash(_w));
	}

	// ----------------------------------------------
	// helper methods
	// ----------------------------------------------

	/**
	 * 정수를 왼쪽으로 생략 없이 바이트 열로 표현한다.
	 * 
	 * 	- x 의 byte-version의 길이가 l 보다 짧으면, 왼쪽에 0x00 바이트를 채운다. 	- x 의 byte-version의
	 * 길이가 l 보다 길면, 왼쪽 바이트를 잘라낸다.
	 */
	byte[] i2bs(BigInteger x, int l) {

		// Rejected because toByteArray is two's complement, so a negative value would be copied as
		// sign bytes.
		if (x.compareTo(ZERO) < 0)
			throw new IllegalArgumentException("Negative Integer rejected");

		byte[] x_seq = new byte[l];
		for (int i = 0; i < l; i++) {
			x_seq[i] = 0;
		}

		// toByteArray may add a leading 0x00 sign byte. With l = 1 and x = 128 it gives
		// {0x00,0x80}; dif is 1, and the truncation keeps {0x80}.
		byte[] x_arr = x.toByteArray();
		int dif = Math.abs(x_arr.length - l);

		if (x_arr.length > l) {
			/* truncate */
			System.arraycopy(x_arr, dif, x_seq, 0, l);
		} else {
			// Right-aligns a shorter value. x = 255 with l = 3 gives {0x00,0xFF}; dif is 1, so the
			// result is {0x00,0x00,0xFF}.
			System.arraycopy(x_arr, 0, x_seq, dif, x_arr.length);
		}

		return x_seq;
	}

	/* MessageDigest wrapper */
	byte[] hash(byte[] msg) {
		synchronized(lock) {
			// Clears any state left in md so each call hashes only msg.
			md.reset();
			md.update(msg);
			return md.digest();
		}
	}

	/* byte-seq(b1) + byte-seq(b2) */
	byte[] concat(byte[] b1, byte[] b2) {
		// Always allocates a new array, so neither input is changed. A combined length above the
		// int range makes the size negative, and Java then throws NegativeArraySizeException.
		byte[] c = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, c, 0, b1.length);
		System.arraycopy(b2, 0, c, b1.length, b2.length);
		return c;
	}
}
