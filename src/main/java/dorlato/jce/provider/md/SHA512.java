/*
 * Supplies the JDK's SHA-512 digest by naming it to JdkDigest.
 */
package dorlato.jce.provider.md;

/**
 * SHA-512 message digest (the JDK's).
 */
public final class SHA512 extends JdkDigest {
    public SHA512() {
        super("SHA-512");
    }
}
