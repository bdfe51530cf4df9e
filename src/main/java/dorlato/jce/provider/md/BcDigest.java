/*
 * Adapts a BouncyCastle Digest to the dorlato digest interface. Updates pass straight through.
 * Finishing writes exactly the digest size, and BouncyCastle's doFinal also resets the engine for
 * the next message. Cloning copies the running state, so a clone can finish independently.
 */
package dorlato.jce.provider.md;

import dorlato.xcrypto.MessageDigestSpi;

import java.security.DigestException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Memoable;

/**
 * Digest engine handing the work to a BouncyCastle digest (MD2, MD4).
 */
class BcDigest extends MessageDigestSpi {
    private final Digest digest;

    BcDigest(Digest digest) {
        this.digest = digest;
    }

    protected int engineGetDigestLength() {
        return digest.getDigestSize();
    }

    protected byte[] engineDigest() {
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    protected int engineDigest(byte[] buf, int offset, int len) throws DigestException {
        // len only sets the minimum room; exactly the digest size is written from offset.
        if (len < digest.getDigestSize())
            throw new DigestException("output buffer too short");
        // Returns the number of bytes written, which equals the digest size.
        return digest.doFinal(buf, offset);
    }

    protected void engineReset() {
        digest.reset();
    }

    protected void engineUpdate(byte input) {
        digest.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    public Object clone() throws CloneNotSupportedException {
        // Needs a Memoable engine; one that is not Memoable fails here with ClassCastException.
        return new BcDigest((Digest) ((Memoable) digest).copy());
    }
}
