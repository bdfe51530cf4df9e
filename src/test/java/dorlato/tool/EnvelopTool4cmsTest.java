/*
 * Tests the CMS envelope tool end to end. The one-time setup creates a CA key and three recipient
 * key pairs with certificates. The helpers envelop fixed data for recipients A and B and open it
 * with a given certificate and key. The tests check that each recipient can open the envelope,
 * that BouncyCastle parses the 3DES output, that an outside certificate is refused, that resetting
 * the recipients works, that an EC key is kept out of error text, and that the raw block-cipher
 * helpers round-trip.
 */
package dorlato.tool;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.junit.BeforeClass;
import org.junit.Test;

public class EnvelopTool4cmsTest {

    /**
     * The CA signs every certificate; a and b are the two recipients of each envelope, and c is
     * deliberately left out unless a test adds it.
     */
    static KeyPair ca, a, b, c;
    static X509Certificate certA, certB, certC;
    /**
     * Uses non-ASCII text encoded with the platform default charset; the tests only compare bytes,
     * so the charset needs only to be the same on both sides.
     */
    static final byte[] DATA = "\uc1a1\uae08 100,000\uc6d0 to 123-456".getBytes();

    @BeforeClass
    public static void pki() throws Exception {
        ca = Pki.rsa(2048);
        a = Pki.rsa(2048);
        // The recipients mix 2048-bit and 1024-bit RSA keys, so each envelope holds key-transport
        // entries for both sizes.
        b = Pki.rsa(1024);
        c = Pki.rsa(1024);
        certA = Pki.cert(a, "CN=a,O=test", "CN=CA,O=test", ca.getPrivate(), 101);
        certB = Pki.cert(b, "CN=b,O=test", "CN=CA,O=test", ca.getPrivate(), 102);
        certC = Pki.cert(c, "CN=c,O=test", "CN=CA,O=test", ca.getPrivate(), 103);
    }

    static byte[] open(byte[] env, X509Certificate cert, KeyPair kp) throws Exception {
        // The instance name includes the certificate's serial number, so each certificate gets its
        // own opener name.
        EnvelopTool4cms opener = EnvelopTool4cms.getInstance("opener-" + cert.getSerialNumber());
        opener.setOpenerCert(cert.getEncoded());
        // The private key is passed PBE-encrypted under "pwd" along with that same password, which
        // exercises the tool's path for encrypted keys.
        opener.setOpenerKey(new PBETool("pwd").encrypt(kp.getPrivate().getEncoded()), "pwd");
        return opener.open(env);
    }

    static byte[] envelop(String alg) throws Exception {
        EnvelopTool4cms env = EnvelopTool4cms.getInstance("env-" + alg);
        env.setContentEncryptionAlgorithm(alg);
        env.addRecipientInfo(certA.getEncoded());
        env.addRecipientInfo(certB.getEncoded());
        return env.envelop(DATA);
    }

    @Test
    public void envelopToTwoRecipientsOpensForEach() throws Exception {
        for (String alg : new String[] { EnvelopTool4cms.SEED_CBC, EnvelopTool4cms.DES_EDE_CBC }) {
            byte[] env = envelop(alg);
            assertArrayEquals(alg, DATA, open(env, certA, a));
            assertArrayEquals(alg, DATA, open(env, certB, b));
        }
    }

    /** The 3DES envelope is standard CMS: BouncyCastle opens it for both recipients. */
    @Test
    public void desEde3EnvelopeOpensWithBouncyCastle() throws Exception {
        // BouncyCastle parses the bytes independently here, so a malformed structure would fail
        // even if the tool could open its own output.
        CMSEnvelopedData cms = new CMSEnvelopedData(envelop(EnvelopTool4cms.DES_EDE_CBC));
        Collection<RecipientInformation> ris = cms.getRecipientInfos().getRecipients();
        assertEquals(2, ris.size());
        assertArrayEquals(DATA, cms.getRecipientInfos().get(new JceKeyTransRecipientId(certA)).getContent(new JceKeyTransEnvelopedRecipient(a.getPrivate())));
        assertArrayEquals(DATA, cms.getRecipientInfos().get(new JceKeyTransRecipientId(certB)).getContent(new JceKeyTransEnvelopedRecipient(b.getPrivate())));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCertificateNotAmongTheRecipientsCannotOpen() throws Exception {
        // certC was never added as a recipient, so opening with it must throw
        // IllegalArgumentException.
        open(envelop(EnvelopTool4cms.SEED_CBC), certC, c);
    }

    @Test
    public void afterAResetTheNewRecipientOpens() throws Exception {
        EnvelopTool4cms env = EnvelopTool4cms.getInstance("env-reset");
        env.addRecipientInfo(certA.getEncoded());
        // This first envelope goes only to A; after the reset, the second envelope must be
        // addressed to C alone.
        env.envelop(DATA);
        env.resetRecipientInfo();
        env.addRecipientInfo(certC.getEncoded());
        assertArrayEquals(DATA, open(env.envelop(DATA), certC, c));
    }

    /** A key of another algorithm is refused without its encoding in the message. */
    @Test
    public void aNonRsaOpenerKeyIsNotShownInTheError() throws Exception {
        java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("EC");
        java.security.PrivateKey ec = g.generateKeyPair().getPrivate();
        EnvelopTool4cms opener = EnvelopTool4cms.getInstance("opener-ec");
        opener.setOpenerCert(certA.getEncoded());
        opener.setOpenerKey_rsa(ec);
        try {
            opener.open(envelop(EnvelopTool4cms.SEED_CBC));
            fail();
        } catch (RuntimeException e) {
            // The message must not contain the hex dump of the EC key's encoding.
            assertFalse(e.getMessage(), e.getMessage().contains(dorlato.util.HexUtil.dumpString(ec.getEncoded())));
        }
    }

    @Test
    public void encrypt4BTThenDecrypt4BT() {
        byte[] key = new byte[24], iv8 = new byte[8], iv16 = new byte[16];
        // The key bytes run 1, 14, 27, ... and the last one, 23*13+1=300, wraps to 44 when cast to
        // byte.
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i * 13 + 1);
        // SEED takes the first 16 key bytes and a 16-byte IV; 3DES takes all 24 key bytes and DES
        // takes the first 8, both with an 8-byte IV.
        assertArrayEquals(DATA, EnvelopTool4cms.decrypt4BT("SEED-CBC", java.util.Arrays.copyOf(key, 16), iv16,
                EnvelopTool4cms.encrypt4BT("SEED-CBC", java.util.Arrays.copyOf(key, 16), iv16, DATA)));
        assertArrayEquals(DATA, EnvelopTool4cms.decrypt4BT("DES-EDE3-CBC", key, iv8,
                EnvelopTool4cms.encrypt4BT("DES-EDE3-CBC", key, iv8, DATA)));
        assertArrayEquals(DATA, EnvelopTool4cms.decrypt4BT("DES-CBC", java.util.Arrays.copyOf(key, 8), iv8,
                EnvelopTool4cms.encrypt4BT("DES-CBC", java.util.Arrays.copyOf(key, 8), iv8, DATA)));
    }
}
