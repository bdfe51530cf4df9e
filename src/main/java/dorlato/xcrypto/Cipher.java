package dorlato.xcrypto;

import dorlato.jce.provider.cipher.ARIA;
import dorlato.jce.provider.cipher.DES;
import dorlato.jce.provider.cipher.RC2;
import dorlato.jce.provider.cipher.RC4;
import dorlato.jce.provider.cipher.Rijndael;
import dorlato.jce.provider.cipher.SEED2;
import dorlato.jce.provider.cipher.TripleDES;
import dorlato.jce.provider.rsa.RSACipherPKCS1;
import dorlato.jce.provider.rsa.RSACipherPKCS1_OAEP_SHA1;
import dorlato.xutil.ExceptionUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * 본 클래스는 암호화 알고리즘을 제공한다. 즉 SEED, ARIA, AES, DES, DES-EDE,
 * RC2, RC4, RSA, RSA-OAEP 그리고 Modes of Operation을 지원한다.
 */
public class Cipher {
	/**
	 * 본 멤버 상수 필드는 암호화 운영 모드를 나타내는 constant이다.
	 */
    public static final int ENCRYPT_MODE = 1;
    /**
	 * 본 멤버 상수 필드는 복호화 운영 모드를 나타내는 constant이다.
	 */
    public static final int DECRYPT_MODE = 2;
    /**
     * wrap 운영 모드를 나타내는 constant이다.
     * init() 에서 ENCRYPT_MODE 로 바뀌어 처리된다.
     */
    public static final int WRAP_MODE = 3;
    /**
     * unwrap 운영 모드를 나타내는 constant이다.
     * init() 에서 DECRYPT_MODE 로 바뀌어 처리된다.
     */
    public static final int UNWRAP_MODE = 4;


    /**
     * 본 멤버 상수 필드는 SecretKey를 나타내는 constant이다.
     */
    public static final int SECRET_KEY = 1;
    /**
	 * 본 멤버 상수 필드는 PublicKey를 나타내는 constant이다.
	 */
    public static final int PUBLIC_KEY = 2;
    /**
	 * 본 멤버 상수 필드는 PrivateKey를 나타내는 constant이다.
	 */
    public static final int PRIVATE_KEY = 3;

    /**
     * State before any successful init. update and doFinal reject every state other than
     * ENCRYPT_MODE or DECRYPT_MODE, so calling them before init throws.
     */
    public static final int UNINITIALIZED = 0;
    
    
    /**
     * Engine chosen by getInstance. Every operation is delegated to it.
     */
    private CipherSpi icipher;

    /**
     * Holds the opMode last passed to the engine. It is assigned only after engineInit returns, so
     * a failed init keeps the earlier state.
     */
    private int state = UNINITIALIZED;
    /**
     * Fixed at construction. It lets ensureAccess allow this object while the status is
     * POWER_UP_TEST_PROCESSING.
     */
    private boolean createdBySelfTest = false;

    /**
	 * 사용하는 암호화 알고리즘 이름을 갖는 private 멤버 필드이다.
	 */
    private String algorithm;
    /**
     * Instances come only from getInstance, which also sets icipher and createdBySelfTest.
     */
    private Cipher(String apiAlgorithm) {
        algorithm = apiAlgorithm;
    }


    /**
     * SEED, ARIA, AES, DES, TripleDES, RC2, RC4, RSA 또는 RSA-OAEP 알고리즘의 Cipher 인스턴스를 생성한다.
     * 생성된 Cipher 인스턴스는 init(), update(), doFinal() 그리고
	 * getAlgorithm(), getBlockSize(), getOutputSize() 메소드를 제공한다.
	 * "ALGORITHM/MODE/PADDING" 형식의 문자열을 사용하면 MODE, PADDING 이 설정된다.
	 * @param algorithm 아래 중에 하나로 시작하고,  "/MODE/PADDING" 내용을 더 포함할 수 있다.
     * <li>-알고리즘 : "SEED","ARIA","AES","TRIPLEDES","DES-EDE","DESEDE","DES","RC2","RC4","RSA-OAEP","RSA"</li>
     * @return Cipher 객체
	 */
    public static Cipher getInstance(String algorithm) {
        // Power up first, so the first call runs the self test before ensureAccess reads the
        // status.
        CryptoContext.getInstance().ensurePowerUp();

        if (algorithm == null)
            throw new IllegalArgumentException("algorithm is null");

        // Names match by prefix after upper-casing, so "aes/CBC/PKCS5Padding" selects AES. Mode
        // and padding are cut from the original string below.
        String upperAlgorithm = algorithm.toUpperCase();
        Cipher cipher;
        if (upperAlgorithm.startsWith("SEED")) {
            // The stored name is canonical, not the caller's string. wrap, unwrap and ensureAccess
            // compare against these exact names.
            cipher = new Cipher("SEED");
            cipher.icipher = new SEED2();
        } else if (upperAlgorithm.startsWith("ARIA")) {
            cipher = new Cipher("ARIA");
            cipher.icipher = new ARIA();
        } else if (upperAlgorithm.startsWith("AES")) {
            cipher = new Cipher("AES");
            cipher.icipher = new Rijndael();
        }else if (upperAlgorithm.startsWith("TRIPLEDES")
                  || upperAlgorithm.startsWith("DES-EDE")
                  || upperAlgorithm.startsWith("DESEDE")) {
            // The triple-DES names are tested before plain "DES", which is a prefix of each of
            // them.
            cipher = new Cipher("DES-EDE");
            cipher.icipher = new TripleDES();
        } else if (upperAlgorithm.startsWith("DES")) {
            cipher = new Cipher("DES");
            cipher.icipher = new DES();
        } else if (upperAlgorithm.startsWith("RC2")) {
            cipher = new Cipher("RC2");
            cipher.icipher = new RC2();
        }  else if (upperAlgorithm.startsWith("RC4")) {
                cipher = new Cipher("RC4");
                cipher.icipher = new RC4();
        }  else if (upperAlgorithm.startsWith("RSA-OAEP")) {
            // Tested before plain "RSA", since "RSA" is a prefix of "RSA-OAEP".
            cipher = new Cipher("RSA-OAEP");
            cipher.icipher = new RSACipherPKCS1_OAEP_SHA1();
        } else if (upperAlgorithm.startsWith("RSA")) {
            cipher = new Cipher("RSA");
            cipher.icipher = new RSACipherPKCS1();
        } else
            throw new IllegalArgumentException ("algorithm is invalid: " + algorithm);

        // With no slash the engine keeps its own mode and padding. One slash without a second is
        // rejected. Example: "SEED/CBC/PKCS5Padding" gives pos2=4 and pos3=8, so mode is "CBC" and
        // padding is "PKCS5Padding". Any later slash stays inside the padding text.
        int pos2 = algorithm.indexOf("/");
        if (pos2 >= 0) {
            int pos3 = algorithm.indexOf("/", pos2+1);
            if (pos3 < 0)
                throw new IllegalArgumentException ("algorithm-transformation is invalid: " + algorithm);

            try {
                String mode = algorithm.substring(pos2+1, pos3);
                String padding = algorithm.substring(pos3+1);
                cipher.icipher.engineSetMode(mode);
                cipher.icipher.engineSetPadding(padding);
            } catch (Exception ex) {
                throw new IllegalArgumentException ("algorithm-transformation is invalid: " + algorithm
                    + "\n<caused> " + ExceptionUtil.getStackTrace(ex));
            }
        }

        // True only when this thread holds selfTestLock, which is inside powerUpSelfTest.
        cipher.createdBySelfTest = Thread.holdsLock(CryptoContext.selfTestLock);
        // Checked once the object is complete, so in APPROVED_MODE an unapproved algorithm fails
        // here rather than at first use.
        ensureAccess(cipher);
        return cipher;
    }

    
    /**
	 * 암호화 또는 복호화를 위해 암호화키로 Cipher를 초기화한다.
	 * WRAP_MODE는 ENCRYPT_MODE로, UNWRAP_MODE는 DECRYPT_MODE로 바뀌어 처리된다.
	 * @param opMode ENCRYPT_MODE, DECRYPT_MODE, WRAP_MODE 또는 UNWRAP_MODE 파라미터이다.
	 * @param key 암호화 또는 복호화시 사용하는 암호화 키 파라미터
	 * @throws InvalidKeyException
	 */
    public final void init (int opMode, Key key) throws InvalidKeyException {
        ensureAccess(this);
        if (opMode != ENCRYPT_MODE
            && opMode != DECRYPT_MODE
            && opMode != WRAP_MODE
            && opMode != UNWRAP_MODE)
            throw new IllegalArgumentException("invalid opMode : " + opMode);

        // WRAP_MODE and UNWRAP_MODE are accepted only by this overload. The engine and state only
        // ever see 1 or 2.
        if(opMode == WRAP_MODE) { opMode = ENCRYPT_MODE;}
        else if(opMode == UNWRAP_MODE) { opMode = DECRYPT_MODE; }

        // No random source is supplied; null is passed through.
        icipher.engineInit(opMode, key, (SecureRandom)null);
        state = opMode;
    }
    /**
	 * 암호화 모드 또는 복호화 모드를 지정하고, 암호화키와 알고리즘 파라미터로 Cipher를 초기화한다.
	 * @param opMode 암호화 운영 모드 또는 복호화 운영 모드를 나타내는 ENCRYPT_MODE 또는 DECRYPT_MODE 파라미터이다.
	 * @param key 암호화 또는 복호화시 사용하는 암호화 키 파라미터
	 * @param params 암호화 알고리즘에 대한 파라메터 스펙
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 */
    public final void init (int opMode, Key key,
                            AlgorithmParameterSpec params)
        throws InvalidKeyException, InvalidAlgorithmParameterException {

        ensureAccess(this);
        // Unlike init(int, Key), this overload refuses WRAP_MODE and UNWRAP_MODE.
        if (opMode != ENCRYPT_MODE && opMode != DECRYPT_MODE)
            throw new IllegalArgumentException("invalid opMode : " + opMode);

        icipher.engineInit(opMode, key, params, (SecureRandom)null);
        state = opMode;
    }

   

    /**
	 * 데이터의 암호화 또는 복호화를 수행한다.
	 * @param input 암호화 또는 복호화 하고자 하는 입력 데이터
	 * @return 암호화 또는 복호화를 거친 출력 데이터
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
    public final byte[] doFinal(byte[] input)
        throws IllegalBlockSizeException, BadPaddingException {

        ensureAccess(this);
        if (state !=  ENCRYPT_MODE && state !=  DECRYPT_MODE)
            throw new IllegalArgumentException("object not initialized");
        // A null input throws NullPointerException when input.length is read.
        return icipher.engineDoFinal(input, 0, input.length);
    }

     /**
	 * 데이터의 암호화 또는 복호화를 수행한다.
	 * @param input 암호화 또는 복호화 하고자 하는 입력 데이터
	 * @param off 입력 데이터의 참조 시작 위치
	 * @param len 입력 데이터의 참조 길이
	 * @return output 암호화 또는 복호화를 거친 출력 값을 참조한다.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException
	 */
    public final byte[] doFinal(byte[] input, int off, int len)
        throws IllegalBlockSizeException, BadPaddingException {

        ensureAccess(this);
        if (state !=  ENCRYPT_MODE && state !=  DECRYPT_MODE)
            throw new IllegalArgumentException("object not initialized");
        return icipher.engineDoFinal(input, off, len);
    }

    /**
	 * 입력 데이터를 암호화 또는 복호화 단위로 처리하고 암호화 또는 복호화된 데이터를 반환한다.
	 * @param input 암호화 또는 복호화 할 입력 데이터
	 * @return output 암호화 또는 복호화된 결과 데이터를 저장하는 배열 객체를 반환한다.
	 */
    public final byte[] update(byte[] input) {
        // A null input throws NullPointerException here, before the status check.
        return update(input, 0, input.length);
    }
    /**
	 * 입력 데이터를 암호화 또는 복호화 단위로 처리하고 암호화 또는 복호화된 데이터를 반환한다.
	 * @param input 암호화 또는 복호화 할 입력 데이터
	 * @param off 입력 데이터의 참조 시작 위치
	 * @param len 입력 데이터의 참조 길이
	 * @return output 암호화 또는 복호화된 결과 데이터를 저장하는 배열 객체를 반환한다.
	 */
    public final byte[] update(byte[] input, int off, int len) {
        ensureAccess(this);
        if (state !=  ENCRYPT_MODE && state !=  DECRYPT_MODE)
            throw new IllegalArgumentException("object not initialized");
        return icipher.engineUpdate(input, off, len);
    }

    /**
     * 키를 암호화(wrap)한다.
     * SEED, ARIA, RSA-OAEP 알고리즘만 지원하며, RSA-OAEP로 비대칭 키를 wrap할 수는 없다.
     * @param key 암호화할 키 정보
     * @return 암호화된 결과값
     * @throws IllegalBlockSizeException
     * @throws InvalidKeyException
     */
    public byte[] wrap( Key key )
        throws IllegalBlockSizeException, InvalidKeyException{
        ensureAccess(this);
        // Only the canonical names "SEED", "ARIA" and "RSA-OAEP" set by getInstance are accepted.
        if(!(algorithm.equals("SEED") || algorithm.equals("ARIA") || algorithm.equals("RSA-OAEP"))){
            throw new RuntimeException("not Supported... this Algorithm " +algorithm);
        }
        if(algorithm.equals("RSA-OAEP")){
            // With RSA-OAEP, any PrivateKey or PublicKey is refused, so only other keys such as
            // secret keys can be wrapped.
            if((key instanceof PrivateKey) || key instanceof PublicKey){
                throw new RuntimeException("not Supported...Asymmetric Key wrap with RSA");
            }
        }
        return icipher.engineWrap(key);
    }

    /**
     * 암호화(wrap)된 키를 복호화(unwrap)한다.
     * SEED, ARIA, RSA-OAEP 알고리즘만 지원하며, RSA-OAEP로 비대칭 키를 unwrap할 수는 없다.
     * @param wrappedKey 암호화된 키
     * @param wrappedKeyAlgorithm 암호화된 키의 알고리즘
     * @param wrappedKeyType 암호화된 키의 종류(SECRET_KEY, PUBLIC_KEY, PRIVATE_KEY)
     * @return 복호화된 키
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public Key unwrap( byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType )
        throws InvalidKeyException, NoSuchAlgorithmException{
        ensureAccess(this);
        
        if(!(algorithm.equals("SEED") || algorithm.equals("ARIA") || algorithm.equals("RSA-OAEP"))){
            throw new RuntimeException("not Supported... this Algorithm " + algorithm);
        }
        if(algorithm.equals("RSA-OAEP")){
            // The refusal depends on the declared wrappedKeyType, not on the bytes.
            if(wrappedKeyType == PRIVATE_KEY || wrappedKeyType == PUBLIC_KEY){
                throw new RuntimeException("not Supported...Asymmetric Key unwrap with RSA");
            }
        }
        return icipher.engineUnwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType );
       
    }    

    /**
	 * Cipher 객체에 설정된 암호화 알고리즘 정보를 반환한다.
	 * @return 자신의 Cipher 객체의 알고리즘 정보를 String 타입으로 반환한다.
	 */
    public final String getAlgorithm() {
        // Even this getter goes through the status check, so it throws in ON_ERROR.
        ensureAccess(this);
        return algorithm;
    }

    /**
	 * 현재 설정된 암호화 알고리즘의 블록 크기를 반환한다.
	 * @return 자신의 Cipher 객체의 블록 크기를 반환한다.
	 */
    public final int getBlockSize() {
        ensureAccess(this);
        return icipher.engineGetBlockSize();
    }

    /**
	 * 블록 단위의 입력 데이터에 대해 암호화 블록과 최종 블록의 블록 단위를 추정한다.
	 * @param inputLen 암호화 또는 복호화 처리될 입력 데이터 크기
	 * @return 변환될 암호화 또는 복호화된 결과 데이터의 블록 크기
	 */
    public final int getOutputSize(int inputLen) {
        ensureAccess(this);
        return icipher.engineGetOutputSize(inputLen);
    }

    /**
     * 복제는 지원하지 않는다.
     * @throws CloneNotSupportedException 항상 발생한다.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
    /**
     * Shared gate run by every checked method. ensurePowerUp runs first, so INITIALIZED is
     * normally left before the switch. A failed self test leaves ON_ERROR.
     */
    private static void ensureAccess(Cipher obj) {
        CryptoContext ctx = CryptoContext.getInstance();
        ctx.ensurePowerUp();
        int status = ctx.getStatus();
        String algorithm = obj.algorithm;
        boolean createdBySelfTest = obj.createdBySelfTest;


        //      GENERAL_MODE         : 모든 알고리즘 실행 가능
        //      APPROVED_MODE        : SEED, ARIA, RSA-OAEP 만 실행 가능
        //      POWER_UP_TEST_PROCESSING : self test 중 생성된 객체만 실행 가능
        //      ON_ERROR             : 어떤 함수도 실행 될수 없음

        switch(status) {
        case CryptoContext.GENERAL_MODE:
            break;
        case CryptoContext.APPROVED_MODE:
            // In APPROVED_MODE only these three canonical names may run.
            if ( !(algorithm.equals("SEED") || algorithm.equals("ARIA")||algorithm.equals("RSA-OAEP")) )
                throw new CryptoContextException("APPROVED_MODE required");
            break;
        case CryptoContext.POWER_UP_TEST_PROCESSING:
            if (!createdBySelfTest)
                throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
            break;
        // setApprovedMode refuses ON_ERROR, and ensurePowerUp acts only on INITIALIZED. From here
        // every checked call throws.
        case CryptoContext.ON_ERROR:
            throw new CryptoContextException("access denied on ON_ERROR, "
                    + ctx.getMessage());
        case CryptoContext.INITIALIZED: // power up self test는 되어야 하고 다음 단계로 넘어가려하므로 예외 발생
        // INSTALLED and POWER_UP_TEST_OK also land here.
        default:
            throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");
        }
    }
}
