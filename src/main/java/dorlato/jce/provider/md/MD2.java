/*
 * Supplies MD2 by wrapping a fresh BouncyCastle MD2Digest in the shared adapter.
 */
package dorlato.jce.provider.md;

import org.bouncycastle.crypto.digests.MD2Digest;

/**
 * MD2 message digest (BouncyCastle's).
 */
public final class MD2 extends BcDigest {
    public MD2() {
        super(new MD2Digest());
    }
}
