/*
 * Covers two tools that write a JKS keystore. One takes a PKCS#1 RSA private key file plus a DER
 * certificate; the other copies key entries out of a PKCS#12 store. The Pki helper supplies key
 * pairs, self-signed certificates and file writes. Each test reopens the output with the JDK's JKS
 * keystore and compares the stored key and certificate with the inputs.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorlato.tool.Pki;

public class ConvertToJKSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens a JKS file with the given password. KeyStore.load throws if the password fails the
     * store's integrity check, so a wrong password fails the test here.
     */
    private static KeyStore load(File f, String pwd) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(f)) {
            ks.load(in, pwd.toCharArray());
        }
        return ks;
    }

    @Test
    public void convertP1ToJKSStoresTheKeyAndCertificate() throws Exception {
        KeyPair kp = Pki.rsa(1024);
        X509Certificate cert = Pki.selfSigned(kp, "CN=p1,O=test", 7);
        File key = Pki.write(tmp.newFile("key.p1"), Pki.pkcs1(kp.getPrivate()));
        File crt = Pki.write(tmp.newFile("cert.der"), cert.getEncoded());
        File jks = new File(tmp.getRoot(), "out.jks");

        // The arguments are key file, certificate file, output store, password and alias. The
        // reads below show that one password protects both the store and the key entry.
        ConvertP1ToJKS.main(new String[] { key.getPath(), crt.getPath(), jks.getPath(), "secret", "me" });

        KeyStore ks = load(jks, "secret");
        RSAPrivateKey got = (RSAPrivateKey) ks.getKey("me", "secret".toCharArray());
        // Only the private exponent is compared, so the check holds even if the stored key comes
        // back as a different RSA key class.
        assertEquals(((RSAPrivateKey) kp.getPrivate()).getPrivateExponent(), got.getPrivateExponent());
        assertEquals(cert, ks.getCertificate("me"));
        // The tool also leaves a copy of the key bytes beside the input with an .out suffix, and
        // it must equal the PKCS#1 encoding written above.
        assertArrayEquals(Pki.pkcs1(kp.getPrivate()), java.nio.file.Files.readAllBytes(new File(key.getPath() + ".out").toPath()));
    }

    @Test
    public void convertP12ToJKSCopiesEveryKeyEntry() throws Exception {
        KeyPair kp = Pki.rsa(1024);
        X509Certificate cert = Pki.selfSigned(kp, "CN=p12,O=test", 8);
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(null, null);
        p12.setKeyEntry("user", kp.getPrivate(), "p12pwd".toCharArray(), new Certificate[] { cert });
        File p12File = tmp.newFile("in.p12");
        try (FileOutputStream out = new FileOutputStream(p12File)) {
            p12.store(out, "p12pwd".toCharArray());
        }
        File jks = new File(tmp.getRoot(), "out.jks");

        // The PKCS#12 password and the JKS password differ, so the copied key must come back under
        // the new JKS password, not the old one.
        ConvertP12ToJKS.main(new String[] { p12File.getPath(), "p12pwd", jks.getPath(), "jkspwd" });

        KeyStore ks = load(jks, "jkspwd");
        assertEquals(kp.getPrivate(), ks.getKey("user", "jkspwd".toCharArray()));
        assertEquals(cert, ks.getCertificateChain("user")[0]);
    }
}
