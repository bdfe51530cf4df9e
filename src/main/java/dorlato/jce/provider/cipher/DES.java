/*
 * Binds the name DES to BouncyCastle's DES engine through the shared block-cipher base.
 */
package dorlato.jce.provider.cipher;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * DES (BouncyCastle's engine), 8-byte key.
 */
public class DES extends BcBlockCipher {
    public DES() {
        super("DES", new DESEngine());
    }
}
