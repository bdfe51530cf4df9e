/*
 * Computes keyed MACs by delegating to a MacSpi engine that getInstance picks from the algorithm
 * name, and checks every public call against the shared CryptoContext status first. getInstance
 * accepts each name with or without an underscore, ignoring case, and stores one fixed canonical
 * spelling that ensureAccess later compares. A caller must call init before update or doFinal,
 * because those reject an object whose state is still INITIAL. Objects created while the current
 * thread holds the self-test lock are flagged so they stay usable during power-up self-test
 * processing.
 */
package dorlato.xcrypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class Mac {

	/**
	 * State values: INITIAL until an init succeeds, IN_PROGRESS afterwards. Nothing in this class
	 * sets state back to INITIAL, so after doFinal further updates are still accepted.
	 */
	protected static final int INITIAL = 0;
	protected static final int IN_PROGRESS = 1;
	
	private int state = INITIAL;
	public MacSpi imac = null;
	/**
	 * Canonical name set by getInstance. ensureAccess compares it with exact equals, so its
	 * spelling must match the names listed there.
	 */
	public String algorithm = null;
	/**
	 * Set only in getInstance and copied by clone. It lets the object pass ensureAccess while the
	 * context is in self-test processing.
	 */
	private boolean createdBySelfTest = false;

	public Mac(String algorithm) {
		this.algorithm = algorithm;
	}

	public static Mac getInstance(String algorithm) {
		Mac immac = null;
		CryptoContext.getInstance().ensurePowerUp();										 
		if (algorithm == null) {
			throw new IllegalArgumentException("algorithm is null");
		}
		if ((algorithm.equalsIgnoreCase("Hmac_SHA1")) || (algorithm.equalsIgnoreCase("HmacSHA1"))) {
			immac = new Mac("HmacSHA1");
			immac.imac = new dorlato.jce.provider.mac.HMAC_SHA1();
		} else if ((algorithm.equalsIgnoreCase("Hmac_MD5")) || (algorithm.equalsIgnoreCase("HmacMD5"))) {
			immac = new Mac("HmacMD5");
			immac.imac = new dorlato.jce.provider.mac.HMAC_MD5();
		} else if ((algorithm.equalsIgnoreCase("Hmac_MD2")) || (algorithm.equalsIgnoreCase("HmacMD2"))) {
			immac = new Mac("HmacMD2");
			immac.imac = new dorlato.jce.provider.mac.HMAC_MD2();
		} else if ((algorithm.equalsIgnoreCase("Hmac_MD4")) || (algorithm.equalsIgnoreCase("HmacMD4"))) {
			immac = new Mac("HmacMD4");
			immac.imac = new dorlato.jce.provider.mac.HMAC_MD4();
		} else if ((algorithm.equalsIgnoreCase("Hmac_HAS160"))
				|| (algorithm.equalsIgnoreCase("HmacHAS160"))) {
			immac = new Mac("HmacHAS160");
			immac.imac = new dorlato.jce.provider.mac.HMAC_HAS160();
		} else if ((algorithm.equalsIgnoreCase("Hmac_SHA256"))
				|| (algorithm.equalsIgnoreCase("HmacSHA256"))) {
			immac = new Mac("HmacSHA256");
			immac.imac = new dorlato.jce.provider.mac.HMAC_SHA256();
		} else if ((algorithm.equalsIgnoreCase("Hmac_SHA384"))
				|| (algorithm.equalsIgnoreCase("HmacSHA384"))) {
			immac = new Mac("HmacSHA384");
			immac.imac = new dorlato.jce.provider.mac.HMAC_SHA384();
		} else if ((algorithm.equalsIgnoreCase("Hmac_SHA512"))
				|| (algorithm.equalsIgnoreCase("HmacSHA512"))) {
			immac = new Mac("HmacSHA512");
			immac.imac = new dorlato.jce.provider.mac.HMAC_SHA512();
		} else {
			throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
		}
		// holdsLock checks the calling thread only, so an object built by another thread during
		// the self-test is not flagged.
		if (Thread.holdsLock(CryptoContext.selfTestLock)) {
    		immac.createdBySelfTest = true;
    	}
		// The check runs after construction. For example, HmacMD5 requested under status 5 is
		// built and then rejected with CryptoContextException.
		ensureAccess(immac);
		return immac;
	}

	public void init(Key key) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
		ensureAccess(this);
		if (key == null) {
			throw new IllegalArgumentException("secret-key is null");
		}
		// state changes only after engineInit returns. If engineInit throws, a new object stays
		// INITIAL and still rejects update.
		imac.engineInit(key, null);
		this.state = IN_PROGRESS;
	}

	public void init(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		ensureAccess(this);
		if (key == null) {
			throw new IllegalArgumentException("secret-key is null");
		}
		imac.engineInit(key, params);
		this.state = IN_PROGRESS;
	}

	public void update(byte[] input) {
		ensureAccess(this);
		if (this.state == INITIAL) {
			throw new IllegalArgumentException(
					"object not initialized for secret-key");
		}
		// A null input fails with NullPointerException on input.length, not with the
		// IllegalArgumentException of the three-argument form.
		imac.engineUpdate(input, 0, input.length);
	}

	public void update(byte[] input, int offset, int len) {
		ensureAccess(this);
		if (this.state == INITIAL) {
			throw new IllegalArgumentException(
					"object not initialized for secret-key");
		}
		if (input == null) {
			throw new IllegalArgumentException("No input buffer given");
		}
		// Only the end of the range is checked: with a 10-byte buffer and offset 4, len 6 passes
		// and len 7 is rejected.
		if (input.length - offset < len) {
			throw new IllegalArgumentException("Input buffer too short");
		}
		imac.engineUpdate(input, offset, len);
	}

	public byte[] doFinal() {
		ensureAccess(this);
		if (this.state == INITIAL) {
			throw new IllegalArgumentException(
					"object not initialized for secret-key");
		}
		return imac.engineDoFinal();
	}

	public byte[] doFinal(byte[] src1) {
		ensureAccess(this);
		if (this.state == INITIAL) {
			throw new IllegalArgumentException(
					"object not initialized for secret-key");
		}
		imac.engineUpdate(src1, 0, src1.length);
		return imac.engineDoFinal();
	}

	public int getMacLength() {
		ensureAccess(this);
		return imac.engineGetMacLength();
	}

	public String getAlgorithm() {
		ensureAccess(this);
		return algorithm;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ensureAccess(this);
		Mac newmac = new Mac(algorithm);
		newmac.algorithm = new StringBuilder().append(algorithm).toString();
		newmac.state = state;
		newmac.imac = ((MacSpi) imac.clone());
		newmac.createdBySelfTest = createdBySelfTest;
		return newmac;
	}

	/*
	 * Access Control
	 */
	private static void ensureAccess(Mac mac) {
		CryptoContext.getInstance().ensurePowerUp();	
		int status = CryptoContext.getInstance().getStatus();
		String algorithm = mac.algorithm;
		boolean createdBySelfTest = mac.createdBySelfTest;
		switch (status) {
		case 4: // GENERAL_MODE
			break;
		case 5: // APPROVED_MODE
			if (!(algorithm.equals("HmacSHA1")) 
			 && !(algorithm.equals("HmacSHA256")) 
			 && !(algorithm.equals("HmacSHA384")) 
			 && !(algorithm.equals("HmacSHA512")) 
			 && !(algorithm.equals("HmacHAS160"))) {
				throw new CryptoContextException("APPROVED_MODE required");
			}
			break;
		case 9: // ON_ERROR
			throw new CryptoContextException("access denied on ON_ERROR, "
							+ CryptoContext.getInstance().getMessage());
		case 2: // POWER_UP_TEST_PROCESSING
			if (!createdBySelfTest) {
				throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
			}
			break;
		default:
			throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");
		}
	}
}
