/*
 * Abstract engine contract that Signature delegates to, forwarding key setup, data updates and the
 * final sign or verify call to the concrete RSA and KCDSA classes it creates.
 */
package dorlato.xcrypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class SignatureSpi
{
	protected abstract void engineInitVerify(PublicKey publicKey) throws InvalidKeyException;

	protected abstract void engineInitSign(PrivateKey privateKey) throws InvalidKeyException;

	/**
	 * Signature does not call this overload or either engineSetParameter method, yet every
	 * subclass must still implement them.
	 */
	protected abstract void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException;

	protected abstract byte[] engineSign() throws SignatureException;

	protected abstract boolean engineVerify(byte[] sigBytes) throws SignatureException;

	protected abstract void engineUpdate(byte b) throws SignatureException;

	protected abstract void engineUpdate(byte[] b, int off, int len) throws SignatureException;

	protected abstract void engineSetParameter(String param, Object value) throws InvalidParameterException;

	protected abstract void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException;
}
