/*
 * Fixes the PSS signer's digest to SHA-1, making hLen 20 bytes.
 */
package dorlato.jce.provider.rsa;

public class RSASignature_PKCS1_PSS_SHA1 extends RSASignature_PKCS1_PSS {

    public RSASignature_PKCS1_PSS_SHA1() {
        super("SHA-1");
    }
}
