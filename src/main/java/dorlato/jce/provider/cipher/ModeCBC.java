/*
 * Chains each block to the one before it. On encryption the plaintext block is XORed with the
 * chain value before the cipher runs. On decryption the cipher output is XORed with it afterwards.
 * The chain starts at the IV, and coreReset puts it back there, so every message reuses that IV
 * until coreInit is called again.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher block chaining. Encryption without an IV draws a random one; decryption needs it.
 */
final class ModeCBC extends Mode {
    /**
     * Kept from coreInit so that coreReset can restart the chain.
     */
    private final byte[] IV;
    /**
     * Holds the previous ciphertext block, or the IV before the first block.
     */
    private final byte[] chain;
    /**
     * Scratch block: the XORed input on encryption, the saved ciphertext on decryption.
     */
    private final byte[] tmp;

    ModeCBC(BlockCipher parentCipher) {
        super(parentCipher);
        IV = new byte[CIPHER_BLOCK_SIZE];
        chain = new byte[CIPHER_BLOCK_SIZE];
        tmp = new byte[CIPHER_BLOCK_SIZE];
    }

    void coreInit(boolean decrypt, Key pKey, AlgorithmParameterSpec pParams, SecureRandom pRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] ivbytes;
        if (pParams == null) {
            if (decrypt)
                throw new InvalidAlgorithmParameterException("IV missing for CBC decryption");
            ivbytes = generateIV();
        } else if (pParams instanceof IvParameterSpec) {
            ivbytes = ((IvParameterSpec) pParams).getIV();
        } else {
            throw new InvalidAlgorithmParameterException(" not supported Algorithm..");
        }
        // Also rejects a supplied IV of the wrong size, for example 8 bytes for a cipher with
        // 16-byte blocks.
        if (ivbytes.length != CIPHER_BLOCK_SIZE)
            throw new InvalidAlgorithmParameterException("Invalid IV specified, incorrect length.");

        cipher.coreInit(pKey, decrypt);
        this.decrypt = decrypt;
        // Copied into the mode's own array, so later changes to the spec's bytes do not reach the
        // chain.
        System.arraycopy(ivbytes, 0, IV, 0, IV.length);
        coreReset();
    }

    void coreReset() {
        System.arraycopy(IV, 0, chain, 0, chain.length);
    }

    int coreUpdate(byte in[], int offset, int inLen, byte out[], int outOffset) {
        // inLen must be a whole number of blocks; the loop always reads and writes a full block
        // per step.
        for (int i = 0; i < inLen; i += CIPHER_BLOCK_SIZE) {
            if (decrypt) {
                // the ciphertext block is kept first: it chains into the next block
                System.arraycopy(in, offset + i, tmp, 0, CIPHER_BLOCK_SIZE);
                cipher.coreCrypt(tmp, 0, out, outOffset + i);
                for (int j = 0; j < CIPHER_BLOCK_SIZE; j++)
                    out[outOffset + i + j] ^= chain[j];
                System.arraycopy(tmp, 0, chain, 0, CIPHER_BLOCK_SIZE);
            } else {
                for (int j = 0; j < CIPHER_BLOCK_SIZE; j++)
                    tmp[j] = (byte) (in[offset + i + j] ^ chain[j]);
                cipher.coreCrypt(tmp, 0, out, outOffset + i);
                // The ciphertext just written becomes the chain value for the next block.
                System.arraycopy(out, outOffset + i, chain, 0, CIPHER_BLOCK_SIZE);
            }
        }
        // CBC output is always as long as its input.
        return inLen;
    }

    boolean needsPadding() {
        return true;
    }
}
