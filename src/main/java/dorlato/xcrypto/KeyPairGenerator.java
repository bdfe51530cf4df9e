package dorlato.xcrypto;

import dorlato.jce.provider.kcdsa.KCDSAKeyPairGenerator;
import dorlato.jce.provider.rsa.RSAKeyPairGenerator;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Status-gated wrapper around a KeyPairGeneratorSpi.
 */
public class KeyPairGenerator {
	/**
	 * Bit length used by initialize() with no arguments.
	 */
	final int defalutKeySize = 2048;

	String algorithm = null;

	private boolean createdBySelfTest = false;

	private KeyPairGeneratorSpi ikeyGen = null;

	private PRNG prng = null;


	/**
	 * KeyPairGenerator의 생성자이다.
	 * <li>1.RSA, KCDSA의 경우 PRNG를 set해주지 않으면 키쌍 생성시 예외를 발생한다.
	 * @param algorithm 공개키 관련 알고리즘 정보를 나타내고 "RSA", "KCDSA"를 사용할 수 있다.
	 */
	public KeyPairGenerator(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * KeyPairGenerator 객체를 생성한다.
	 * @param algorithm 사용할 KeyPairGenerator알고리즘 String("RSA", "KCDSA")
	 * @return KeyPairGenerator 객체
	 */
	public static KeyPairGenerator getInstance(String algorithm) {
		CryptoContext.getInstance().ensurePowerUp();
		KeyPairGenerator keyPairGen;
		if (algorithm.equalsIgnoreCase("RSA")) {
			keyPairGen = new KeyPairGenerator("RSA");
			keyPairGen.ikeyGen = new RSAKeyPairGenerator();
		} else if (algorithm.equalsIgnoreCase("KCDSA")) {
			keyPairGen = new KeyPairGenerator("KCDSA");
			keyPairGen.ikeyGen = new KCDSAKeyPairGenerator();
		} else
			throw new IllegalArgumentException("algorithm is invalid: "
					+ algorithm);

		// Same self-test marking as Cipher.getInstance.
		keyPairGen.createdBySelfTest = Thread.holdsLock(CryptoContext.selfTestLock);
		ensureAccess(keyPairGen);
		return keyPairGen;
	}

	/**
	 * 기본 키 크기(2048비트)와 DSA-RNG-SHA1 PRNG로 초기화한다.
	 */
	public void initialize() {
		ensureAccess(this);
		// Replaces any PRNG assigned earlier.
		prng = PRNG.getPRNGInstance("DSA-RNG-SHA1");
		ikeyGen.initialize(defalutKeySize, prng);
	}

	/**
	 * KeyPairGenerator 객체를 keySize 비트 길이의 키를 생성할 수 있도록 DSA-RNG-SHA1 PRNG로 초기화한다.
	 * @param keySize 생성할 키의 비트 길이
	 */
	public void initialize (int keySize) {
		ensureAccess(this);
		prng = PRNG.getPRNGInstance("DSA-RNG-SHA1");
		initialize(keySize, prng);
	}

	/**
	 * KeyPairGenerator 객체를 keySize 비트 길이의 키를 생성할 수 있도록 초기화한다.
	 * 
	 * @param keySize
	 *            생성할 키의 비트 길이
	 * @param prng
	 *            Random Number Generator SHA-1, SEED, ARIA기반 Approved-PRNG
	 */
	public void initialize (int keySize, PRNG prng) {
		ensureAccess(this);
		this.prng = prng;
		ikeyGen.initialize(keySize, this.prng);
	}

	/**
	 * 초기화된 KeyPairGenerator 객체로 키쌍을 생성한다.
	 * @return 키쌍
	 */
	public KeyPair generateKeyPair() {
		ensureAccess(this);
		// Without an initialize call, prng is null and RSA or KCDSA is refused.
		if((algorithm.equals("RSA") || algorithm.equals("KCDSA")) && prng==null) throw new IllegalArgumentException("Approved-PRNG not assigned");
		return ikeyGen.generateKeyPair();
	}

	/**
	 * 초기화된 KeyPairGenerator 객체안에 저장된 공개키를 얻는다.
	 * @return 공개키
	 */
	public PublicKey getPublicKey() {
		ensureAccess(this);
		return ikeyGen.getPublicKey();
	}

	/**
	 * 초기화된 KeyPairGenerator 객체안에 저장된 개인키를 얻는다.
	 * @return 개인키
	 */
	public PrivateKey getPrivateKey() {
		ensureAccess(this);
		return ikeyGen.getPrivateKey();

	}

	private static void ensureAccess(KeyPairGenerator obj) {
		CryptoContext ctx = CryptoContext.getInstance();
		ctx.ensurePowerUp();

		int status = ctx.getStatus();
		String algorithm = obj.algorithm;
		boolean createdBySelfTest = obj.createdBySelfTest;

		switch(status) {
		case CryptoContext.GENERAL_MODE:
			break;
		case CryptoContext.APPROVED_MODE:
			// Only "RSA" passes here, so KCDSA generators are refused in APPROVED_MODE.
			if ( !(algorithm.equals("RSA") || algorithm.equals("RSA-OAEP")) )
				throw new CryptoContextException("APPROVED_MODE required");
			break;
		case CryptoContext.POWER_UP_TEST_PROCESSING:
			if (!createdBySelfTest)
				throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
			break;
		case CryptoContext.ON_ERROR:
			throw new CryptoContextException("access denied on ON_ERROR, "
					+ ctx.getMessage());
		case CryptoContext.INITIALIZED: // power up self test는 되어야 하고 다음 단계로 넘어가려하므로 예외 발생
		default:
			throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");
		}
	}
}
