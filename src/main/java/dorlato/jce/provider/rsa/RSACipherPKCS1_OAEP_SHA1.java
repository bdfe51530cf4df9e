/*
 * Performs RSAES-OAEP encryption and decryption with SHA-1 as the hash and MGF1 mask function and
 * an empty label, and also wraps and unwraps secret keys with the same scheme. engineInit stores
 * the key parts and sets the state, then initInternal allocates an input buffer whose size depends
 * on that state. engineUpdate only appends bytes to that buffer. engineDoFinal appends its last
 * input, runs RSAES_OAEP_ENCRYPT or RSAES_OAEP_DECRYPT over everything buffered, and always
 * reallocates the buffer afterwards. The encode, decode and MGF1 helpers share one MessageDigest
 * instance, and each helper resets or completes its digest before the next one uses it.
 */
package dorlato.jce.provider.rsa;

import dorlato.jce.provider.key.EnhancedRawSecretKey;
import dorlato.util.BytesUtil;
import dorlato.xcrypto.CipherSpi;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSACipher(PKCS1 OAEP Padding)
 * <PRE>
 * Encryption Scheme : RSAES-OAEP-ENCRYPT
 * Encoding          : OAEP(SHA-1 / MGF-1)
 * L                 : ""
 *
 * Decryption Scheme : RSAES-OAEP-DECRYPT
 * Encoding          : OAEP(SHA-1 / MGF-1)
 * L                 : ""
 * </PRE>
 *
 */
public class RSACipherPKCS1_OAEP_SHA1 extends CipherSpi {
    /**
     * Public Key.
     */
    public static final int PUBLIC_KEY = 2;
    /**
     * Private Key.
     */
    public static final int PRIVATE_KEY = 3;
    /**
     * Secret Key.
     */
    public static final int SECRET_KEY = 1;
    /**
     * State - Uninitialized.
     */
    private static final int STATE_UNINITIALIZED = 0;
    /**
     * State - PUBLIC KEY ENCRYPT.
     */
    private static final int STATE_PUBLIC_ENCRYPT = 1;
    /**
     * State - Private Key Decrypt.
     */
    private static final int STATE_PRIVATE_DECRYPT = 2;
    /**
     * Current State.
     */
    private int state = STATE_UNINITIALIZED;
    /**
     * n.
     */
    private BigInteger n;
    /**
     * e.
     */
    private BigInteger e;
    /**
     * d.
     */
    private BigInteger d;
    //CRT
    /**
     * p
     */
    private BigInteger p;
    /**
     * q
     */
    private BigInteger q;
    //(inverse of q) mod p
    private BigInteger u;
    /**
     * This is the empty label L; its SHA-1 hash is the lHash that is written into DB on encoding
     * and compared on decoding.
     */
    private byte[] L = new byte[0]; //""
    /**
     * MessageDigest.
     */
    private MessageDigest md;
    /**
     * Random.
     */
    private Random rnd;
    /**
     * Buffer.
     */
    private byte[] buffer;
    /**
     * Buffer pointer.
     */
    private int bufferPtr;

    /**
     * Constructor.
     */
    public RSACipherPKCS1_OAEP_SHA1() {
        // The SecureRandom made here is replaced by whatever engineInit receives, and
        // EME_OAEP_Encode recreates one if that value was null.
        try {
            md = MessageDigest.getInstance("SHA1");
            rnd = new SecureRandom();
        } catch (Exception e) {
            throw new InternalError("Unable to instantiate messagedigest:SHA1");
        }
    }

    // modes / pad

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // not implemented
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // not implemented
    }

    protected int engineGetBlockSize() {
        return 0;
    }

    /**
     * Reports the size in bits, e.g. 2048 for a 2048-bit modulus; it throws ClassCastException for
     * a non-RSA key.
     */
    protected int engineGetKeySize(Key key) {
        RSAKey rsaKey = (RSAKey) key;
        return rsaKey.getModulus().bitLength();
    }

    protected int engineGetOutputSize(int inputLen) {
        // k is the octet length of n
        return modulusByteLength(); // k == C(Ciphertext)'s length.
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // WRAP_MODE shares the public-key path and UNWRAP_MODE shares the private-key path, since
        // wrapping is encryption of the key bytes.
        if (opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE) {
            try {
                state = STATE_PUBLIC_ENCRYPT;
                RSAPublicKey rsaPub = (RSAPublicKey) key;
                this.n = rsaPub.getModulus();
                this.e = rsaPub.getPublicExponent();
            } catch (Exception e) {
                throw new InvalidKeyException("unsupported key format : " + key.getClass());
            }
        } else if (opmode == Cipher.DECRYPT_MODE || opmode == Cipher.UNWRAP_MODE) {
            try {
                state = STATE_PRIVATE_DECRYPT;

                // Checked before RSAPrivateCrtKey, so this key type is read through its own
                // getters first.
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
                    // A non-CRT private key leaves e, p, q and u null, so that no values from an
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
                throw new InvalidKeyException("unsupported key format : " + key.getClass());
            }

        } else {
            // Any other opmode is rejected before initInternal runs, so the earlier buffer and
            // state stay as they were.
            throw new UnsupportedOperationException("unsupported mode : " + opmode);
        }

        // A null random is allowed, because encoding creates a SecureRandom on demand.
        this.rnd = random;
        // This must run after the state is set, because the buffer size differs between encryption
        // and decryption.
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
        // Without init, buffer is still null, so this check comes before any use of it.
        if (state == STATE_UNINITIALIZED) {
            throw new IllegalArgumentException("key- initialization required");
        }

        // The limit is the buffer size. For encryption with k = 256 and hLen = 20, that is 256 -
        // 40 - 2 = 214 message bytes in total across all updates.
        if ((bufferPtr + inputLen) > buffer.length) {
            throw new IllegalArgumentException("message too long");
        }

        // A zero-length input skips the copy, so a null input array is accepted when inputLen is
        // 0.
        if (inputLen > 0) {
            System.arraycopy(input, inputOffset, buffer, bufferPtr, inputLen);
        }
        bufferPtr += inputLen;
        return null;
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        engineUpdate(input, inputOffset, inputLen);
        // No output is produced until doFinal, so the byte count written is always 0.
        return 0;
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
        // The final fragment is buffered the same way as an update, so the limits and the
        // uninitialized check apply to it too.
        engineUpdate(input, inputOffset, inputLen);
        byte[] result;
        try {
            if (state == STATE_PUBLIC_ENCRYPT) {
                result = RSAES_OAEP_ENCRYPT();
            } else {
                result = RSAES_OAEP_DECRYPT();
            }
        } finally {
            // Runs on success and on failure, so a failed operation does not leave old bytes in
            // the buffer for the next call.
            initInternal(); // 초기화
        }
        return result;
    }


    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {

        byte[] result = engineDoFinal(input, inputOffset, inputLen);
        // The whole result is computed before the size check, so a short buffer still consumes the
        // buffered input.
        if ((result.length + outputOffset) > output.length) {
            throw new ShortBufferException("output-buffer too small");
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }


    // ------------ wrap / unwrap ------------

    protected byte[] engineWrap(Key key)
            throws IllegalBlockSizeException, InvalidKeyException {

        byte[] keySrc;
        // Raw secret keys take their bytes through RSASecretKeyAdaptor; other keys use getEncoded.
        if (key instanceof EnhancedRawSecretKey) {
            keySrc = new RSASecretKeyAdaptor((EnhancedRawSecretKey) key).coreGetEncoded();
        } else {
            keySrc = key.getEncoded();
        }

        byte[] result;
        try {
            result = engineDoFinal(keySrc, 0, keySrc.length);
        } catch (BadPaddingException e) { // Unreachable code
            throw new RuntimeException("PANIC: Unreachable code reached.");
        }
        return result;
    }

    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
            throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] sKey;
        try {
            // Any decryption failure, including an OAEP format mismatch, comes out of this catch
            // as a RuntimeException.
            sKey = engineDoFinal(wrappedKey, 0, wrappedKey.length);
        } catch (Exception e) { // Unreachable code
            throw new RuntimeException("PANIC: Unreachable code reached.");
        }

        if (wrappedKeyType == SECRET_KEY) {
            Key sKey_;

            // SEED and ARIA keys are rebuilt as EnhancedRawSecretKey, and every other algorithm
            // name becomes a SecretKeySpec.
            if (wrappedKeyAlgorithm.equals("SEED") || wrappedKeyAlgorithm.equals("ARIA")) { // SEED / ARIA keys are restored as raw secret keys
                sKey_ = new EnhancedRawSecretKey(wrappedKeyAlgorithm, sKey);
            } else {
                sKey_ = new SecretKeySpec(sKey, wrappedKeyAlgorithm);
            }

            return sKey_;
        } else if (wrappedKeyType == PUBLIC_KEY) {
            throw new IllegalArgumentException("not supported PublicKey UnWrapping");
        } else if (wrappedKeyType == PRIVATE_KEY) {
            throw new IllegalArgumentException("not supported PrivateKey UnWrapping");
        }
        throw new RuntimeException("PANIC: Unreachable code reached.");
    }


    // --------------- private -------------------

    private int modulusByteLength() {
        // Rounds the bit length up to whole bytes; for example, a 2047-bit or a 2048-bit modulus
        // both give 256.
        return (n.bitLength() + 7) / 8;
    }

    private void initInternal() {
        int k = modulusByteLength();
        int hLen = md.getDigestLength();
        if (state == STATE_PUBLIC_ENCRYPT) {
            // For encryption, the buffer holds at most k - 2hLen - 2 bytes, which is the largest
            // OAEP message. For decryption it holds exactly one k-byte ciphertext. A modulus
            // shorter than 2hLen + 2 bytes gives a negative size, and the allocation throws.
            buffer = new byte[k - hLen * 2 - 2];
        } else {
            buffer = new byte[k];
        }
        bufferPtr = 0;
    }


    byte[] RSAES_OAEP_ENCRYPT() {
        int k = modulusByteLength(); //# the length of the modulus(n) in octets
        // Only the filled part of the buffer, bufferPtr bytes, forms the message, so an empty
        // message is possible.
        byte[] M = new byte[bufferPtr];
        System.arraycopy(buffer, 0, M, 0, bufferPtr);
        //@ 1. Length Checking
        //M.length는 (k - 2*hLen - 2) 이하이어야 한다. (buffer 크기로 제한된다)
        byte[] EM = EME_OAEP_Encode(M, L); //@ 2. EME-OAEP Encoding
        //@ 3. Convert EM[byte[]] to m{BigInteger}
        // 1 sign, bytes
        BigInteger m = new BigInteger(+1, EM);
        //@ 4. Apply the RSAEP primitive -> c = (m ^ e) mod n
        BigInteger c = RSAAlgorithm.rsaep(m, n, e);
        //@ 5. BigInteger -> Octet String
        byte[] C = BytesUtil.toFixedLenByteArray(c, k);
        // C is exactly k bytes, which matches engineGetOutputSize.
        return C;
    }

    byte[] RSAES_OAEP_DECRYPT() {
        int k = modulusByteLength(); //# the length of the modulus(n) in octets
        byte[] C = new byte[bufferPtr];
        System.arraycopy(buffer, 0, C, 0, bufferPtr);
        //@ 1. Length Checking
        if (C.length != k) {
            // A ciphertext longer than k is already refused by engineUpdate, so this check catches
            // short input.
            throw new IllegalArgumentException("decryption error, invalid length : " + C.length);
        }
        //@ 2. Convert C[byte[]] to c{BigInteger}
        // 1 sign, bytes
        BigInteger c = new BigInteger(+1, C);
        //@ 3. Apply the RSADP primitive -> m = (c ^ d) mod n
        BigInteger m = RSAAlgorithm.rsadp(c, n, e, d, p, q, u);
        //@ 4. Convert m{BigInteger} to EM[byte[]]
        byte[] EM = BytesUtil.toFixedLenByteArray(m, k);
        //@ 5. Apply the EME-OAEP decoding
        byte[] M = EME_OAEP_Decode(EM, L);
        // The decoded M may be empty if the encoded message held only padding.
        return M;
    }

    /**
     * OAEP Encoding.
     *
     * @param M octet string to be encoded, an octet string of length mLen,
     *          where mLen <= k - 2hLen - 2
     * @param L optional label to be associated with the message; the default
     *          value for L, if L is not provided, is the empty string
     * @return an octet string EM of length k octets for the encoded message
     */
    byte[] EME_OAEP_Encode(byte[] M, byte[] L) {
        // The caller's buffer limit guarantees mLen <= k - 2hLen - 2, so psLen below is never
        // negative.
        int k = modulusByteLength();  //# the length of the modulus in octets
        int hLen = md.getDigestLength(); // length(hash-output) in octets

        // 1. Message length
        int mLen = M.length;

        // 2. EME-OAEP Encoding
        // 2a. label
        int dbLen = k - hLen - 1;
        // Clears any partial state in the shared digest before hashing the label.
        md.reset();
        byte[] lHash = md.digest(L); // hash value of the label L

        // 2b. DB
        // DB = lHash || PS || '0x01'||M
        // => dbLen(k-hLen-1) = hLen + PS.length + 1('0x01') + mLen
        // => PS.length = k - mLen - 2hLen - 2
        int psLen = dbLen - hLen - mLen - 1;
        // A new array is all zeros, so the PS bytes between lHash and the 0x01 need no explicit
        // fill.
        byte[] DB = new byte[dbLen];
        System.arraycopy(lHash, 0, DB, 0, hLen); // lHash
        // For example, with k = 256, hLen = 20 and mLen = 16: dbLen = 235, psLen = 198, the 0x01
        // sits at index 218 and M fills indexes 219 to 234.
        DB[hLen + psLen] = (byte) 0x01; // '0x01'
        System.arraycopy(M, 0, DB, (hLen + psLen + 1), mLen);

        // 2c. random seed of length hLen
        byte[] seed = new byte[hLen];
        // Covers an engineInit that received a null SecureRandom.
        if (rnd == null) {
            rnd = new SecureRandom();
        }
        rnd.nextBytes(seed);

        // 2d. dbMask = MGF(seed, k - hLen - 1)
        byte[] dbMask = MGF1(seed, dbLen);
        // 2e. maskedDB = DB xor dbMask
        byte[] maskedDB = new byte[dbLen];
        for (int i = 0; i < dbLen; i++) {
            maskedDB[i] = (byte) (DB[i] ^ dbMask[i]);
        }
        // 2f. seedMask = MGF(maskedDB, hLen)
        byte[] seedMask = MGF1(maskedDB, hLen);
        // 2g. maskedSeed = seed xor seedMask
        byte[] maskedSeed = new byte[hLen];
        for (int i = 0; i < hLen; i++) {
            maskedSeed[i] = (byte) (seed[i] ^ seedMask[i]);
        }

        // 2h. EM = 0x00 || maskedSeed || maskedDB
        // size = 1 + hLen + (k - hLen -1) = k
        // note the EM[0] is always 0x00
        byte[] EM = new byte[k];
        // EM[0] is left as zero from allocation, and the masked seed fills indexes 1 to hLen.
        System.arraycopy(maskedSeed, 0, EM, 1, hLen);
        System.arraycopy(maskedDB, 0, EM, (hLen + 1), dbLen);
        return EM;
    }

    /**
     * OAEP Decoding
     */
    byte[] EME_OAEP_Decode(byte[] EM, byte[] L) {
        int k = modulusByteLength();  //# the length of the modulus in octets
        int hLen = md.getDigestLength();
        int dbLen = k - hLen - 1;

        // 1. L Hash
        md.reset();
        byte[] lHash = md.digest(L); // hash value of the label L

        // 2. Y must be zero
        int bad = EM[0] & 0xff;

        // 3. maskedSeed, maskedDB @ first Y(1 byte) => maskedSeed(hLen) => dbLen(k - hLen - 1)
        byte[] maskedSeed = new byte[hLen];
        // EM has exactly k bytes, because toFixedLenByteArray was called with k, so these fixed
        // offsets stay in range.
        System.arraycopy(EM, 1, maskedSeed, 0, hLen);
        byte[] maskedDB = new byte[dbLen];
        System.arraycopy(EM, (hLen + 1), maskedDB, 0, dbLen);

        // 4. seedMask = MGF(maskedDB, hLen)
        byte[] seedMask = MGF1(maskedDB, hLen);
        // 4a. seed = maskedSeed xor MGF(maskedDB, hLen)
        byte[] seed = new byte[hLen];
        for (int i = 0; i < hLen; i++) {
            seed[i] = (byte) (maskedSeed[i] ^ seedMask[i]);
        }

        // 5. dbMask = MGF(seed, k - hLen - 1)
        byte[] dbMask = MGF1(seed, dbLen);
        //5a. DB = maskedDB xor MGF(seed, k - hLen - 1)
        byte[] DB = new byte[dbLen];

        for (int i = 0; i < DB.length; i++) {
            DB[i] = (byte) (maskedDB[i] ^ dbMask[i]);
        }

        //6. lHash' = DB[0..hLen-1]
        for (int i = 0; i < hLen; i++) {
            // All hLen bytes are compared and the differences ORed in, with no early exit on the
            // first mismatch.
            bad |= (lHash[i] ^ DB[i]) & 0xff;
        }

        //7. Search '0x01' @ after PS
        int psIdx = 0;
        int found = 0;
        // The scan runs from the end of lHash to the end of DB, without branching on byte values,
        // to find the first 0x01 after the zero padding.
        for (int i = hLen; i < DB.length; i++) {
            int b = DB[i] & 0xff;
            // For b in 0 to 255, b - 1 is negative only when b is 0, so the sign bit gives 1 for a
            // zero byte and 0 otherwise.
            int isZero = ((b - 1) >> 31) & 1;
            // b ^ 1 is zero only when b is 1, so the same sign trick yields 1 only for the
            // separator byte.
            int isOne = (((b ^ 0x01) - 1) >> 31) & 1;
            int notFound = found ^ 1;
            // -(1) is all ones, so i is ORed in only at the first 0x01. For example, if DB[20..22]
            // = 00 00 01 with hLen = 20, psIdx becomes 22.
            psIdx |= i & -(notFound & isOne);
            // Before the separator is found, any byte that is neither 0x00 nor 0x01 marks the
            // encoding bad.
            bad |= notFound & (isZero ^ 1) & (isOne ^ 1);
            found |= notFound & isOne;
        }
        // A DB with no 0x01 after lHash is also rejected.
        bad |= found ^ 1;

        if (bad != 0) {
            // Every failure gives the same message, whichever check set bad.
            throw new IllegalArgumentException("decryption error");
        }

        //8. extract M
        int mLen = dbLen - (psIdx + 1); //# size of M
        byte[] M = new byte[mLen];
        System.arraycopy(DB, psIdx + 1, M, 0, mLen); //# set the M part.
        return M; //# return M
    }

    /**
     * MGF Function(using SHA1)
     */
    byte[] MGF1(byte[] mgfSeed, int maskLen) {
        int hLen = md.getDigestLength();
        byte[] T = new byte[0];
        // Rounds up to whole digests. For example, maskLen 235 with hLen 20 gives 12 blocks, or
        // 240 bytes, which are cut back to 235 below.
        int ceil = (maskLen + hLen - 1) / hLen; //@ mask mgfSeed length Ceiling Calculation
        for (int counter = 0; counter < ceil; counter++) {
            // The counter is appended as a 4-byte big-endian value, so the first block hashes
            // mgfSeed || 00 00 00 00.
            byte C[] = new byte[4]; // "C is composed of counter`s 4bytes"
            C[0] = (byte) (counter >>> 24);
            C[1] = (byte) (counter >>> 16);
            C[2] = (byte) (counter >>> 8);
            C[3] = (byte) (counter);
            byte[] buf = BytesUtil.add(mgfSeed, C);
            // digest completes and resets the shared MessageDigest, so every block starts from a
            // fresh hash state.
            byte[] digest = md.digest(buf);
            T = BytesUtil.add(T, digest);
        }

        byte[] mask = new byte[maskLen];
        System.arraycopy(T, 0, mask, 0, maskLen);
        return mask;
    }
}
