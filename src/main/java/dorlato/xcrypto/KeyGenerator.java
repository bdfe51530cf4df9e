package dorlato.xcrypto;

import dorlato.jce.provider.key.ARIAKeyGenerator;
import dorlato.jce.provider.key.DESKeyGenerator;
import dorlato.jce.provider.key.RC2KeyGenerator;
import dorlato.jce.provider.key.RC4KeyGenerator;
import dorlato.jce.provider.key.SEEDKeyGenerator;
import dorlato.jce.provider.key.TripleDESKeyGenerator;

import javax.crypto.SecretKey;

/**
 * Status-gated wrapper around a KeyGeneratorSpi, built like Cipher.
 */
public class KeyGenerator {
	/**
	 * 멤버변수명 :iKeyGen<br>
	 * 설명: KeyGeneratorSpi클래스 객체<br>
	 */
	public KeyGeneratorSpi iKeyGen = null;
	/**
	 * 멤버변수명 :prng<br>
	 * 설명: PRNG클래스 객체<br>
	 */
	private PRNG prng = null;
	/**
	 * 멤버변수명 :algorithm<br>
	 * 설명: 사용할 알고리즘<br>
	 */
	public String algorithm = null;
	/**
	 * Set only in getInstance.
	 */
	private boolean createdBySelfTest = false;
	/**
	 * KeyGenerator의 생성자이다.
	 * <li>1.SEED, ARIA인 경우 PRNG를 set해주지 않으면 키 생성시 예외를 발생한다.
	 * @param Algorithm 사용될 대칭키 암호화 알고리즘 정보
	 */
	public KeyGenerator(String Algorithm) {
		// A directly constructed instance keeps iKeyGen null and createdBySelfTest false. Only
		// getInstance sets them.
		algorithm = Algorithm;
	}
	
	/**
	 * 랜덤 키를 생성한다. 
	 * @return 생성된 대칭키
	 */
	public SecretKey generateKey()
	{
		ensureAccess(this);
		// SEED and ARIA require an init call that assigned prng first.
		if((algorithm.equals("SEED") || algorithm.equals("ARIA")) && prng == null) throw new IllegalArgumentException("Approved-PRNG not assigned");
		return iKeyGen.engineGenerateKey();
	}
	
	
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * KeyGenerator 객체를 생성한다.
	 * @param algorithm 사용할 KeyGenerator알고리즘 String(ARIA, SEED, DES, DES-EDE, RC2, RC4)
	 * @return KeyGenerator 객체
	 */
	public static KeyGenerator getInstance(String algorithm) {
		CryptoContext.getInstance().ensurePowerUp();
		if (algorithm == null) {
			throw new IllegalArgumentException("algorithm is null");
		}
		KeyGenerator keyGen;
		// Names must match exactly, ignoring case. Unlike Cipher, "DESEDE" and "TRIPLEDES" are not
		// accepted.
		if (algorithm.equalsIgnoreCase("ARIA")) {
			keyGen = new KeyGenerator("ARIA");
			keyGen.iKeyGen = new ARIAKeyGenerator();
		} else if (algorithm.equalsIgnoreCase("SEED")){
			keyGen = new KeyGenerator("SEED");
			keyGen.iKeyGen = new SEEDKeyGenerator();
		} else if (algorithm.equalsIgnoreCase("DES")){
			keyGen = new KeyGenerator("DES");
			keyGen.iKeyGen = new DESKeyGenerator();
		} else if (algorithm.equalsIgnoreCase("DES-EDE")){
			keyGen = new KeyGenerator("DES-EDE");
			keyGen.iKeyGen = new TripleDESKeyGenerator();
		} else if (algorithm.equalsIgnoreCase("RC2")){
			keyGen = new KeyGenerator("RC2");
			keyGen.iKeyGen = new RC2KeyGenerator();
		} else if (algorithm.equalsIgnoreCase("RC4")){
			keyGen = new KeyGenerator("RC4");
			keyGen.iKeyGen = new RC4KeyGenerator();
		} else
			throw new IllegalArgumentException("algorithm is invalid: " + algorithm);

		// Same self-test marking as Cipher.getInstance.
		keyGen.createdBySelfTest = Thread.holdsLock(CryptoContext.selfTestLock);
		ensureAccess(keyGen);
		return keyGen;
	}

	/**
	 * KeyGenerator 객체를 DSA-RNG-SHA1 PRNG로 초기화한다.
	 * @param keysize  생성할 랜덤키의 비트 길이를 입력한다.
	 */
	public void init(int keysize) {
		ensureAccess(this);
		// Replaces any PRNG assigned earlier.
		prng = PRNG.getPRNGInstance("DSA-RNG-SHA1");
		init(keysize, prng);
	}
	
	/**
	 * KeyGenerator 객체를 초기화한다. ARIA는 키 크기가 필요하므로 사용할 수 없다.
	 * @param prng  Random Number Generator SHA-1, SEED, ARIA기반 Approved-PRNG
	 */
	public void init (PRNG prng) {
		ensureAccess(this);
		if(algorithm=="ARIA") throw new IllegalArgumentException("ARIA needs KeySize");
		this.prng = prng;
		// The PRNG is handed to the engine as its SecureRandom.
		iKeyGen.engineInit(this.prng);
	}

	/**
	 * KeyGenerator 객체를 초기화한다.
	 * @param keysize 생성할 랜덤키의 비트 길이를 입력한다.
	 * @param prng  Random Number Generator SHA-1, SEED, ARIA기반 Approved-PRNG
	 */
	public void init (int keysize, PRNG prng) {
        ensureAccess(this);
		this.prng = prng;
		iKeyGen.engineInit(keysize, this.prng);
	}
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(" not Supported");
	}
	private static void ensureAccess(KeyGenerator obj) {
        CryptoContext ctx = CryptoContext.getInstance();
        ctx.ensurePowerUp();

        int status = ctx.getStatus();
        String algorithm = obj.algorithm;
        boolean createdBySelfTest = obj.createdBySelfTest;

        switch(status) {
        case CryptoContext.GENERAL_MODE:
            break;
        case CryptoContext.APPROVED_MODE:
            // In APPROVED_MODE only SEED and ARIA generators may run.
            if ( !(algorithm.equals("SEED") || algorithm.equals("ARIA")) )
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
