package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;

/**
 * public interface KCDSAParams
 * 
 * KCDSA 인증에 사용되는 파라메터들의 접근을 위한 인터페이스
 */
public interface KCDSAParams{
	
	public BigInteger getP();
	
	public BigInteger getQ();
	
	public BigInteger getG();
}
