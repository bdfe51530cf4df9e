/*
 * Supplies the JDK's SHA-256 digest by naming it to JdkDigest.
 */
package dorlato.jce.provider.md;

/**
 * SHA-256 message digest (the JDK's).
 */
public final class SHA256 extends JdkDigest {
    public SHA256() {
        super("SHA-256");
    }
}
