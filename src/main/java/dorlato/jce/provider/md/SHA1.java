/*
 * Supplies SHA-1 from the JDK through the shared digest adapter.
 */
package dorlato.jce.provider.md;

/**
 * SHA-1 message digest (the JDK's).
 */
public final class SHA1 extends JdkDigest {
    public SHA1() {
        super("SHA-1");
    }
}
