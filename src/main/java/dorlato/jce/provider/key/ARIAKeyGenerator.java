/*
 * Generates ARIA secret keys of 128, 192 or 256 bits, defaulting to 128. Key generation is
 * overridden so the result is an EnhancedRawSecretKey. The inherited random source must be set
 * before generating.
 */
package dorlato.jce.provider.key;

import javax.crypto.SecretKey;

public class ARIAKeyGenerator extends RawKeyGenerator {
    public ARIAKeyGenerator() {
        super("ARIA", 128);
    }

    protected boolean isWeak(byte[] keyBytes) {
        return false;
    }
    
    protected SecretKey engineGenerateKey() {

        if (random == null) {
            throw new IllegalStateException("KeyGenerator not initialized.");
        }        
        
        // Rounds the bit count up to whole bytes, so 128 bits gives 16 bytes.
        byte[] keyBytes = new byte[(strengthToBits(keySize) + 7) / 8];        
        // Redraws while isWeak is true, but isWeak here always returns false, so the loop runs
        // once.
        do {
            random.nextBytes(keyBytes);
            keyBytes = fixUp(keyBytes);    
        } while (isWeak(keyBytes));

        return new EnhancedRawSecretKey(algorithm, keyBytes);
    }
    
    protected boolean isValidSize(int size) {
        return (size == 128 | size == 192 | size == 256);
    }
}
