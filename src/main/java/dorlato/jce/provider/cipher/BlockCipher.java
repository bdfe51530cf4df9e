/*
 * Runs the CipherSpi contract for block ciphers. engineInit picks the direction and hands the key
 * and IV to the current mode, which calls back into coreCrypt for each block. Update calls feed
 * bytes through process, which keeps a tail in buffer. doFinal pads on encryption, processes the
 * rest, resets buffer, mode and subclass, and strips padding on decryption. The padding object is
 * built over a mode, so changing the mode rebuilds it. Wrap and unwrap are doFinal on raw key
 * bytes.
 */
package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.EnhancedRawSecretKey;
import dorlato.xcrypto.CipherSpi;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the block ciphers: the subclass encrypts or decrypts one block (coreInit, coreCrypt);
 * this class runs the mode (ECB by default, CBC, CTR), the padding (PKCS5Padding by default,
 * NoPadding) and buffers partial blocks between update calls.
 */
public abstract class BlockCipher extends CipherSpi {

    private static final int SECRET_KEY = 1;

    private final String algorithm;
    private final int blockSize;
    private Mode mode;
    private Padding padding;
    /**
     * Set by engineInit; true only when opmode is 2, the value of Cipher.DECRYPT_MODE.
     */
    private boolean decrypt = false;
    /** input bytes not yet processed (less than a block, or the held-back last block) */
    private byte[] buffer = new byte[0];

    protected BlockCipher(String algorithm, int blockSize) {
        this.algorithm = algorithm;
        this.blockSize = blockSize;
        this.mode = new ModeECB(this);
        // The default is ECB with PKCS5 padding; the padding is created over the mode it will work
        // with.
        this.padding = new PaddingPKCS5(mode);
    }

    /** Sets up the key schedule for one direction. */
    abstract void coreInit(Key key, boolean decrypt) throws InvalidKeyException;

    /** Encrypts or decrypts exactly one block. */
    abstract void coreCrypt(byte[] in, int inOffset, byte[] out, int outOffset);

    /** Back to the state right after coreInit, once a message is finished (stream ciphers). */
    void coreReset() {
    }

    int getBlockSize() {
        return blockSize;
    }

    int getBufSize() {
        return buffer.length;
    }

    /** Raw key bytes; keys of this package's own raw type are read through the adaptor. */
    static byte[] rawKey(Key key) throws InvalidKeyException {
        // A null key, or a key whose bytes come back null, is rejected with InvalidKeyException
        // before any engine sees it.
        if (key == null)
            throw new InvalidKeyException("Key missing");
        byte[] userkey = (key instanceof EnhancedRawSecretKey)
                ? new CipherSecretKeyAdaptor((EnhancedRawSecretKey) key).coreGetEncoded()
                : key.getEncoded();
        if (userkey == null)
            throw new InvalidKeyException("RAW bytes missing");
        return userkey;
    }

    protected void engineSetMode(String modeName) throws NoSuchAlgorithmException {
        // Mode names match in any case; the new mode object has not been through coreInit, so
        // engineInit has to follow a mode change.
        if (modeName.equalsIgnoreCase("ECB"))
            mode = new ModeECB(this);
        else if (modeName.equalsIgnoreCase("CBC"))
            mode = new ModeCBC(this);
        else if (modeName.equalsIgnoreCase("CTR"))
            mode = new ModeCTR(this);
        else
            throw new NoSuchAlgorithmException("mode not supported: " + modeName);
        // A new mode needs a new PaddingPKCS5 built over it; with NoPadding (null) the padding
        // stays null.
        if (padding != null)
            padding = new PaddingPKCS5(mode);
    }

    protected void engineSetPadding(String paddingName) throws NoSuchPaddingException {
        if (paddingName.equalsIgnoreCase("PKCS5Padding"))
            padding = new PaddingPKCS5(mode);
        else if (paddingName.equalsIgnoreCase("NoPadding"))
            padding = null;
        else
            throw new NoSuchPaddingException("padding not supported: " + paddingName);
    }

    protected int engineGetBlockSize() {
        return blockSize;
    }

    protected int engineGetOutputSize(int inputLen) {
        int total = buffer.length + inputLen;
        if (padded() && !decrypt)
            return total + blockSize - total % blockSize;
        return total;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        try {
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        AlgorithmParameterSpec spec = null;
        if (params != null) {
            try {
                // Only an IV is taken from AlgorithmParameters; parameters that cannot yield an
                // IvParameterSpec are rejected.
                spec = params.getParameterSpec(IvParameterSpec.class);
            } catch (InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e.getMessage());
            }
        }
        engineInit(opmode, key, spec, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // The modes take the IV as an IvParameterSpec; an RC2 spec gives its IV here, its
        // effective key bits to RC2.
        if (params instanceof RC2ParameterSpec) {
            byte[] iv = ((RC2ParameterSpec) params).getIV();
            // An RC2 spec without an IV becomes null parameters, as if none had been given.
            params = (iv == null) ? null : new IvParameterSpec(iv);
        }
        decrypt = (opmode == 2);
        // The mode receives the direction, key, IV and random source before buffer is cleared.
        mode.coreInit(decrypt, key, params, random);
        // Re-initialising drops any bytes left over from an unfinished message.
        buffer = new byte[0];
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        try {
            return process(input, inputOffset, inputLen, false);
        } catch (IllegalBlockSizeException e) { // only doFinal checks the length
            throw new IllegalStateException(e);
        }
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        // The result is built as a fresh array and copied into output; the return value is the
        // number of bytes written.
        return copyOut(engineUpdate(input, inputOffset, inputLen), output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException {
        if (input == null) {
            // A null input, as from a doFinal with no arguments, is treated as empty, so only the
            // buffered bytes are finished.
            input = new byte[0];
            inputOffset = inputLen = 0;
        }
        if (padded() && !decrypt) {
            // The padded array replaces this call's input, and process then puts the buffered
            // bytes in front of it.
            input = padding.corePad(input, inputOffset, inputLen);
            inputOffset = 0;
            inputLen = input.length;
        }
        byte[] out;
        try {
            // With last set, process handles everything that remains and requires whole blocks in
            // block modes.
            out = process(input, inputOffset, inputLen, true);
        } finally {
            // The reset runs even when process throws, so a failed doFinal still leaves the cipher
            // ready for a new message.
            buffer = new byte[0];
            mode.coreReset();
            coreReset();
        }
        if (padded() && decrypt) {
            int len;
            try {
                // Under PKCS5, 32 decrypted bytes ending in 04 04 04 04 give a length of 28.
                len = padding.coreUnPad(out, out.length);
            } catch (IllegalArgumentException e) {
                // A malformed pad, reported as IllegalArgumentException, becomes the
                // BadPaddingException that the Cipher contract expects.
                throw new BadPaddingException(e.getMessage());
            }
            byte[] unpadded = new byte[len];
            System.arraycopy(out, 0, unpadded, 0, len);
            out = unpadded;
        }
        return out;
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return copyOut(engineDoFinal(input, inputOffset, inputLen), output, outputOffset);
    }

    protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
        // Wrapping runs the raw key bytes through one doFinal, so it uses the current mode and
        // padding and resets the cipher afterwards.
        byte[] keySrc = rawKey(key);
        try {
            return engineDoFinal(keySrc, 0, keySrc.length);
        } catch (BadPaddingException e) { // only decryption unpads
            throw new IllegalBlockSizeException(e.getMessage());
        }
    }

    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // Any key type other than SECRET_KEY is refused with an unchecked
        // IllegalArgumentException.
        if (wrappedKeyType != SECRET_KEY)
            throw new IllegalArgumentException("not supported " + (wrappedKeyType == 2 ? "PublicKey" : "PrivateKey") + " UnWrapping");
        byte[] sKey;
        try {
            // Unwrapping runs doFinal on the wrapped bytes in the direction set by engineInit; any
            // failure there becomes InvalidKeyException.
            sKey = engineDoFinal(wrappedKey, 0, wrappedKey.length);
        } catch (Exception e) {
            throw new InvalidKeyException("unwrap failed: " + e.getMessage());
        }
        // SEED / ARIA keys are restored as raw secret keys
        if (wrappedKeyAlgorithm.equals("SEED") || wrappedKeyAlgorithm.equals("ARIA"))
            return new EnhancedRawSecretKey(wrappedKeyAlgorithm, sKey);
        // Any other algorithm comes back as a SecretKeySpec under the given name.
        return new SecretKeySpec(sKey, wrappedKeyAlgorithm);
    }

    // -------- private ------------

    /** True when this mode works on whole blocks and PKCS5 padding is set. */
    private boolean padded() {
        return padding != null && mode.needsPadding();
    }

    /**
     * Runs the buffered bytes and the input through the mode. Block modes process whole blocks
     * and keep the rest; when decrypting with padding the last block is held back for doFinal.
     */
    private byte[] process(byte[] input, int inputOffset, int inputLen, boolean last)
            throws IllegalBlockSizeException {
        // all joins the buffered bytes and the new input; for example, 5 buffered bytes and 20 new
        // ones give 25.
        int total = buffer.length + inputLen;
        byte[] all = new byte[total];
        System.arraycopy(buffer, 0, all, 0, buffer.length);
        System.arraycopy(input, inputOffset, all, buffer.length, inputLen);

        int keep = 0;
        if (mode.needsPadding()) {
            if (last) {
                // After padding, this check fails only with NoPadding, or when decryption input is
                // not a whole number of blocks.
                if (total % blockSize != 0)
                    throw new IllegalBlockSizeException(algorithm + ": input length not a multiple of " + blockSize);
            } else {
                // For example, with blockSize 16 and a total of 40, 8 bytes are kept and 32 are
                // processed.
                keep = total % blockSize;
                // When decrypting with padding, an exact multiple still holds one block back,
                // because it may be the last and must be unpadded in doFinal; a total of 32
                // processes 16 and keeps 16.
                if (keep == 0 && total > 0 && decrypt && padding != null)
                    keep = blockSize;
            }
        }
        int proc = total - keep;
        byte[] out = new byte[proc];
        // In a mode that needs no padding, keep stays 0, so every byte reaches the mode at once.
        mode.coreUpdate(all, 0, proc, out, 0);
        buffer = new byte[keep];
        System.arraycopy(all, proc, buffer, 0, keep);
        return out;
    }

    private static int copyOut(byte[] res, byte[] output, int outputOffset) throws ShortBufferException {
        // output.length - outputOffset is the free room; a null output counts as too short.
        if (output == null || output.length - outputOffset < res.length)
            throw new ShortBufferException("output buffer too short: " + res.length + " needed");
        System.arraycopy(res, 0, output, outputOffset, res.length);
        return res.length;
    }
}
