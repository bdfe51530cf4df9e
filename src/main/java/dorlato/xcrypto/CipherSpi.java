/*
 * Abstract engine that Cipher forwards every step to, once getInstance has picked a subclass by
 * algorithm name. getInstance sets mode, then padding, when given a transformation string.
 * Cipher.init always passes a null SecureRandom. update and doFinal reach the engine only after
 * init has set ENCRYPT_MODE or DECRYPT_MODE.
 */
package dorlato.xcrypto;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public abstract class CipherSpi {

    /**
     * Receives the text between the first and second slash, e.g. "CBC" from
     * "SEED/CBC/PKCS5Padding"; Cipher.getInstance rethrows any exception as
     * IllegalArgumentException.
     */
    protected abstract void engineSetMode(String mode)
        throws NoSuchAlgorithmException;

    /**
     * Receives everything after the second slash, so any further slashes stay in this string.
     */
    protected abstract void engineSetPadding(String padding)
        throws NoSuchPaddingException;

    protected abstract int engineGetBlockSize();

    protected abstract int engineGetOutputSize(int inputLen);


    /**
     * opmode arrives already mapped from WRAP_MODE or UNWRAP_MODE.
     */
    protected abstract void engineInit(
                     int opmode, Key key, SecureRandom random)
        throws InvalidKeyException;

    protected abstract void engineInit (
            int opmode, Key key, AlgorithmParameters params,
            SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException;

    
    protected abstract int engineUpdate (
           byte[] input, int inputOffset, int inputLen,
           byte[] output, int outputOffset)
       throws ShortBufferException;

    protected abstract byte[] engineUpdate(
                     byte[] input, int inputOffset, int inputLen);

    protected abstract int engineDoFinal (
                    byte[] input, int inputOffset, int inputLen,
                    byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException,
               BadPaddingException;

    protected abstract byte[] engineDoFinal(
                     byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException;

    /**
     * Cipher passes only ENCRYPT_MODE or DECRYPT_MODE here.
     */
    protected abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
		throws InvalidKeyException,
			   InvalidAlgorithmParameterException;

    protected abstract byte[] engineWrap(Key key)
        throws IllegalBlockSizeException, InvalidKeyException;

    /**
     * wrappedKeyType uses Cipher's SECRET_KEY, PUBLIC_KEY and PRIVATE_KEY codes; for RSA-OAEP,
     * Cipher refuses the last two before calling.
     */
    protected abstract Key engineUnwrap (byte[] wrappedKey,
                          String wrappedKeyAlgorithm,
                          int wrappedKeyType)
       throws InvalidKeyException, NoSuchAlgorithmException;


}
