/*
 * Base of the modes of operation. A subclass is built over one BlockCipher, set up by coreInit,
 * fed data through coreUpdate, and rewound with coreReset between messages. The block size is read
 * from the cipher only once, at construction, so it must already be known when the mode is made.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Mode of operation over a BlockCipher's single-block operation.
 */
abstract class Mode {
    final BlockCipher cipher;
    /**
     * Cached once. Every subclass sizes its buffers and its loop steps from it.
     */
    final int CIPHER_BLOCK_SIZE;
    /**
     * Set by each subclass's coreInit and read by coreUpdate to choose the direction.
     */
    boolean decrypt;

    Mode(BlockCipher parentCipher) {
        this.cipher = parentCipher;
        this.CIPHER_BLOCK_SIZE = parentCipher.getBlockSize();
    }

    abstract void coreInit(boolean decrypt, Key pKey, AlgorithmParameterSpec pParams, SecureRandom pRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException;

    /** Processes inLen bytes; block modes get whole blocks only. */
    abstract int coreUpdate(byte in[], int offset, int inLen, byte out[], int outOffset);

    /** True when the mode works on whole blocks (so padding applies). */
    abstract boolean needsPadding();

    /** Back to the state right after coreInit, once a message is finished. */
    void coreReset() {
    }

    /**
     * Returns a block-sized array of fresh random bytes, used when a mode needs an IV and none was
     * given.
     */
    byte[] generateIV() {
        byte[] iv = new byte[CIPHER_BLOCK_SIZE];
        new SecureRandom().nextBytes(iv);
        return iv;
    }
}
