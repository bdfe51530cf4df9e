package dorlato.jce.provider.kcdsa;

/**
 * public interface KCDSAKey
 * 
 *  KCDSA 인증에 필요한 키 기능에 대한 인터페이스
 */
public interface KCDSAKey {
	
	/**
	 * KCDSA engine init casts this to KCDSAParameterSpec, so signing keys need that type.
	 */
	public KCDSAParams getParams();
	
}
