/*
 * Base of the symmetric key generators. engineInit stores the random source and, optionally, a
 * checked key size. engineGenerateKey converts the size to a byte count via strengthToBits, then
 * fills, fixes up and tests the bytes until isWeak is false. Subclasses supply only the size rule
 * and the weakness test, plus the bit conversion and fix-up where needed.
 */
package dorlato.jce.provider.key;

import dorlato.xcrypto.KeyGeneratorSpi;

import java.security.InvalidParameterException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

/**
 * Base of the generators of raw symmetric keys: draws keySize bits from the random source until
 * the subclass finds the key not weak.
 */
public abstract class RawKeyGenerator extends KeyGeneratorSpi {
    protected final String algorithm;
    /**
     * Starts at the subclass default; only a size that passes isValidSize replaces it.
     */
    protected int keySize;
    /**
     * Null until an engineInit call, and engineGenerateKey refuses to run before then.
     */
    protected SecureRandom random;

    protected RawKeyGenerator(String algorithm, int defaultKeySize) {
        this.algorithm = algorithm;
        this.keySize = defaultKeySize;
    }

    protected abstract boolean isWeak(byte[] keyBytes);

    protected abstract boolean isValidSize(int size);

    /**
     * Number of random bits a key of the given strength takes. DES keys override it to add the
     * parity bits.
     */
    protected int strengthToBits(int strength) {
        return strength;
    }

    /**
     * Adjusts freshly drawn key bytes (e.g. DES parity). Unchanged by default.
     */
    protected byte[] fixUp(byte[] keyBytes) {
        return keyBytes;
    }

    /**
     * Keeps the current key size: the default, or a size set by an earlier init.
     */
    protected void engineInit(SecureRandom random) {
        this.random = random;
    }

    protected void engineInit(int keysize, SecureRandom random) {
        // An invalid size leaves both the key size and the random source as they were.
        if (!isValidSize(keysize))
            throw new InvalidParameterException("invalid key size for " + algorithm + ": " + keysize);
        this.keySize = keysize;
        this.random = random;
    }

    protected SecretKey engineGenerateKey() {
        if (random == null) {
            throw new IllegalStateException("KeyGenerator not initialized.");
        }
        // Rounds up to whole bytes. For DES, 56 gives 64 bits and (64 + 7) / 8 = 8 bytes.
        byte[] keyBytes = new byte[(strengthToBits(keySize) + 7) / 8];
        do {
            random.nextBytes(keyBytes);
            // The same array is refilled on each retry; the loop keeps going for as long as isWeak
            // holds.
            keyBytes = fixUp(keyBytes);
        } while (isWeak(keyBytes));
        // RawSecretKey clones the bytes, so this array is not shared with the key.
        return new RawSecretKey(algorithm, keyBytes);
    }
}
