/*
 * Runs a block cipher in counter mode. The IV seeds a counter, each counter value is encrypted
 * into a block of key stream, and each input byte is XORed with the next stream byte, so
 * encryption and decryption take the same path. coreInit stores the IV and calls coreReset, which
 * must run before coreUpdate. The counter, the stream block and byteCount carry over between
 * coreUpdate calls, so output continues one unbroken stream.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

public class ModeCTR extends Mode {

    // counter mode
    private byte[] IV = null;
    private byte[] counter;
    private byte[] counterOut;
    /**
     * Index of the next unused key stream byte in counterOut; crank sets it back to 0.
     */
    private int counterOutOffset;
    /**
     * Bytes processed since the last reset; needCrank uses it to find block boundaries.
     */
    protected long byteCount;

    // begin without an Iv. One must be passed to Init
    ModeCTR(BlockCipher parentCipher) {
        super(parentCipher);
        IV = new byte[CIPHER_BLOCK_SIZE];
        counter = new byte[CIPHER_BLOCK_SIZE];
        counterOut = new byte[CIPHER_BLOCK_SIZE];
    }

    // increments the counter as a big-endian number
    private void countPlus() {
        // Adds one from the last byte toward the first, carrying on overflow: for example, ...01
        // FF becomes ...02 00, and an all-0xFF counter wraps to all zeros.
        int carry = 1;
        for (int i = counter.length - 1; i >= 0; i--) {
            int x = (counter[i] & 0xFF) + carry;
            if (x > 0xFF) {
                carry = 1;
            } else {
                carry = 0;
            }
            counter[i] = (byte) x;
        }
    }

    // encrypts the current counter into the key stream block
    private void crank() {
        cipher.coreCrypt(counter, 0, counterOut, 0);
        counterOutOffset = 0;
    }

    protected boolean needCrank() {
        return (byteCount % CIPHER_BLOCK_SIZE) == 0;
    }

    byte[] coreGetIV() {
        return IV;
    }

    /**
     * Counter mode neither pads nor buffers, so output length equals input length.
     */
    int coreGetOutputSize(int sz) {
        return sz;
    }


    final AlgorithmParameterSpec coreGetParamSpec() {
        if (IV == null)
            return new javax.crypto.spec.IvParameterSpec(generateIV());
        else
            return new javax.crypto.spec.IvParameterSpec(IV);
    }

    void coreInit(boolean decrypt, Key pKey, AlgorithmParameterSpec pParams, SecureRandom pRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException {

        // The block cipher is set up the same way whatever decrypt is, because only its forward
        // transform of the counter is used.
        cipher.coreInit(pKey, false);

        this.decrypt = decrypt;

        if (!(pParams instanceof IvParameterSpec))
            throw new InvalidAlgorithmParameterException(" not supported Algorithm..");
        IvParameterSpec aParam = (IvParameterSpec) pParams;
        byte[] ivbytes = aParam.getIV();

        if (ivbytes.length != CIPHER_BLOCK_SIZE)
            throw new InvalidAlgorithmParameterException("Invalid IV specified, incorrect length.");

        java.lang.System.arraycopy(ivbytes, 0, IV, 0, IV.length);
        coreReset();
    }

    void coreReset() {
        byteCount = 0;
        java.lang.System.arraycopy(IV, 0, counter, 0, counter.length);
        this.crank();
    }

    /**
     * The stream is refilled only after a whole block is used. A call may therefore stop
     * mid-block, and the next call resumes at counterOutOffset.
     */
    int coreUpdate(byte in[], int offset, int inLen, byte out[], int outOffset) {
        byte cout, cin;
        int ofd1 = offset;
        int ofd2 = outOffset;
        int len = inLen;
        while (len-- > 0) {
            cout = counterOut[counterOutOffset++];
            cin = in[ofd1++];
            cout = (byte) (cin ^ cout);
            byteCount++;

            if (needCrank()) {
                countPlus();
                crank();
            }
            out[ofd2++] = cout;
        }
        return inLen;
    }

    boolean needsPadding() {
        return false;
    }
}
