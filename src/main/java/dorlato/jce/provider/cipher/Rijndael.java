/*
 * Binds the name AES to BouncyCastle's AES engine through the shared block-cipher base.
 */
package dorlato.jce.provider.cipher;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * AES (BouncyCastle's engine), 16-, 24- or 32-byte key.
 */
public class Rijndael extends BcBlockCipher {
    public Rijndael() {
        super("AES", AESEngine.newInstance());
    }
}
