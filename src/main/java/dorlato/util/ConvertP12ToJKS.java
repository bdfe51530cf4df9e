package dorlato.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class ConvertP12ToJKS {
    // input keystore file (P12 format)
    public static String INPUT_KEYSTORE_FILE = "file.p12";
    // jks keystore password
    public static String KEYSTORE_PASSWORD = "111111";
    // output keystore file (JKS format)
    public static String OUTPUT_KEYSTORE_FILE = "file.jks";

    public static void main(String[] args) {

        try {

            // args replace the static defaults, so the defaults only matter if main is not the
            // entry point.
            if (args.length < 3) {
                System.out
                        .println("Usage: dorlato.util.ConvertP12toJKS p12_file p12_pwd jks_file [jks_pwd]");
                System.exit(1);
            }
            INPUT_KEYSTORE_FILE = args[0];
            String p12Password = args[1];
            OUTPUT_KEYSTORE_FILE = args[2];
            if (args.length > 3)
                KEYSTORE_PASSWORD = args[3];

            // Get keystore of type P12
            KeyStore inputKeyStore = KeyStore.getInstance("PKCS12");
            FileInputStream fis = new FileInputStream(INPUT_KEYSTORE_FILE);

            // load jks password, may be null
            char[] nPassword;
            // An empty or whitespace-only JKS password is passed as null to load, setKeyEntry and
            // store.
            if (KEYSTORE_PASSWORD == null
                    || KEYSTORE_PASSWORD.trim().equals(""))
                nPassword = null;
            else
                nPassword = KEYSTORE_PASSWORD.toCharArray();

            // The PKCS12 password opens the store and is reused below as the password of every key
            // entry.
            inputKeyStore.load(fis, p12Password.toCharArray());
            fis.close();

            // create new keystore of type JKS
            KeyStore outputKeyStore = KeyStore.getInstance("JKS");

            // if jks keystore has not been initialized, it must be initialized.
            // jks_password may be null.
            outputKeyStore.load(null, nPassword);

            // process each entry
            Enumeration<String> enumeration = inputKeyStore.aliases();
            while (enumeration.hasMoreElements()) {
                String keyAlias = enumeration.nextElement();
                System.out.println("alias=[" + keyAlias + "]");
                // only handle private key and associated certificate chain.
                if (inputKeyStore.isKeyEntry(keyAlias)) {
                    Key key = inputKeyStore.getKey(keyAlias, p12Password
                            .toCharArray());
                    Certificate[] certChain = inputKeyStore
                            .getCertificateChain(keyAlias);
                    // The key keeps its PKCS12 alias and is protected in the JKS store with the
                    // JKS password.
                    outputKeyStore.setKeyEntry(keyAlias, key, nPassword,
                            certChain);
                    System.out.println("set Key Entry: " + keyAlias);
                }
            }

            // save JKS keystore to file
            FileOutputStream out = new FileOutputStream(OUTPUT_KEYSTORE_FILE);
            outputKeyStore.store(out, nPassword);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
