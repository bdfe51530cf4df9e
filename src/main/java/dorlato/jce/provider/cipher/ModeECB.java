/*
 * Runs every block through the cipher on its own. Equal input blocks therefore give equal output
 * blocks, no IV or chain state is kept, and coreReset stays the base no-op.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Electronic codebook: each block on its own, no IV.
 */
final class ModeECB extends Mode {

    ModeECB(BlockCipher parentCipher) {
        super(parentCipher);
    }

    /**
     * Parameters and the random source are ignored, so a spec passed here is never rejected.
     */
    void coreInit(boolean decrypt, Key pKey, AlgorithmParameterSpec pParams, SecureRandom pRandom)
        throws InvalidKeyException {
        cipher.coreInit(pKey, decrypt);
        this.decrypt = decrypt;
    }

    int coreUpdate(byte in[], int offset, int inLen, byte out[], int outOffset) {
        // inLen must be a whole number of blocks, as in the other block modes.
        for (int i = 0; i < inLen; i += CIPHER_BLOCK_SIZE)
            cipher.coreCrypt(in, offset + i, out, outOffset + i);
        return inLen;
    }

    boolean needsPadding() {
        return true;
    }
}
