/*
 * Adapts a java.security.MessageDigest to the dorlato digest interface by forwarding every call,
 * so details such as resetting after digest come from the JDK. An unknown algorithm name fails at
 * construction with an unchecked IllegalStateException instead of a checked exception.
 */
package dorlato.jce.provider.md;

import dorlato.xcrypto.MessageDigestSpi;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest engine handing the work to the JDK's MessageDigest of the given name.
 */
class JdkDigest extends MessageDigestSpi {
    private final MessageDigest md;

    JdkDigest(String jdkName) {
        try {
            md = MessageDigest.getInstance(jdkName);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(jdkName + " not available", e);
        }
    }

    /**
     * Used only by clone, to wrap a JDK digest that has already been cloned.
     */
    private JdkDigest(MessageDigest md) {
        this.md = md;
    }

    protected int engineGetDigestLength() {
        return md.getDigestLength();
    }

    protected byte[] engineDigest() {
        return md.digest();
    }

    protected int engineDigest(byte[] buf, int offset, int len) throws DigestException {
        // The JDK rejects a len below the digest length with DigestException and returns the
        // number of bytes written.
        return md.digest(buf, offset, len);
    }

    protected void engineReset() {
        md.reset();
    }

    protected void engineUpdate(byte input) {
        md.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

    public Object clone() throws CloneNotSupportedException {
        // A JDK digest that cannot be cloned throws CloneNotSupportedException, which passes to
        // the caller.
        return new JdkDigest((MessageDigest) md.clone());
    }
}
