/*
 * Binds the name DES-EDE to BouncyCastle's triple-DES engine through the shared block-cipher base.
 */
package dorlato.jce.provider.cipher;

import org.bouncycastle.crypto.engines.DESedeEngine;

/**
 * DES-EDE (BouncyCastle's engine), 16- or 24-byte key.
 */
public class TripleDES extends BcBlockCipher {
    public TripleDES() {
        super("DES-EDE", new DESedeEngine());
    }
}
