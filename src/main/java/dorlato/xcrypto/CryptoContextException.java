package dorlato.xcrypto;

/**
 * 보안 함수의 실행 환경에서 BTW-Crypto가 실행 가능한 상태가 아닐 때 발생한다.
 */
public class CryptoContextException extends java.lang.RuntimeException {
	private static final long serialVersionUID = 6665017780307258759L;

	/**
	 * Unchecked, so callers of the factories need not declare it. Every ensureAccess throws it.
	 */
	public CryptoContextException() {
    }

    public CryptoContextException(String msg) {
        super(msg);
    }

    public CryptoContextException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs an exception with a nested exception.
     */
    public CryptoContextException(Throwable cause) {
        super(cause);
    }
}
