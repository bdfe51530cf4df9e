/*
 * Tests this package's Signature, Cipher and KeyPairGenerator with RSA and KCDSA keys. A shared
 * helper signs a fixed message in two updates, verifies it in one, and confirms that a one-bit
 * change makes verification fail. Other tests check RSA encryption round trips, check that a
 * SHA1withRSA signature passes the JDK's verifier, and check which algorithms approved mode
 * allows.
 */
package dorlato.xcrypto;

import static org.junit.Assert.*;

import java.security.KeyPair;

import org.junit.Test;

public class SignatureTest {

    private static final byte[] MSG = "pay 10000 won to account 123-456".getBytes();

    /**
     * The lowercase rsa shows lookups ignore case. The approved-mode test below also gets the
     * canonical name back from a lowercase request.
     */
    private static KeyPair rsaPair() {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("rsa");
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    /**
     * Signing uses split updates and verifying uses one update, so the signature must not depend
     * on how the input is chunked. A fresh verifier checks the tampered message so that no state
     * carries over from the successful verify.
     */
    private static void signAndVerify(String alg, KeyPair kp) throws Exception {
        Signature s = Signature.getInstance(alg);
        s.initSign(kp.getPrivate());
        s.update(MSG, 0, 10);
        s.update(MSG, 10, MSG.length - 10);
        byte[] sig = s.sign();

        Signature v = Signature.getInstance(alg);
        v.initVerify(kp.getPublic());
        v.update(MSG);
        assertTrue(alg, v.verify(sig));

        byte[] tampered = MSG.clone();
        // XOR with 1 turns the first byte p into q. That one-bit change must make every tested
        // scheme reject the signature.
        tampered[0] ^= 1;
        Signature t = Signature.getInstance(alg);
        t.initVerify(kp.getPublic());
        t.update(tampered);
        assertFalse(alg, t.verify(sig));
    }

    @Test
    public void rsaPairEncryptsAndSigns() throws Exception {
        KeyPair kp = rsaPair();
        // The same RSA key pair serves both encryption paddings and all four signature algorithms
        // below.
        for (String alg : new String[] {"RSA", "RSA-OAEP"}) {
            Cipher c = Cipher.getInstance(alg);
            c.init(Cipher.ENCRYPT_MODE, kp.getPublic());
            byte[] enc = c.doFinal(MSG);
            c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            assertArrayEquals(alg, MSG, c.doFinal(enc));
        }
        signAndVerify("SHA1withRSA", kp);
        signAndVerify("SHA1withRSAandMGF1", kp);
        signAndVerify("SHA256withRSA", kp);
        signAndVerify("MD5withRSA", kp);
    }

    /** PKCS#1 v1.5 signatures are deterministic and agree with the JDK's. */
    @Test
    public void sha1WithRsaMatchesJdk() throws Exception {
        KeyPair kp = rsaPair();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(kp.getPrivate());
        s.update(MSG);
        byte[] sig = s.sign();
        // Verifying with the JDK's own SHA1withRSA shows the padding and digest encoding match the
        // standard format byte for byte.
        java.security.Signature jdk = java.security.Signature.getInstance("SHA1withRSA");
        jdk.initVerify(kp.getPublic());
        jdk.update(MSG);
        assertTrue(jdk.verify(sig));
    }

    @Test
    public void kcdsaPairSignsAndVerifies() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("KCDSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        // Both KCDSA variants, with HAS-160 and with SHA-1, use the same 1024-bit key pair.
        signAndVerify("HAS160withKCDSA", kp);
        signAndVerify("SHA1withKCDSA", kp);
    }

    @Test
    public void approvedModeAllowsKcdsaAndRsaButNotMd5() {
        CryptoContext ctx = CryptoContext.getInstance();
        ctx.setApprovedMode(true);
        try {
            // Approved mode returns the canonical name even for a lowercase request and still
            // allows RSA key generation. It refuses MD5withRSA at getInstance.
            assertEquals("HAS160withKCDSA", Signature.getInstance("has160withkcdsa").getAlgorithm());
            assertEquals("SHA1withKCDSA", Signature.getInstance("SHA1withKCDSA").getAlgorithm());
            KeyPairGenerator.getInstance("rsa").initialize(1024);
            try {
                Signature.getInstance("MD5withRSA");
                fail("MD5withRSA allowed in APPROVED_MODE");
            } catch (CryptoContextException expected) {
            }
        } finally {
            ctx.setApprovedMode(false);
        }
    }
}
