package dorlato.util;

import dorlato.jce.provider.rsa.RSAPrivateCrtKeyDorlato;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class ConvertP1ToJKS {
    // jks keystore password
    static String KEYSTORE_PASSWORD = "111111";
    // output keystore file (JKS format)
    static String OUTPUT_KEYSTORE_FILE = "file.jks";
    // alias
    static String ALIAS = "1";

    public static void main(String[] args) {

        try {
            // All five arguments are required; the static defaults are always overwritten.
            if (args.length < 5) {
                System.out
                        .println("Usage: dorlato.util.ConvertP1toJKS p1key cert jks_file jks_pwd alias");
                System.exit(1);
            }
            String p1KeyFile = args[0];
            String certFile = args[1];
            OUTPUT_KEYSTORE_FILE = args[2];
            KEYSTORE_PASSWORD = args[3];
            ALIAS = args[4];

            char[] nPassword;
            // A blank or whitespace-only JKS password becomes null and is used for both the key
            // entry and the store.
            if (KEYSTORE_PASSWORD == null
                    || KEYSTORE_PASSWORD.trim().equals(""))
                nPassword = null;
            else
                nPassword = KEYSTORE_PASSWORD.toCharArray();

            FileInputStream fis = new FileInputStream(p1KeyFile);
            RSAPrivateCrtKeyDorlato key = new RSAPrivateCrtKeyDorlato(fis);
            fis.close();
            // As a side effect, the encoded form of the loaded key is written next to the input as
            // p1KeyFile + ".out".
            FileOutputStream fos = new FileOutputStream(p1KeyFile + ".out");
            fos.write(key.getEncoded());
            fos.close();

            fis = new FileInputStream(certFile);
            CertificateFactory cf;
            cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(fis);

            // create new keystore of type JKS
            KeyStore outputKeyStore = KeyStore.getInstance("JKS");

            // if jks keystore has not been initialized, it must be initialized.
            // jks_password may be null.
            outputKeyStore.load(null, nPassword);

            System.out.println("alias=[" + ALIAS + "] " + key.getAlgorithm()
                    + " " + key.getFormat());
            // The chain holds only the given certificate; no issuer certificates are added.
            Certificate[] certChain = { cert };
            // JKS stores PKCS#8 keys only: the JDK's RSA key factory re-encodes the PKCS#1 key
            outputKeyStore.setKeyEntry(ALIAS, KeyFactory.getInstance("RSA").translateKey(key), nPassword, certChain);

            // save JKS keystore to file
            FileOutputStream out = new FileOutputStream(OUTPUT_KEYSTORE_FILE);
            // The output file is overwritten, not merged with an existing keystore.
            outputKeyStore.store(out, nPassword);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
