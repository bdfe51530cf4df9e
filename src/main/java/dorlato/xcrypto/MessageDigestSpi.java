/*
 * Declares the digest engine MessageDigest delegates to. MessageDigest calls only the
 * array-returning engineDigest, and clone must yield an independent copy for MessageDigest.clone
 * and getDigestLength.
 */
package dorlato.xcrypto;

import java.security.DigestException;

public abstract class MessageDigestSpi {
    protected abstract int engineGetDigestLength();
    protected abstract byte[] engineDigest();
    protected abstract void engineReset();
    protected abstract void engineUpdate(byte input);
    protected abstract void engineUpdate(byte[] input, int offset, int len);
    protected abstract int engineDigest(byte[] buf, int offset, int len)
            throws DigestException;
    @Override
	public abstract Object clone() throws CloneNotSupportedException;
}
