/*
 * Supplies RC4 keys through the raw-key base. No key counts as weak, so one draw always suffices.
 */
package dorlato.jce.provider.key;

/**
 * RC4 keys default to 128 bits; 40 to 1024 bits in whole bytes are accepted.
 */
public class RC4KeyGenerator extends RawKeyGenerator {
    public RC4KeyGenerator() {
        super("RC4", 128);
    }

    protected boolean isWeak(byte[] key) {
        return false;
    }

    protected boolean isValidSize(int size) {
        return (size >= 40 && size <= 1024 && size % 8 == 0);
    }
}
