/*
 * KeyGenerator's init passes its PRNG, a SecureRandom, here; generateKey then calls
 * engineGenerateKey.
 */
package dorlato.xcrypto;

import java.security.SecureRandom;

import javax.crypto.SecretKey;

public abstract class KeyGeneratorSpi {
	protected abstract void engineInit(SecureRandom random);
	protected abstract void engineInit(int keysize, SecureRandom random);
	protected abstract SecretKey engineGenerateKey();
}
