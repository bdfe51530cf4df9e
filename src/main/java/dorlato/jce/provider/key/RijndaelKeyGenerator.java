/*
 * Generates Rijndael keys of size 128, 192 or 256, defaulting to 256, and treats no key as weak.
 */
package dorlato.jce.provider.key;

public final class RijndaelKeyGenerator extends RawKeyGenerator
{
    public RijndaelKeyGenerator()
    {
        super("Rijndael", 256);
    }

    protected boolean isWeak(byte[] key) {
        return false;// all keys accepted
    }

    protected boolean isValidSize(int size) {
        return (size == 128 || size == 192 || size == 256);
    }
}
