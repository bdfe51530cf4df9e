package dorlato.xcrypto;

import dorlato.xutil.ExceptionUtil;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * 보안 함수 실행시 현재의 보안 상태나 그와 관련된 예외 처리를 책임진다.
 * </br>BTW-Crypto는 운용 중 여러가지 모드로 기동할 수 있다.
 * 
 */
public class CryptoContext {
    /**
     * Tracing prints unless the property value is "false", in any case; an unset property also
     * prints.
     */
    public static final String STATUS_TRACED_PROP = "btwcrypto.status.traced";
    public static final String SELFTEST_TRACED_PROP = "btwcrypto.selftest.traced";
    public static final String SELFTEST_MODE_PROP = "btwcrypto.selftest.mode";
    public static final String BTWCRYPTO_JAR_PATH = "btwcrypto.jar.path";

    // 상태 값
    public static final int INSTALLED               = 0;
    /**
     * Status values double as indexes into statusString.
     */
    public static final int INITIALIZED             = 1;
    public static final int POWER_UP_TEST_PROCESSING= 2;
    public static final int POWER_UP_TEST_OK        = 3;
    public static final int GENERAL_MODE            = 4;
    public static final int APPROVED_MODE           = 5;
    public static final int ON_ERROR                = 9;

    /**
     * Created lazily by getInstance. Exactly one instance is shared by all factories.
     */
    private static CryptoContext ctx = null;
    private static final Object lock = new Object();
    private static final Object powerUpLock = new Object();
    /**
     * Package-private so the factories can test Thread.holdsLock on it.
     */
    static final Object selfTestLock = new Object();



    /**
     * Indexed by status code. Slots 6 to 8 are placeholders so that ON_ERROR (9) maps to index 9.
     */
    private final String[] statusString = {
        "INTALLED",
        "INITIALIZED",
        "POWER_UP_TEST_PROCESSING",
        "POWER_UP_TEST_OK",
        "GENERAL_MODE",
        "APPROVED_MODE",
        " ",
        " ",
        " ",
        "ON_ERROR",
    };


    private int status;
    private String message;
    private CryptoContext() {
        status =  0;
        message = null;
        // getInstance sets INITIALIZED again through setStatus, which also traces it.
        status = INITIALIZED;
    }
    
    /**
     * @return CryptoContext instance 싱글톤
     */
    public static CryptoContext getInstance() {
        if (ctx == null) {
            synchronized (lock) {
                // The second null check runs under lock, so two threads passing the first check
                // still create one instance.
                if (ctx == null) {
                    ctx = new CryptoContext();
                    ctx.setStatus(INITIALIZED);
                }
            }
        }
        return ctx;
    }

    /**
     * 아직 INITIALIZED 상태이면 power-up self test를 수행한다.
     */
    public void ensurePowerUp() {
        if (getStatus() == INITIALIZED) {
            synchronized(powerUpLock) {
                // Rechecked under powerUpLock so only one thread runs the self test. The others
                // wait and then see the new status.
                if(getStatus() == INITIALIZED) {
                    powerUpSelfTest();
                }
            }
        }
    }
    
    /**
     * 최근 상태값을 반환한다.
     * <li>0 : Installed
     * <li>1 : Initialized
     * <li>2 : Power-up test processing
     * <li>3 : Power-up test ok
     * <li>4 : General mode
     * <li>5 : Approved mode
     * <li>9 : On error
     * @return 상태값
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * 최근 상태 메시지를 반환한다.
     * @return 상태 메시지
     */
    public String getMessage() {
        return message;
    }

    /**
     * 현재 상태값을 설정한다.
     * @param status 상태 값
     */
    private void setStatus(int status) {
        // Java monitors are reentrant, so locking again in the two-argument setStatus does not
        // block.
        synchronized(lock) {
            setStatus(status, null);
        }
    }
    
    /**
     * 현재 상태값과 메시지를 설정한다.
     * @param obStatus 상태값
     * @param msg 상태 메시지
     */
    private void setStatus(int obStatus, String msg) {
        synchronized(lock) {
            status = obStatus;
            if (msg == null)
                message = statusString[obStatus];
            else
                message = msg;
            String prop = System.getProperty(STATUS_TRACED_PROP);
            if (prop == null || !prop.equalsIgnoreCase("false"))
                System.out.println("<status> set : " + status + " (" + message + ")");
        }
    }
    
    /**
     * 보안함수 실행 모드를 결정한다.
     * @param approved true이면 APPROVED_MODE false이면 GENERAL_MODE로 설정한다.
     */
    public void setApprovedMode(boolean approved) {
        // Inside powerUpSelfTest the status is already POWER_UP_TEST_OK, so this call returns
        // without recursing.
        ensurePowerUp();
        synchronized(lock) {
            // INSTALLED, INITIALIZED, POWER_UP_TEST_PROCESSING and ON_ERROR are refused.
            if (status != POWER_UP_TEST_OK
                    && status != GENERAL_MODE
                    && status != APPROVED_MODE) {
                throw new IllegalStateException("BTW-Crypto's status is invalid");
            }

            if (approved)
                setStatus(APPROVED_MODE);
            else
                setStatus(GENERAL_MODE);
        }
    }

    /**
     * self test를 수행한다.
     * 상태를 POWER_UP_TEST_PROCESSING, POWER_UP_TEST_OK를 거쳐 GENERAL_MODE로 설정한다.
     * 실패하면 ON_ERROR로 설정하고 false를 반환한다.
     */
    public boolean powerUpSelfTest() {
        // selfTestLock이 잡혀 있는 동안 생성된 객체는 POWER_UP_TEST_PROCESSING 상태에서도 사용할 수 있다.
        synchronized(lock) {
            // While selfTestLock is held, objects built by the factories record createdBySelfTest.
            synchronized(selfTestLock) {
                setStatus(POWER_UP_TEST_PROCESSING);
                try {
                    // On success the status ends as GENERAL_MODE. Any Throwable moves it to
                    // ON_ERROR.
                    setStatus(POWER_UP_TEST_OK);
                    setApprovedMode(false);
                } catch (Throwable th) {
                    String msg
                        = "BTW-Crypto's power-up self test failed: " + th
                        + "\n<caused> " + ExceptionUtil.getStackTrace(th);
                    System.out.println("TEST: " + msg);

                    // Failure is reported through the status and the return value, not by
                    // throwing.
                    setStatus(ON_ERROR, msg);
                    return false;
                }                
            }
            return true;
        }
    }

    /**
     * RNG 테스트를 수행한다. 입력 배열 2개의 내용을 비교하여 같으면 상태를 ON_ERROR로 바꾼다.
     * @param beforeBytes 비교 대상 배열 1
     * @param nextBytes 비교 대상 배열 2
     * @return 같지 않으면 true, 같으면 상태를 ON_ERROR로 바꾸고 false를 리턴
     */
    public boolean conditionalRNGTest(byte[] beforeBytes, byte[] nextBytes) {
        // Arrays.equals treats two null arrays as equal, so that case also sets ON_ERROR.
        if (!Arrays.equals(beforeBytes, nextBytes)) {
            return true;
        } else {
            setStatus(ON_ERROR, "should not beforeBytes is same with nextBytes");
            return false;
        }
    }

    /**
     * 키쌍 테스트를 수행한다. x == x2 인지 테스트함.
     * @param x        비교 대상 값 1
     * @param x2       비교 대상 값 2
     * @return        같다면 true, 아니면 상태를 ON_ERROR로 바꾸고 false를 리턴
     */
    public boolean conditionalKeyPairTest(BigInteger x, BigInteger x2) {
        // Compares numeric value. A null argument throws NullPointerException.
        if (x.compareTo(x2) == 0) {
            return true;
        } else {
            setStatus(ON_ERROR, "x must be same with x2");
            return false;
        }
    }
    
  
    public boolean conditionalKeyPairTest(boolean bCorrect) {
            if (bCorrect)  {
                return true;
            }
            else {
                setStatus(ON_ERROR, "key-pair verification test failed");
                return false;
            }
    }
    
}
