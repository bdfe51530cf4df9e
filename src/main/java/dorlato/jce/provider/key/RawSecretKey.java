/*
 * Wraps secret key bytes together with an algorithm name. The constructor and getEncoded each
 * clone the array, so neither the caller's array nor a returned one shares state with the key.
 */
package dorlato.jce.provider.key;

import javax.crypto.SecretKey;

/**
 * Secret key held as its raw bytes, format "RAW".
 */
public class RawSecretKey implements SecretKey {
    private static final long serialVersionUID = 4457154521390384101L;

    private final String algorithm;
    protected byte[] keyBytes;

    public RawSecretKey(String algorithm, byte[] keyBytes) {
        this.algorithm = algorithm;
        // A null array fails here with NullPointerException.
        this.keyBytes = (byte[]) keyBytes.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return (byte[]) keyBytes.clone();
    }
}
