/*
 * Generates RC2 keys, accepting only size 128, which is also the default, and treating no key as
 * weak.
 */
package dorlato.jce.provider.key;

public class RC2KeyGenerator extends RawKeyGenerator {
    public RC2KeyGenerator() {
        super("RC2", 128);
    }
    
    protected boolean isWeak(byte[] key) {
        return false;
    }
    
    protected boolean isValidSize(int size) {
        return (size == 128);
    }    
}
