/*
 * Adapts a BouncyCastle block engine to BlockCipher. The block size is taken from the engine,
 * coreInit keys the engine for one direction from the raw key bytes, and coreCrypt runs one block.
 * A subclass can override engineParams to pass parameters beyond the key.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Block cipher whose single-block operation is a BouncyCastle engine (DES, DES-EDE, RC2, AES, RC4).
 */
abstract class BcBlockCipher extends BlockCipher {
    private final org.bouncycastle.crypto.BlockCipher engine;

    BcBlockCipher(String algorithm, org.bouncycastle.crypto.BlockCipher engine) {
        super(algorithm, engine.getBlockSize());
        this.engine = engine;
    }

    /** The engine's key parameters; RC2 adds its effective key bits. */
    CipherParameters engineParams(byte[] userkey) {
        // The default passes the key bytes unchanged, so key-length checks are left to the engine.
        return new KeyParameter(userkey);
    }

    void coreInit(Key key, boolean decrypt) throws InvalidKeyException {
        try {
            // The flag is inverted because BouncyCastle's init takes forEncryption, while
            // BlockCipher passes decrypt.
            engine.init(!decrypt, engineParams(rawKey(key)));
        } catch (IllegalArgumentException e) {
            // BouncyCastle rejects an unusable key with IllegalArgumentException, which is
            // rethrown as the checked InvalidKeyException that callers expect.
            throw new InvalidKeyException(e.getMessage());
        }
    }

    void coreCrypt(byte[] in, int inOffset, byte[] out, int outOffset) {
        engine.processBlock(in, inOffset, out, outOffset);
    }
}
