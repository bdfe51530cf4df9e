/*
 * Generates HMAC keys with default size 128, accepting every requested size and treating no key as
 * weak.
 */
package dorlato.jce.provider.key;

public class HMACKeyGenerator extends RawKeyGenerator {
    public HMACKeyGenerator() {
        super("HMAC", 128);
    }
    
    protected boolean isWeak(byte[] key) {
        return false;
    }
    
    protected boolean isValidSize(int size) {
        return true;
    }    
}
