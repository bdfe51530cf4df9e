package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;
import java.security.PublicKey;

/**
 * public interface KCDSAPublicKey
 * 
 * KCDSA 인증에 사용되는 공개값 참조 인터페이스
 */
public interface KCDSAPublicKey extends KCDSAKey, PublicKey {
	
	/**
	 * 사용자의 검증정보
	 */
	public BigInteger getY();
	
}
