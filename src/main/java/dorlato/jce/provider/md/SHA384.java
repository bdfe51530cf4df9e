/*
 * Supplies the JDK's SHA-384 digest by naming it to JdkDigest.
 */
package dorlato.jce.provider.md;

/**
 * SHA-384 message digest (the JDK's).
 */
public final class SHA384 extends JdkDigest {
    public SHA384() {
        super("SHA-384");
    }
}
