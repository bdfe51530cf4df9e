/*
 * Drives BouncyCastle's RC4 stream engine through the block-cipher base with a one-byte block.
 * Each coreCrypt call therefore transforms exactly one byte, and the keystream position lives in
 * the engine between calls.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC4 (BouncyCastle's stream engine), run as a one-byte block cipher in ECB without padding.
 */
public class RC4 extends BlockCipher {
    private final RC4Engine engine = new RC4Engine();

    public RC4() {
        super("RC4", 1);
        try {
            // Fixed in the constructor, so a byte stream is never padded.
            engineSetPadding("NoPadding");
        } catch (NoSuchPaddingException e) { // NoPadding is always known
            throw new IllegalStateException(e);
        }
    }

    void coreInit(Key key, boolean decrypt) throws InvalidKeyException {
        try {
            // The engine's flag means "for encryption", the inverse of decrypt; RC4 produces the
            // same keystream in both directions.
            engine.init(!decrypt, new KeyParameter(rawKey(key)));
        } catch (IllegalArgumentException e) {
            // Engine key errors are rethrown as the checked exception the cipher API expects.
            throw new InvalidKeyException(e.getMessage());
        }
    }

    void coreReset() {
        // Restarts the keystream from the key set in coreInit.
        engine.reset();
    }

    void coreCrypt(byte[] in, int inOffset, byte[] out, int outOffset) {
        out[outOffset] = engine.returnByte(in[inOffset]);
    }
}
