package dorlato.jce.provider.kcdsa;

import dorlato.xcrypto.SignatureSpi;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

/**
 * Signature engine that turns the key values into byte arrays and leaves all signing and
 * verification work to a KCDSASignTool built for the given hash name.
 */
public class KCDSA extends SignatureSpi {

	private KCDSAParameterSpec params = null;
	private KCDSASignTool tool = null;
	
	public KCDSA(String hashAlg) {
		tool = new KCDSASignTool(hashAlg);
	}
	
	/**
	 * key로 부터 사용자 위비밀값 X값을 얻어, 서명 알고리즘을 초기화 함
	 */
	protected void engineInitSign(PrivateKey privateKey)
			throws InvalidKeyException {
			
		// The key must be a KCDSAPrivateKeyDorlato with KCDSAParameterSpec params, or the casts
		// throw ClassCastException. getSecretX throws when x is unset.
		BigInteger x = ((KCDSAPrivateKeyDorlato)privateKey).getSecretX();
		params = ((KCDSAParameterSpec)((KCDSAPrivateKeyDorlato)privateKey).getParams());
		
		// toByteArray gives the two's-complement form, which may carry a leading zero byte when
		// the top bit is set.
		byte[] _x = x.toByteArray();
		byte[] _p = params.getP().toByteArray();
		byte[] _q = params.getQ().toByteArray();
		byte[] _g = params.getG().toByteArray();
		
		tool.initSign(_p, _q, _g, _x);
	}

	protected void engineInitSign(PrivateKey privateKey, SecureRandom random)
	throws InvalidKeyException {
		engineInitSign(privateKey);
	}
	
	/**
	 * 사용자 신원자가 사용하는 공개 키값 Y를 얻음
	 */
	protected void engineInitVerify(PublicKey publicKey)
			throws InvalidKeyException {
		
		/* 1. KCDSA Public Initialize Code */
		BigInteger y = ((KCDSAPublicKeyDorlato)publicKey).getY();
		// Replaces any params kept from an earlier initSign, so one instance follows whichever key
		// it was initialised with last.
		params = ((KCDSAParameterSpec)((KCDSAPublicKeyDorlato)publicKey).getParams());
		
		byte[] _y = y.toByteArray();
		byte[] _p = params.getP().toByteArray();
		byte[] _q = params.getQ().toByteArray();
		byte[] _g = params.getG().toByteArray();
		
		tool.initVerify(_p, _q, _g, _y);
	}

	protected Object engineGetParameter(String param)
			throws InvalidParameterException {
		throw new InvalidParameterException("this method is deprecated...");
	}

	protected void engineSetParameter(String param, Object value)
			throws InvalidParameterException {
		throw new InvalidParameterException("KCDSA is not need SetParameter");
	}

	protected void engineSetParameter(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		/* 이 알고리즘은 매개 변수를 파라메터로 사용하지 않습니다. */
	}

	/**
	 * 서명 수행 함수
	 */
	protected byte[] engineSign() throws SignatureException {
		return tool.sign();
	}

	/**
	 * 서명 알고리즘에 수시로 서명 메시지를 업데이트 함.
	 */
	protected void engineUpdate(byte b) throws SignatureException {
		try {
			// The tool only accepts arrays, so the single byte is wrapped in a one-element array.
			byte[] bytes = new byte[1];
			bytes[0] = b;
			tool.update(bytes);
		} catch (Exception e) {
			throw new SignatureException("update failed : " + e.getMessage());
		}
	}

	/**
	 * 서명 알고리즘에 수시로 서명 메시지를 업데이트 함.
	 */
	protected void engineUpdate(byte[] b, int off, int len)
			throws SignatureException {
		try {
			// A copy is made only for a proper sub-range. A call that covers the whole array
			// passes b itself.
			byte[] data = b;
			// 지정된 범위만 서명 메시지로 사용
			if (b != null && off >= 0 && len >= 0 && off + len <= b.length
					&& (off != 0 || len != b.length)) {
				data = Arrays.copyOfRange(b, off, off + len);
			}
			tool.update(data);
		} catch (Exception e) {
			throw new SignatureException("update failed : " + e.getMessage());
		}
	}

	/**
	 * 서명 알고리즘의 서명값 검증 함수
	 */
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		return tool.verify(sigBytes);
	}
	
	/**
	 * The name passed to the tool selects the hash used with the signature.
	 */
	public static class KCDSA_HAS160 extends KCDSA {
		public KCDSA_HAS160(){
			super("kcdsa1WithHAS160");
		}
	}
	
	public static class KCDSA_SHA1 extends KCDSA {
		public KCDSA_SHA1(){
			super("kcdsa1WithSHA1");
		}
	}
}
