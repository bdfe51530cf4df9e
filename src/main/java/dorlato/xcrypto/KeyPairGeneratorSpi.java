/*
 * Engine behind KeyPairGenerator: initialize receives a bit size, 2048 by default, and its PRNG as
 * a SecureRandom; the other methods return generated keys.
 */
package dorlato.xcrypto;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public abstract class KeyPairGeneratorSpi  {

    protected abstract void initialize  (
        int keysize, SecureRandom random);

    protected abstract KeyPair generateKeyPair();
    
    protected abstract PublicKey getPublicKey();
    protected abstract PrivateKey getPrivateKey();
    
}
