/*
 * Declares the engine operations Mac delegates to: init with a key and optional parameters, byte
 * or array updates, finishing, length query, reset, and a clone that Mac.clone relies on for an
 * independent copy.
 */
package dorlato.xcrypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public abstract class MacSpi {

	protected abstract void engineInit(Key key, AlgorithmParameterSpec p)
			throws InvalidKeyException, InvalidAlgorithmParameterException;

	protected abstract void engineUpdate(byte input);

	protected abstract void engineUpdate(byte[] input, int offset, int len);

	protected abstract byte[] engineDoFinal();

	protected abstract int engineGetMacLength();

	protected abstract void engineReset();

	@Override
	public abstract Object clone() throws CloneNotSupportedException;

}
