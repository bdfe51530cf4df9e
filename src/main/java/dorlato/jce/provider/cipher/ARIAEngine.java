/*
 * Wraps BouncyCastle's ARIA engine behind a key, then direction, then blocks sequence. setKey
 * copies the key, cut to the chosen size, and clears readiness. setupEncRoundKeys or
 * setupDecRoundKeys then initialises the engine for one direction. encrypt and decrypt both run
 * one 16-byte block in whichever direction was set up last.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA block operation (RFC 5794) over BouncyCastle's ARIAEngine: the key is set, then the round
 * keys for one direction, then blocks are encrypted or decrypted.
 */
class ARIAEngine {
    private final int keySize;
    private final org.bouncycastle.crypto.engines.ARIAEngine engine = new org.bouncycastle.crypto.engines.ARIAEngine();
    private byte[] masterKey;
    private boolean ready = false;

    /** @param keySize key length in bits: 128, 192 or 256 */
    ARIAEngine(int keySize) throws InvalidKeyException {
        // Any other size is refused at construction, so keySize / 8 is always 16, 24 or 32.
        if (keySize != 128 && keySize != 192 && keySize != 256)
            throw new InvalidKeyException("keySize=" + keySize);
        this.keySize = keySize;
    }

    void setKey(byte[] mk) throws InvalidKeyException {
        if (mk == null || mk.length * 8 < keySize)
            throw new InvalidKeyException("key too short for " + keySize + " bits");
        // Only the first keySize / 8 bytes are used; a 32-byte key with keySize 128 keeps bytes 0
        // to 15, and a longer key is never rejected.
        masterKey = new byte[keySize / 8];
        System.arraycopy(mk, 0, masterKey, 0, masterKey.length);
        // A new key needs a new setup call before any block can be processed.
        ready = false;
    }

    void setupEncRoundKeys() throws InvalidKeyException {
        setup(true);
    }

    void setupDecRoundKeys() throws InvalidKeyException {
        setup(false);
    }

    void encrypt(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
        crypt(in, inOffset, out, outOffset);
    }

    void decrypt(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
        // The direction comes from the last setup call, not from which of these two methods is
        // called.
        crypt(in, inOffset, out, outOffset);
    }

    private void setup(boolean forEncryption) throws InvalidKeyException {
        if (masterKey == null)
            throw new InvalidKeyException("no key set");
        // BouncyCastle derives the round keys here; masterKey is kept, so either direction can be
        // set up again without a new setKey.
        engine.init(forEncryption, new KeyParameter(masterKey));
        ready = true;
    }

    private void crypt(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
        // Blocks before any setup, or after a new setKey, are refused with InvalidKeyException.
        if (!ready)
            throw new InvalidKeyException("round keys not set up");
        engine.processBlock(in, inOffset, out, outOffset);
    }
}
