/*
 * Generates 128-bit SEED keys, allowing no other size. Generation returns an EnhancedRawSecretKey,
 * and the random source must be set first.
 */
package dorlato.jce.provider.key;

import javax.crypto.SecretKey;

public class SEEDKeyGenerator extends RawKeyGenerator {
    public SEEDKeyGenerator() {
        super("SEED", 128);
    }

    protected boolean isWeak(byte[] keyBytes) {
        return false;
    }

    protected boolean isValidSize(int size) {
        return (size == 128);
    }

    protected SecretKey engineGenerateKey() {

        // A null random source means the generator was never initialized.
        if (random == null) {
            throw new IllegalStateException("KeyGenerator not initialized.");
        }        
        
        // 128 bits becomes (128 + 7) / 8 = 16 bytes.
        byte[] keyBytes = new byte[(strengthToBits(keySize) + 7) / 8];        
        do {
            random.nextBytes(keyBytes);
            keyBytes = fixUp(keyBytes);    
        } while (isWeak(keyBytes));

        return new EnhancedRawSecretKey(algorithm, keyBytes);
    }
}
