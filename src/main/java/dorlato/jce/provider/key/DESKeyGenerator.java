/*
 * Generates DES keys through the raw-key base. A strength of 56 is turned into 64 random bits, and
 * every byte gets odd parity. If DESKeySpec reports any 8-byte slice as weak, the base draws a new
 * key. The triple-DES generator reuses all of this with more slices.
 */
package dorlato.jce.provider.key;

import javax.crypto.spec.DESKeySpec;

/**
 * DES keys: 56 bits of strength in 8 bytes with odd parity; weak and semi-weak keys are redrawn.
 */
public class DESKeyGenerator extends RawKeyGenerator {
    public DESKeyGenerator() {
        super("DES", 56);
    }

    protected DESKeyGenerator(String algorithm, int keySize) {
        super(algorithm, keySize);
    }

    protected boolean isWeak(byte[] key) {
        try {
            // Checks each whole 8-byte DES key in turn, so a 24-byte key is checked three times.
            for (int i = 0; i + 8 <= key.length; i += 8)
                if (DESKeySpec.isWeak(key, i))
                    return true;
            return false;
        } catch (java.security.InvalidKeyException e) {
            return true;
        }
    }

    protected boolean isValidSize(int size) {
        return (size == 56);
    }

    /** Each 7 key bits take a parity bit: 56 gives 64. */
    protected int strengthToBits(int strength) {
        // 112 gives 128 bits (16 bytes) and 168 gives 192 bits (24 bytes).
        return strength / 7 * 8;
    }

    /** Sets odd parity in the low bit of every byte. */
    protected byte[] fixUp(byte[] key) {
        for (int i = 0; i < key.length; i++) {
            // 0x03 masks to 0x02, which has one set bit, so the low bit stays 0. 0x00 has none, so
            // it becomes 0x01.
            int b = key[i] & 0xfe;
            key[i] = (byte) (b | ((Integer.bitCount(b) & 1) ^ 1));
        }
        return key;
    }
}
