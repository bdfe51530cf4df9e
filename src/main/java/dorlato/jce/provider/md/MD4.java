/*
 * Supplies MD4 by wrapping a fresh BouncyCastle MD4Digest in the shared adapter.
 */
package dorlato.jce.provider.md;

import org.bouncycastle.crypto.digests.MD4Digest;

/**
 * MD4 message digest (BouncyCastle's).
 */
public final class MD4 extends BcDigest {
    public MD4() {
        super(new MD4Digest());
    }
}
