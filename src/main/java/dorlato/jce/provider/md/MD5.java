/*
 * Supplies MD5 from the JDK through the shared digest adapter.
 */
package dorlato.jce.provider.md;

/**
 * MD5 message digest (the JDK's).
 */
public final class MD5 extends JdkDigest {
    public MD5() {
        super("MD5");
    }
}
