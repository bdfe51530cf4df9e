/*
 * Adds one private key and certificate under an alias to a JKS file, creating the keystore when
 * the file cannot be opened. The key file holds raw, unencrypted key bytes. These are wrapped into
 * a PKCS#8 PrivateKeyInfo with this project's ASN.1 classes so that the standard RSA KeyFactory
 * can parse them, and the certificate is read as X.509. The static fields are filled from the
 * arguments in main, and the keystore is written back to the same path it was loaded from.
 */
package dorlato.util;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.AlgorithmIdentifier;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

public class ImportKeyStore {
    // jks keystore password
    public static String KEYSTORE_PASSWORD = "111111";

    public static String ALIAS;

    public static String CERT_FILE;

    public static String KEY_FILE;

    public static String KEYSTORE_FILE = "file.jks";

    public static final String JKS = "JKS";

    public static void main(String[] args) {
        try {
            if (args.length < 5) {
                System.out
                        .println("Usage: dorlato.util.ImportKeyStore jks_file password key_file cert_file alias");
                System.exit(1);
            }

            // The provider class is loaded by name and appended to the end of the provider list,
            // so lookups by name still prefer providers registered earlier.
            Class<?> c = Class.forName("dorlato.jce.provider.DorlatoJCE");
            Security.addProvider((Provider) c.newInstance());

            KEYSTORE_FILE = args[0];
            KEYSTORE_PASSWORD = args[1];
            KEY_FILE = args[2];
            CERT_FILE = args[3];
            ALIAS = args[4];

            KeyStore keyStore = KeyStore.getInstance(JKS);

            char[] nPassword;
            // A missing or blank password becomes null, and that null value is used for loading,
            // for the key entry and for storing.
            if (KEYSTORE_PASSWORD == null
                    || KEYSTORE_PASSWORD.trim().equals(""))
                nPassword = null;
            else
                nPassword = KEYSTORE_PASSWORD.toCharArray();

            // When the file cannot be opened, fis stays null, and load with a null stream
            // initializes an empty keystore instead of failing.
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(KEYSTORE_FILE);
            } catch (Exception e) {
                System.out.println("Make new KeyStore: " + KEYSTORE_FILE);
            }
            keyStore.load(fis, nPassword);
            if (fis != null)
                fis.close();
            System.out.println(" Load KeyStore from File: " + KEYSTORE_FILE);

            // load private key (not encrypted)
            fis = new FileInputStream(KEY_FILE);
            // The whole key file is read in one call into a buffer sized by available().
            byte[] keyBytes = new byte[fis.available()];
            fis.read(keyBytes);

            // wrap raw RSA key into PrivateKeyInfo
            PrivateKeyInfo priKeyInfo = new PrivateKeyInfo("pki");
            // Version 0 and the rsaEncryption algorithm identifier mark the octet string as a
            // PKCS#1 RSAPrivateKey, so the key file must hold that DER structure.
            priKeyInfo.setversion(new ASN1Integer("ver", "0"));
            priKeyInfo
                    .setprivateKeyAlgorithm(AlgorithmIdentifier
                            .getAlgorithmIdentifier("pkAlg",
                                    "1.2.840.113549.1.1.1"));
            priKeyInfo.setprivateKey(new OctetString("pk", keyBytes));

            // encode to PKCS#8
            PKCS8EncodedKeySpec p8KeySpec = new PKCS8EncodedKeySpec(priKeyInfo
                    .getEncoded());
            // If the wrapped bytes do not parse, generatePrivate throws InvalidKeySpecException,
            // which ends in the catch block below.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(p8KeySpec);
            System.out.println(" Load Key from File: " + KEY_FILE);

            // load certificate
            CertificateFactory cf;
            cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new FileInputStream(CERT_FILE));
            System.out.println(" Load Certificate from File: " + CERT_FILE);

            // A private key entry needs a certificate chain, and here the chain is just this one
            // certificate; setKeyEntry replaces any existing entry under the same alias.
            Certificate[] certChain = { cert };

            // set key entry
            keyStore.setKeyEntry(ALIAS, priKey, nPassword, certChain);
            System.out.println(" Set Key Entry : " + ALIAS);

            // save
            FileOutputStream out = new FileOutputStream(KEYSTORE_FILE);
            // Overwrites the file it was loaded from, or creates it, using the same password that
            // was used for loading.
            keyStore.store(out, nPassword);
            out.close();
            System.out.println(" Save KetStore File: " + KEYSTORE_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
