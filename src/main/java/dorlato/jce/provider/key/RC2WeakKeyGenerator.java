/*
 * RC2 key generator fixed at size 40. It rejects every other size, and isWeak reports every key as
 * weak.
 */
package dorlato.jce.provider.key;

public class RC2WeakKeyGenerator extends RawKeyGenerator {
    public RC2WeakKeyGenerator() {
        super("RC2", 40);
    }
    
    protected boolean isWeak(byte[] key) {
        return true;
    }
    
    protected boolean isValidSize(int size) {
        return (size == 40);
    }    
}
