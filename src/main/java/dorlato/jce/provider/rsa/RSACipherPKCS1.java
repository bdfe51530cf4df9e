/*
 * Performs single-block RSA encryption with a public key and decryption with a private key, with
 * PKCS1Form padding (block type 0x02) applied before encryption and removed after decryption.
 * engineInit copies the key components into fields, and initInternal then derives blockSize and
 * the scratch buffer from the modulus, so init must come before any update or doFinal. Each
 * engineDoFinal call turns its whole input into one blockSize-byte result. engineUpdate runs a
 * full engineDoFinal and sets the updated flag, so that a following empty doFinal returns an empty
 * array instead of processing a second block.
 */
package dorlato.jce.provider.rsa;

import dorlato.util.ArrayUtil;
import dorlato.util.BigIntUtil;
import dorlato.xcrypto.CipherSpi;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * PKCS1 PADDING for encrypting.
 */
public class RSACipherPKCS1 extends CipherSpi {
    /**
     * State - Uninitialized.
     */
    private static final int STATE_UNINITIALIZED = 0;
    /**
     * State - Public Encrypt (using Public Key).
     */
    private static final int STATE_PUBLIC_ENCRYPT = 1;
    /**
     * State - Private Decrypt(using Private Key).
     */
    private static final int STATE_PRIVATE_DECRYPT = 2;


    private static final int POSITIVE = 1;
    /**
     * Set by engineInit and read by engineDoFinal to choose padding, the RSA primitive and
     * unpadding; the initial value selects neither branch.
     */
    private int state = STATE_UNINITIALIZED;
    private static final BigInteger ZERO = BigInteger.valueOf(0);
    /**
     * Key components copied from the key in engineInit; for a plain RSAPrivateKey only n and d are
     * set, and the rest are null.
     */
    private BigInteger n, e, d;
    private BigInteger p, u, q;
    /**
     * Scratch array of exactly blockSize bytes that holds the block before it is converted to a
     * BigInteger; it is cleared on every call.
     */
    private byte[] temp;
    /**
     * True after engineUpdate has produced output, so the next empty engineDoFinal only clears it
     * and returns no bytes.
     */
    private boolean updated;

    private static int BLOCK_SIZE;

    /**
     * Byte length of BigIntUtil.getMagnitude(n), set in initInternal; it serves as the padded
     * input size, the output size and the reported key size.
     */
    private int blockSize;

    // modes / pad

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // not implemented 
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // not implemented
    }


    protected int engineGetBlockSize() {
        return blockSize;
    }

    protected int engineGetKeySize(Key key) {
        return blockSize;
    }

    /**
     * One call always yields exactly one block, so the size does not depend on inputLen.
     */
    protected int engineGetOutputSize(int inputLen) {
        return blockSize;
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {


        // Only ENCRYPT_MODE selects the public-key path; every other opmode falls through to the
        // private-key branch.
        if (opmode == Cipher.ENCRYPT_MODE) {
            try {
                state = STATE_PUBLIC_ENCRYPT;
                RSAPublicKey rsa = (RSAPublicKey) key;
                this.n = rsa.getModulus();
                this.e = rsa.getPublicExponent();
            } catch (Exception e) {
                throw new InvalidKeyException("unsupported key format");
            }
        } else {
            try {
                state = STATE_PRIVATE_DECRYPT;

                // The EnhancedRSAPrivateCrtKeyDorlato check comes first, so that key type is read
                // through its own getters even when another branch would also match it.
                if (key instanceof EnhancedRSAPrivateCrtKeyDorlato) {
                    EnhancedRSAPrivateCrtKeyDorlato rsaPriv_EnHanced = (EnhancedRSAPrivateCrtKeyDorlato) key;
                    this.n = rsaPriv_EnHanced.getModulus();
                    this.e = rsaPriv_EnHanced.getPublicExponent();
                    this.d = rsaPriv_EnHanced.getD();
                    this.p = rsaPriv_EnHanced.getP();
                    this.q = rsaPriv_EnHanced.getQ();
                    this.u = rsaPriv_EnHanced.getCE();
                } else if (key instanceof RSAPrivateCrtKey) {
                    RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
                    this.n = crt.getModulus();
                    this.e = crt.getPublicExponent();
                    this.d = crt.getPrivateExponent();
                    this.p = crt.getPrimeP();
                    this.q = crt.getPrimeQ();
                    this.u = crt.getCrtCoefficient();
                } else {
                    // A non-CRT private key clears e, p, q and u so that no CRT values from an
                    // earlier init reach rsadp.
                    RSAPrivateKey rsa = (RSAPrivateKey) key;
                    this.n = rsa.getModulus();
                    this.d = rsa.getPrivateExponent();
                    this.e = null;
                    u = null;
                    q = null;
                    p = null;
                }
            } catch (Exception e) {
                throw new InvalidKeyException("unsupported key format");
            }
        }

        // Must follow the key copy because blockSize is computed from the freshly set n.
        initInternal();
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opmode, key, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        try {
            // The whole input is encrypted or decrypted right away, and update returns the
            // finished block.
            byte[] res = engineDoFinal(input, inputOffset, inputLen);
            updated = true;
            return res;
        } catch (Exception e) {
            // Checked padding and block-size failures are rethrown unchecked, because this
            // signature declares no checked exceptions.
            throw new IllegalArgumentException("update failed : " + e);
        }
    }

    protected int engineUpdate(byte[] in, int inOffset, int inLen, byte[] out, int outOffset)
            throws ShortBufferException {
        try {
            int len = engineDoFinal(in, inOffset, inLen, out, outOffset);
            updated = true;
            return len;
        } catch (Exception e) {
            throw new IllegalArgumentException("update failed : " + e);
        }
    }

    protected byte[] engineDoFinal(byte[] in, int inOffset, int inLen) throws IllegalBlockSizeException, BadPaddingException {
        if (inLen < 0) {
            throw new IllegalArgumentException("inLen < 0");
        }
        // This supports the update-then-doFinal pattern: an empty doFinal after an update returns
        // an empty array rather than padding and encrypting an empty message.
        if (inLen == 0 && updated) {
            updated = false;
            return new byte[0];
        }
        // Any other call resets the flag, so only the doFinal immediately after an update is
        // treated as the empty tail.
        updated = false;

        int inBlockSize = blockSize;
        int outBlockSize = blockSize;

        byte[] input = new byte[inLen];

        System.arraycopy(in, inOffset, input, 0, inLen);

        if (state == STATE_PUBLIC_ENCRYPT) {
            // The padded result must be at least blockSize bytes, because the copy below reads
            // exactly blockSize bytes from it.
            input = PKCS1Form.generateFormated(blockSize, input, (byte) 0x02, true);
        }

        /**
         * temp를 0으로 초기화한 뒤 input의 한 블록을 복사하고,
         * 양수(signum=1) BigInteger I 로 변환한다.
         */
        ArrayUtil.clear(temp);
        // Because temp.length equals blockSize, the destination offset is 0. On decryption, an
        // input shorter than blockSize makes arraycopy throw.
        System.arraycopy(input, 0, temp, temp.length - inBlockSize, inBlockSize);
        // The signum of 1 reads the bytes as unsigned, so a block whose first byte is 0x80 or
        // higher stays positive.
        BigInteger I = new BigInteger(POSITIVE, temp);

        /**
         * n이 0이거나 음수인 경우에 n을 양수로 다시 세팅한다.
         */
        if (n.compareTo(ZERO) <= 0) {
            byte[] nBytes = n.toByteArray();
            BigInteger nTemp = new BigInteger(POSITIVE, nBytes);
            n = nTemp;
        }

        BigInteger O = null;

        if (state == STATE_PUBLIC_ENCRYPT)
            O = RSAAlgorithm.rsaep(I, n, e);


        if (state == STATE_PRIVATE_DECRYPT) {
            // rsadp receives e, p, q and u as well; for a plain private key these are null.
            O = RSAAlgorithm.rsadp(I, n, e, d, p, q, u);
        }


        // The result can be shorter than the modulus. For example, with blockSize 256 and a
        // 254-byte magnitude, the copy below puts two leading zero bytes in front.
        byte[] buffer = BigIntUtil.getMagnitude(O);

        byte[] buffer2 = new byte[outBlockSize];
        System.arraycopy(buffer, 0, buffer2, outBlockSize - buffer.length, buffer.length);

        if (state == STATE_PRIVATE_DECRYPT) {
            // The padding is stripped from the fixed-width block, so the returned plaintext is
            // usually shorter than blockSize.
            buffer2 = PKCS1Form.generateContentData(blockSize, buffer2, false);
        }

        return buffer2;
    }


    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        // A destination that is too small makes arraycopy fail, and this surfaces as a
        // RuntimeException, not as ShortBufferException.
        byte[] res = engineDoFinal(input, inputOffset, inputLen);

        try {
            System.arraycopy(res, 0, output, outputOffset, res.length);
        } catch (Exception e) {
            throw new RuntimeException("output buffer overflow");
        }
        return res.length;
    }


    // ------- wrap / unwrap ------------

    protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
        return null;
    }

    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
            throws InvalidKeyException, NoSuchAlgorithmException {
        return null;
    }


    // -------- private ------------

    private void initInternal() {

        // For example, a 2048-bit modulus gives a blockSize of 256 if the magnitude has no sign
        // byte.
        blockSize = BigIntUtil.getMagnitude(n).length;

        temp = new byte[blockSize];
        // A fresh init discards any pending update state from the previous key.
        updated = false;
    }
}
