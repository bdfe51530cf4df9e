/*
 * Runs ImportKeyStore twice against one JKS path: first before the file exists, then after. Each
 * run adds a PKCS#1 key and its certificate under a new alias. The tool registers a security
 * provider named DorlatoJCE, so the test notes whether it was already present and removes it
 * afterwards if it was not.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorlato.tool.Pki;

public class ImportKeyStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainAddsEachKeyToANewThenExistingKeyStore() throws Exception {
        boolean had = Security.getProvider("DorlatoJCE") != null;
        File jks = new File(tmp.getRoot(), "store.jks");
        KeyPair[] kps = { Pki.rsa(1024), Pki.rsa(2048) };
        X509Certificate[] certs = new X509Certificate[2];
        try {
            for (int i = 0; i < 2; i++) {
                certs[i] = Pki.selfSigned(kps[i], "CN=user" + i + ",O=test", 20 + i);
                File key = Pki.write(tmp.newFile("key" + i + ".p1"), Pki.pkcs1(kps[i].getPrivate()));
                File crt = Pki.write(tmp.newFile("cert" + i + ".der"), certs[i].getEncoded());
                // The arguments are store path, store password, key file, certificate file and
                // alias. The checks below read each key back with the store password.
                ImportKeyStore.main(new String[] { jks.getPath(), "storepw", key.getPath(), crt.getPath(), "user" + i });
            }
            assertNotNull(Security.getProvider("DorlatoJCE"));
        } finally {
            if (!had) Security.removeProvider("DorlatoJCE");
        }

        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(jks)) {
            ks.load(in, "storepw".toCharArray());
        }
        // Both aliases must be readable. This shows the second run loaded the existing store and
        // added to it instead of replacing it.
        for (int i = 0; i < 2; i++) {
            assertEquals(kps[i].getPrivate(), ks.getKey("user" + i, "storepw".toCharArray()));
            assertEquals(certs[i], ks.getCertificate("user" + i));
        }
    }
}
