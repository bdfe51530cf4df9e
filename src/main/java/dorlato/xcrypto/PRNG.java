/*
 * Serves random bytes from a PRNGSpi engine picked by getPRNGInstance, exposed through the
 * SecureRandom setSeed and nextBytes methods. Each public call first runs ensureAccess against the
 * shared CryptoContext status, as Mac and MessageDigest do. setSeedKey works only after
 * setKATTestMode(true), which also switches the engine into its test mode.
 */
package dorlato.xcrypto;

import java.security.SecureRandom;

public class PRNG extends SecureRandom {

	private static final long serialVersionUID = -8645610203521871906L;
	private PRNGSpi iprng = null;
	private String algorithm;
	private boolean createdBySelfTest = false;
	/**
	 * Gates setSeedKey, and is kept in step with the engine by setKATTestMode.
	 */
	private boolean katTestMode = false;
	
	private PRNG(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Each name is matched ignoring case with no alternative spellings. The self-test flag is set
	 * as in the other factories.
	 */
	public static PRNG getPRNGInstance(String algorithm) {
		PRNG iprnd = null;
		CryptoContext.getInstance().ensurePowerUp();
		if (algorithm == null) {
			throw new IllegalArgumentException("algorithm is null");
		}
		if (algorithm.equalsIgnoreCase("DSA-RNG-SHA1")) {
			iprnd = new PRNG("DSA-RNG-SHA1");
			iprnd.iprng = new dorlato.jce.provider.prng.DSA_RNG_SHA1();
		} else if (algorithm.equalsIgnoreCase("DSA-RNG-ARIA")) {
			iprnd = new PRNG("DSA-RNG-ARIA");
			iprnd.iprng = new dorlato.jce.provider.prng.DSA_RNG_ARIA();
		} else if (algorithm.equalsIgnoreCase("DSA-RNG-SEED")) {
			iprnd = new PRNG("DSA-RNG-SEED");
			iprnd.iprng = new dorlato.jce.provider.prng.DSA_RNG_SEED();
		} else if (algorithm.equalsIgnoreCase("KCDSA-RNG-HAS160")) {
			iprnd = new PRNG("KCDSA-RNG-HAS160");
			iprnd.iprng = new dorlato.jce.provider.prng.KCDSA_RNG_HAS160();
		} else {
			throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
		}
		if (Thread.holdsLock(CryptoContext.selfTestLock)) {
			iprnd.createdBySelfTest = true;
		} 
		ensureAccess(iprnd);
		return iprnd;
	}
	
	/**
	 * synchronized, like setSeedKey and nextBytes, so engine seeding and output calls on one
	 * object do not interleave across threads. getAlgorithm, setKATTestMode and clone are not
	 * synchronized.
	 */
	public synchronized void setSeed(byte[] seed) {
		ensureAccess(this);
		iprng.engineSetSeed(seed);
	}
	
	public synchronized void setSeedKey(byte[] key) {
		ensureAccess(this);
		// only used at KAT
		if (this.katTestMode) {
			iprng.coreSetSeedKey(key);
		} else {
			throw new RuntimeException("could not use this method non KAT mode");
		}
	}

	/**
	 * Fills the given array in place with engine output.
	 */
	public synchronized void nextBytes(byte[] seed) {
		ensureAccess(this);
		this.iprng.engineNextBytes(seed);
	}

	public final String getAlgorithm() {
		ensureAccess(this);
		return algorithm;
	}

	// only used at KAT
	public void setKATTestMode(boolean mode) {
		ensureAccess(this);
		katTestMode = mode;
		this.iprng.setKATTestMode(mode);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ensureAccess(this);
		PRNG newprng = new PRNG(algorithm);
		// The engine object is shared, not copied, so output from either object advances the same
		// generator. katTestMode is not copied and starts false in the copy.
		newprng.iprng = iprng;
		newprng.algorithm = new StringBuilder().append(algorithm).toString();
		newprng.createdBySelfTest = createdBySelfTest;
		return newprng;
	}
	/*
	 * Access Control
	 */
	private static void ensureAccess(PRNG prng) {
		CryptoContext.getInstance().ensurePowerUp();
		int status = CryptoContext.getInstance().getStatus();
		String algorithm = prng.algorithm;
		boolean createdBySelfTest = prng.createdBySelfTest;
		switch (status) {
			case 4: // GENERAL_MODE
				break;
			case 5: // APPROVED_MODE
				if (!(algorithm.equals("DSA-RNG-SHA1")) 
				 && !(algorithm.equals("DSA-RNG-ARIA")) 
				 && !(algorithm.equals("DSA-RNG-SEED")) 
				 && !(algorithm.equals("KCDSA-RNG-HAS160"))) {
					
					throw new CryptoContextException("APPROVED_MODE required");
				}
				break; 
			case 9: // ON_ERROR
				throw new CryptoContextException("access denied on ON_ERROR, " 
													+ CryptoContext.getInstance().getMessage());
			case 2: // POWER_UP_TEST_PROCESSING
				// Self Test - KAT is implemented by the same algorithm of the real algorithm.
				// That is why access to algorithm which is being tested by KAT 
				// is allowed in POWER_UP_TEST_PROCESSING if created by Self Test.  
				if (!createdBySelfTest) {
					throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
				}
				break;
			default:
				throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");			
		}
	}
}
