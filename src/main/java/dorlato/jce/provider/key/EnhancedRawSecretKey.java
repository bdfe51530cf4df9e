/*
 * Secret key whose getEncoded always throws. Subclasses and package code read the bytes through
 * getSKey, which returns a copy.
 */
package dorlato.jce.provider.key;

public class EnhancedRawSecretKey extends RawSecretKey {
    private static final long serialVersionUID = -5998170674919891033L;
    
    public EnhancedRawSecretKey(String algorithm, byte[] keyBytes) {
        super(algorithm, keyBytes);
    }
    
    /**
     * Takes its bytes through getSKey, so copying a key whose bytes are null throws
     * IllegalArgumentException.
     */
    protected EnhancedRawSecretKey(EnhancedRawSecretKey enhanced) {
        super(enhanced.getAlgorithm(), enhanced.getSKey());
    }    
    
    public byte[] getEncoded() {
        throw new UnsupportedOperationException("secret-key exposure denied");
    }
    
    protected byte[] getSKey() {
        if(keyBytes == null) {
            throw new IllegalArgumentException("secret-key is null");
        }
        // Cloning keeps callers from changing the stored key bytes.
        return (byte[])keyBytes.clone();
    }
}
