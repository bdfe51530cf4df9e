/*
 * Signs a fixed content with SignTool4cms and verifies it with a separate instance: RSA under two
 * digests, a KCDSA key built in keys, and signing with and without signed attributes. KOSCOM_MODE
 * is a static flag shared by every instance. One test turns it off, and the @After method sets it
 * back to true after each test so the others run in the default mode. tamper flips one bit of the
 * embedded content so that verification should fail.
 */
package dorlato.tool;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SignTool4cmsTest {

    @org.junit.Rule
    public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

    static final byte[] DATA = "\uc774\uccb4 1,000,000\uc6d0".getBytes();
    static KeyPair rsa;
    static X509Certificate rsaCert;
    static byte[] kcdsaKey, kcdsaCert;

    @BeforeClass
    public static void keys() throws Exception {
        rsa = Pki.rsa(2048);
        rsaCert = Pki.selfSigned(rsa, "CN=signer,O=test", 5);

        // KCDSA domain (q | p-1, g of order q), key x and y = g^(x^-1 mod q) mod p
        SecureRandom rnd = new SecureRandom();
        BigInteger q = BigInteger.probablePrime(160, rnd), p, k;
        do {
            // k gets bit 863 set, so it has 864 bits and p = 2kq+1 has 1024 or 1025 bits; the loop
            // keeps only 1024-bit primes. q divides p-1 because p-1 = 2kq.
            k = new BigInteger(1024 - 160, rnd).setBit(1024 - 161);
            p = k.multiply(q).shiftLeft(1).add(BigInteger.ONE);
        } while (p.bitLength() != 1024 || !p.isProbablePrime(40));
        BigInteger g, h = BigInteger.valueOf(2);
        while ((g = h.modPow(p.subtract(BigInteger.ONE).divide(q), p)).equals(BigInteger.ONE)) h = h.add(BigInteger.ONE);
        // x lies in [1, 2^159], and a 160-bit prime q is larger than that, so x is non-zero mod q
        // and modInverse exists.
        BigInteger x = new BigInteger(159, rnd).add(BigInteger.ONE);
        BigInteger y = g.modPow(x.modInverse(q), p);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(p));
        v.add(new ASN1Integer(q));
        v.add(new ASN1Integer(g));
        // The same identifier, carrying p, q and g, goes into both the private key and the
        // certificate's public key info.
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.21"), new DERSequence(v));
        // The private key is stored as a bare INTEGER x inside PrivateKeyInfo.
        kcdsaKey = new PrivateKeyInfo(alg, new ASN1Integer(x)).getEncoded();
        Date now = new Date();
        // The tests need only this certificate's subject public key info; it is signed with the
        // RSA test key.
        kcdsaCert = new X509v3CertificateBuilder(new X500Name("CN=CA,O=test"), BigInteger.valueOf(6), now,
                new Date(now.getTime() + 86400000L), new X500Name("CN=kcdsa,O=test"), new SubjectPublicKeyInfo(alg, new ASN1Integer(y)))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(rsa.getPrivate())).getEncoded();
    }

    @After
    public void mode() {
        SignTool4cms.KOSCOM_MODE = true;
    }

    /**
     * setSignerKey takes PBETool output plus its password; a null md leaves the tool's default
     * digest.
     */
    static byte[] sign(byte[] cert, byte[] encKey, String md) {
        SignTool4cms s = SignTool4cms.getInstance("signer");
        s.setSignerCert(cert);
        s.setSignerKey(encKey, "pwd");
        if (md != null) s.setDigestAlgorithm(md);
        s.setEncapContent(DATA);
        return s.sign();
    }

    static SignTool4cms verifier(byte[] p7) {
        SignTool4cms v = SignTool4cms.getInstance("verifier");
        v.setContentInfo(p7);
        return v;
    }

    /** The first occurrence of DATA in p7 gets one byte changed. */
    static byte[] tamper(byte[] p7) {
        byte[] t = p7.clone();
        // On a mismatch the labelled continue restarts the scan at the next offset; the first full
        // match gets the low bit of its last byte flipped.
        outer: for (int i = 0; i + DATA.length <= t.length; i++) {
            for (int j = 0; j < DATA.length; j++) if (t[i + j] != DATA[j]) continue outer;
            t[i + DATA.length - 1] ^= 1;
            return t;
        }
        throw new AssertionError("content not found");
    }

    @Test
    public void rsaSignThenVerifyAndAChangedContentFails() throws Exception {
        // Digest names exactly as setDigestAlgorithm is given them.
        for (String md : new String[] { "sha-1", "md5" }) {
            byte[] p7 = sign(rsaCert.getEncoded(), new PBETool("pwd").encrypt(rsa.getPrivate().getEncoded()), md);
            SignTool4cms v = verifier(p7);
            assertTrue(md, v.verify());
            assertArrayEquals(DATA, v.getEncapContent());
            // The signature must carry exactly the one signer certificate.
            assertEquals(1, v.getSignerCerts().size());
            // In the default mode a changed content makes verify return false instead of throwing.
            assertFalse(md, verifier(tamper(p7)).verify());
        }
    }

    @Test
    public void kcdsaSignThenVerifyAndAChangedContentFails() throws Exception {
        // A null md keeps the default digest for the KCDSA key.
        byte[] p7 = sign(kcdsaCert, new PBETool("pwd").encrypt(kcdsaKey), null);
        assertTrue(verifier(p7).verify());
        assertFalse(verifier(tamper(p7)).verify());
    }

    /** KOSCOM mode (the default) leaves the empty signedAttrs out, so BouncyCastle verifies its signature too. */
    @Test
    public void defaultModeSignatureVerifiesWithBouncyCastle() throws Exception {
        byte[] p7 = sign(rsaCert.getEncoded(), new PBETool("pwd").encrypt(rsa.getPrivate().getEncoded()), null);
        SignerInformation si = new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
        // In the default mode the signer info has no signedAttrs at all.
        assertNull(si.getSignedAttributes());
        assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(rsaCert)));
    }

    /** Outside KOSCOM mode the signed attributes and signing time go in, and BouncyCastle verifies the result. */
    @Test
    public void signedAttributesVerifyHereAndWithBouncyCastle() throws Exception {
        // The flag is turned off before getInstance; the @After method restores it.
        SignTool4cms.KOSCOM_MODE = false;
        SignTool4cms s = SignTool4cms.getInstance("attrs");
        s.setSignerCert(rsaCert.getEncoded());
        // setSignerKey_rsa takes an unencrypted PKCS#1 key and no password.
        s.setSignerKey_rsa(Pki.pkcs1(rsa.getPrivate()));
        s.setEncapContent(DATA);
        s.useSignedAttrs(true);
        s.useSigningTime(true);
        byte[] p7 = s.sign();

        assertTrue(verifier(p7).verify());
        SignerInformation si = new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
        // The signing-time attribute must be among the signed attributes.
        assertNotNull(si.getSignedAttributes().get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.5")));
        assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(rsaCert)));
        try {
            verifier(tamper(p7)).verify();
            fail("changed content verified");
        } catch (IllegalArgumentException expected) { // messageDigest attribute no longer matches
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void koscomModeRefusesSignedAttributes() {
        // With the flag at true, asking for signed attributes is rejected at once.
        SignTool4cms.getInstance("koscom").useSignedAttrs(true);
    }

    @Test
    public void mainSignsWithAttributesAndPrintsTheVerifiedContent() throws Exception {
        java.io.File dir = tmp.getRoot();
        java.io.File cert = Pki.write(new java.io.File(dir, "cert.der"), rsaCert.getEncoded());
        java.io.File key = Pki.write(new java.io.File(dir, "key.enc"), new PBETool("pwd").encrypt(rsa.getPrivate().getEncoded()));
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        // main prints to System.out, so output goes to a UTF-8 buffer; the finally block restores
        // the old stream even if main throws.
        java.io.PrintStream old = System.out;
        System.setOut(new java.io.PrintStream(buf, true, "UTF-8"));
        try {
            SignTool4cms.main(new String[] { cert.getPath(), key.getPath(), "pwd" });
        } finally {
            System.setOut(old);
        }
        String out = buf.toString("UTF-8");
        // The expected encap-data text is not DATA, so main signs content of its own and prints it
        // after verifying.
        assertTrue(out, out.contains("encap-data : \uc0ac\ub9c9\uc758 \uc7a5\ubbf8\uc5ec"));
        assertTrue(out, out.contains("verification ? true"));
    }
}
