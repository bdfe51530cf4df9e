/*
 * Exercises PBETool, which encrypts private keys under a password. It covers round trips through
 * each scheme OID, rejection of a wrong password, and the RSA variant that carries an extra value
 * r. It also checks that the PKCS#12 schemes interoperate with the JDK and PBES2 with
 * BouncyCastle, covers the EncryptedData wrapper, and runs main in a child JVM. All tests share
 * the one PKCS#8 RSA key made in key, and each command-line step reads the files the step before
 * it wrote.
 */
package dorlato.tool;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.asn1.cms.EncryptedData;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PBEToolTest {

    /**
     * Scheme OIDs the tests pass to encrypt; "1.2.410.200004.1.4" is also used bare below.
     */
    static final String SEED_PBE = "1.2.410.200004.1.15", SEED_P12KDF = "1.2.410.200004.1.4.2",
            P12_3DES = "1.2.840.113549.1.12.1.3", P12_RC2 = "1.2.840.113549.1.12.1.6";
    static byte[] p8;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void key() throws Exception {
        p8 = Pki.rsa(1024).getPrivate().getEncoded();
    }

    @Test
    public void encryptThenDecryptUnderEachScheme() {
        PBETool pbe = new PBETool("pass1234");
        for (String oid : new String[] { SEED_PBE, "1.2.410.200004.1.4", SEED_P12KDF, P12_3DES, P12_RC2 })
            assertArrayEquals(oid, p8, pbe.decrypt(pbe.encrypt(p8, oid)));
        // engineEncrypt with true, this OID and PKCS8_PRIVATE_KEY_INFO is the same call whose
        // PBES2 structure the pbes2 test parses.
        assertArrayEquals(p8, pbe.decrypt(pbe.engineEncrypt(true, "1.2.410.200004.1.4", p8, PBETool.PKCS8_PRIVATE_KEY_INFO)));
    }

    @Test
    public void aWrongPasswordFails() {
        byte[] enc = new PBETool("pass1234").encrypt(p8);
        try {
            // A one-character password change must make decrypt throw IllegalArgumentException;
            // the catch accepts only that type.
            new PBETool("pass1235").decrypt(enc);
            fail("decrypted with a wrong password");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rsaPrivateKeyKeepsTheIdentityCheckRandom() throws Exception {
        // The RSA variant takes the key in PKCS#1 form, not PKCS#8.
        byte[] p1 = Pki.pkcs1(Pki.rsa(1024).getPrivate());
        byte[] r = new byte[20];
        Arrays.fill(r, (byte) 0x5a);
        PBETool pbe = new PBETool("pass1234");
        // decryptRSAPrivateKey returns the PKCS#1 key at [0] and r at [1]; here r is 20 bytes of
        // 0x5a.
        Object[] back = pbe.decryptRSAPrivateKey(pbe.encryptRSAPrivateKey(p1, r));
        assertArrayEquals(p1, (byte[]) back[0]);
        assertArrayEquals(r, (byte[]) back[1]);
        // Encrypting with a null r gives null back at [1].
        assertNull(pbe.decryptRSAPrivateKey(pbe.encryptRSAPrivateKey(p1, null))[1]);
    }

    /** PKCS#12 3DES and RC2 keys open with the JDK's own PBE ciphers (same key derivation and cipher names). */
    @Test
    public void pkcs12SchemesInteroperateWithTheJdk() throws Exception {
        PBETool pbe = new PBETool("pass1234");
        for (String oid : new String[] { P12_3DES, P12_RC2 }) {
            // The output parses as a standard EncryptedPrivateKeyInfo, and the JDK maps its OID to
            // an algorithm name it can instantiate both as a cipher and as a key factory.
            EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(pbe.encrypt(p8, oid));
            Cipher c = Cipher.getInstance(epki.getAlgName());
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(epki.getAlgName())
                    .generateSecret(new PBEKeySpec("pass1234".toCharArray())), epki.getAlgParameters());
            // getKeySpec decrypts with the initialized cipher and parses the PKCS#8 result.
            assertArrayEquals(oid, p8, epki.getKeySpec(c).getEncoded());
        }
    }

    /** PBES2: the IV is PBKDF2's second block (bytes 16..31), and BouncyCastle opens the result. */
    @Test
    public void pbes2DerivesKeyAndIvWithPbkdf2() throws Exception {
        // BouncyCastle must be registered for setProvider("BC") below; it stays registered after
        // this test.
        Security.addProvider(new BouncyCastleProvider());
        byte[] enc = new PBETool("pass1234").engineEncrypt(true, "1.2.410.200004.1.4", p8, PBETool.PKCS8_PRIVATE_KEY_INFO);
        PKCS8EncryptedPrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(enc);
        PBES2Parameters params = PBES2Parameters.getInstance(info.getEncryptionAlgorithm().getParameters());
        org.bouncycastle.asn1.pkcs.PBKDF2Params kdf = org.bouncycastle.asn1.pkcs.PBKDF2Params.getInstance(params.getKeyDerivationFunc().getParameters());
        // Requests 32 bytes (256 bits) from PBKDF2 with the salt and iteration count read back
        // from the PBES2 parameters, so the check follows whatever PBETool chose. Bytes 16..31
        // must equal the stored IV.
        byte[] kiv = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("pass1234".toCharArray(),
                kdf.getSalt(), kdf.getIterationCount().intValue(), 32 * 8)).getEncoded();
        assertArrayEquals(Arrays.copyOfRange(kiv, 16, 32),
                ASN1OctetString.getInstance(params.getEncryptionScheme().getParameters()).getOctets());
        assertArrayEquals(p8, info.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC")
                .build("pass1234".toCharArray())).getEncoded());
    }

    @Test
    public void encryptedInfoCarriesIdDataAndDecodesBack() {
        PBETool pbe = new PBETool("pass1234");
        byte[] ed = pbe.makeEncryptedInfo(p8, P12_3DES);
        // makeEncryptedInfo labels the encrypted content with the data content type.
        assertEquals("1.2.840.113549.1.7.1", EncryptedData.getInstance(ed).getEncryptedContentInfo().getContentType().getId());
        // decodeEncryptedData must yield exactly the bytes decrypt accepts.
        assertArrayEquals(p8, pbe.decrypt(PBETool.decodeEncryptedData(ed)));
    }

    /**
     * Starts main in a new JVM with this JVM's java binary and class path, with dir as the working
     * directory so relative file names resolve there. inheritIO sends the child's output to the
     * test console, and the exit status is returned.
     */
    static int run(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "dorlato.tool.PBETool";
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor();
    }

    @Test
    public void commandLineEncryptsAndDecrypts() throws Exception {
        File dir = tmp.getRoot();
        byte[] p1 = Pki.pkcs1(Pki.rsa(1024).getPrivate());
        Pki.write(new File(dir, "key.p8"), p8);
        Pki.write(new File(dir, "key.p1"), p1);
        Pki.write(new File(dir, "r.in"), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });

        // main uses fixed output names: enc writes p8encPrivKeyInfo.der, which dec reads and turns
        // into p8privKeyInfo.der.
        assertEquals(0, run(dir, "enc", "key.p8", "pwd"));
        assertEquals(0, run(dir, "dec", "p8encPrivKeyInfo.der", "pwd"));
        assertArrayEquals(p8, Files.readAllBytes(new File(dir, "p8privKeyInfo.der").toPath()));
        // encRSA rewrites p8encPrivKeyInfo.der from the PKCS#1 key and r.in's 8 bytes; decRSA then
        // writes p1privKey.der and r.bin.
        assertEquals(0, run(dir, "encRSA", "key.p1", "pwd", "r.in"));
        assertEquals(0, run(dir, "decRSA", "p8encPrivKeyInfo.der", "pwd"));
        assertArrayEquals(p1, Files.readAllBytes(new File(dir, "p1privKey.der").toPath()));
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, Files.readAllBytes(new File(dir, "r.bin").toPath()));
        Pki.write(new File(dir, "ed.der"), new PBETool("pwd").makeEncryptedInfo(p8, P12_RC2));
        // decED writes the decrypted content to p12safe-contents.der.
        assertEquals(0, run(dir, "decED", "ed.der", "pwd"));
        assertArrayEquals(p8, Files.readAllBytes(new File(dir, "p12safe-contents.der").toPath()));
    }
}
