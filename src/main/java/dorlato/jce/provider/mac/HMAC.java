/*
 * Computes HMAC on top of a named dorlato MessageDigest. engineInit builds the inner and outer
 * padded keys. engineReset primes the digest with the inner key, so message bytes can be fed
 * straight in. engineDoFinal closes the inner hash, hashes the outer key followed by that result,
 * and primes again for the next message.
 */
package dorlato.jce.provider.mac;

import dorlato.xcrypto.MacSpi;
import dorlato.xcrypto.MessageDigest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * HMAC (RFC 2104) over the dorlato MessageDigest of the given name:
 * H((K ^ opad) || H((K ^ ipad) || text)).
 */
public class HMAC extends MacSpi {
    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5c;

    /**
     * Block size of the hash input in bytes; keys are padded to it, or hashed first if longer.
     */
    private final int blockSize;
    private final int digestLen;
    private MessageDigest md;
    /**
     * A clone shares these arrays. engineInit always builds new ones rather than writing into the
     * old ones, so a clone keeps its key.
     */
    private byte[] kIpad;
    private byte[] kOpad;

    protected HMAC(String mdAlgorithm, int blockSize, int digestLen) {
        this.blockSize = blockSize;
        this.digestLen = digestLen;
        this.md = MessageDigest.getInstance(mdAlgorithm);
    }

    private HMAC(HMAC other) throws CloneNotSupportedException {
        this.blockSize = other.blockSize;
        this.digestLen = other.digestLen;
        this.md = (MessageDigest) other.md.clone();
        this.kIpad = other.kIpad;
        this.kOpad = other.kOpad;
    }

    protected void engineInit(Key key, AlgorithmParameterSpec p)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (p != null)
            throw new InvalidAlgorithmParameterException("HMAC takes no parameters");
        byte[] k = key.getEncoded();
        if (k == null)
            throw new InvalidKeyException("key has no encoding");
        // 블록보다 긴 키는 해시값을 키로 사용한다.
        if (k.length > blockSize) {
            md.reset();
            // A 100-byte key with SHA-256 (64-byte block) becomes its 32-byte hash, which is then
            // zero-padded to 64 bytes.
            k = md.digest(k);
        }
        kIpad = new byte[blockSize];
        kOpad = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            // Short keys are zero-filled to the block size, so a 20-byte key gets 44 zero bytes.
            byte b = i < k.length ? k[i] : 0;
            kIpad[i] = (byte) (b ^ IPAD);
            kOpad[i] = (byte) (b ^ OPAD);
        }
        // The first message then starts with the inner key already hashed in.
        engineReset();
    }

    protected void engineUpdate(byte input) {
        md.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

    protected byte[] engineDoFinal() {
        byte[] inner = md.digest();
        // The outer hash takes kOpad first, then the inner result.
        md.update(kOpad);
        md.update(inner);
        byte[] result = md.digest();
        // Re-primes with the inner key, so the same object can compute the next MAC without a new
        // init.
        engineReset();
        return result;
    }

    protected int engineGetMacLength() {
        return digestLen;
    }

    protected void engineReset() {
        md.reset();
        // Before engineInit there is no key, so a reset leaves the digest empty.
        if (kIpad != null)
            md.update(kIpad);
    }

    public Object clone() throws CloneNotSupportedException {
        return new HMAC(this);
    }
}
