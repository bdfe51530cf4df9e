package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * public interface KCDSAPrivateKey
 * 
 * KCDSA 인증에 사용되는 사용자 비밀값 참조 인터페이스
 */
public interface KCDSAPrivateKey extends KCDSAKey, PrivateKey {
	
	/**
	 * 사용자 비밀값 X
	 */
	public BigInteger getX();
	
}
