/*
 * Exercises this package's own Cipher, KeyGenerator and Mac, which are used without imports and so
 * are distinct from javax.crypto. The tests cover known-answer vectors, round trips, reset after
 * doFinal, re-initialising with another key, buffering and padding errors, key wrapping, and the
 * approved-mode flag held by CryptoContext. JDK classes appear fully qualified and serve as an
 * independent producer or verifier of ciphertext.
 */
package dorlato.xcrypto;

import static org.junit.Assert.*;

import dorlato.util.HexUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherTest {

    /**
     * The 43-byte message is a multiple of neither 8 nor 16, so padded modes must pad a partial
     * final block.
     */
    private static final byte[] MSG = "The quick brown fox jumps over the lazy dog".getBytes();

    private static byte[] h(String hex) {
        return HexUtil.fromString(hex);
    }

    @Test
    public void seedCbcMatchesRfc4269AndDecrypts() throws Exception {
        SecretKeySpec key = new SecretKeySpec(new byte[16], "SEED");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        Cipher c = Cipher.getInstance("SEED/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] ct = c.doFinal(h("00CF3BA3E3CC6CC2887CA4115725F521"));
        // Checks a single block against a fixed vector. The padded cipher below then round-trips a
        // multi-block message with the same key and IV.
        assertEquals("5EBAC6E0054E166819AFF1CC6D346CDB", HexUtil.toString(ct));

        Cipher p = Cipher.getInstance("SEED/CBC/PKCS5Padding");
        p.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] enc = p.doFinal(MSG);
        // Re-initialising the same instance for decryption with the same IV must reset its CBC
        // chaining, or the first block would decrypt wrongly.
        p.init(Cipher.DECRYPT_MODE, key, iv);
        assertArrayEquals(MSG, p.doFinal(enc));
    }

    @Test
    public void ariaMatchesRfc5794AndDecrypts() throws Exception {
        SecretKeySpec key = new SecretKeySpec(h("00CF3BA3E3CC6CC2887CA4115725F521"), "ARIA");
        Cipher c = Cipher.getInstance("ARIA/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] ct = c.doFinal(h("00112233445566778899AABBCCDDEEFF"));
        assertEquals("D718FBD6AB644C739DA95F3BE6451778", HexUtil.toString(ct));
        c.init(Cipher.DECRYPT_MODE, key);
        assertEquals("00112233445566778899AABBCCDDEEFF", HexUtil.toString(c.doFinal(ct)));
    }

    /**
     * Encrypts MSG, checks the output differs from the plaintext, then re-initialises the same
     * instance to decrypt and expects MSG back. A null spec selects the init overload without
     * parameters, which the ECB and RC4 cases use.
     */
    private static void roundTrip(String transformation, Key key, java.security.spec.AlgorithmParameterSpec spec) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        if (spec == null) c.init(Cipher.ENCRYPT_MODE, key); else c.init(Cipher.ENCRYPT_MODE, key, spec);
        byte[] enc = c.doFinal(MSG);
        // Only the first MSG.length bytes are compared. That works whether the cipher pads and
        // grows the output or, like RC4, keeps the same length.
        assertFalse(java.util.Arrays.equals(MSG, java.util.Arrays.copyOf(enc, MSG.length)));
        if (spec == null) c.init(Cipher.DECRYPT_MODE, key); else c.init(Cipher.DECRYPT_MODE, key, spec);
        assertArrayEquals(transformation, MSG, c.doFinal(enc));
    }

    @Test
    public void aesTripleDesRc2Rc4RoundTrip() throws Exception {
        roundTrip("AES/CBC/PKCS5Padding", new SecretKeySpec(h("2B96DC16D895EAC5D16AA9E46EF442DD"), "AES"),
                new IvParameterSpec(new byte[16]));

        // The generator is asked for DES-EDE while the transformation says DESede. A strength of
        // 168 bits must still give a 24-byte key: three 8-byte DES keys including their parity
        // bits.
        KeyGenerator kg = KeyGenerator.getInstance("DES-EDE");
        kg.init(168);
        SecretKey desede = kg.generateKey();
        assertEquals(24, desede.getEncoded().length);
        roundTrip("DESede/CBC/PKCS5Padding", desede, new IvParameterSpec(new byte[8]));

        kg = KeyGenerator.getInstance("DES");
        kg.init(56);
        roundTrip("DES/ECB/PKCS5Padding", kg.generateKey(), null);

        kg = KeyGenerator.getInstance("RC2");
        kg.init(128);
        SecretKey rc2 = kg.generateKey();
        // RC2 takes its effective key size of 128 bits and an 8-byte IV through RC2ParameterSpec.
        roundTrip("RC2/CBC/PKCS5Padding", rc2, new RC2ParameterSpec(128, new byte[8]));

        kg = KeyGenerator.getInstance("RC4");
        kg.init(128);
        roundTrip("RC4", kg.generateKey(), null);
    }

    /** After doFinal a CTR or RC4 cipher is back at its start: two messages (made by the JDK) decrypt in a row. */
    @Test
    public void ctrAndRc4DecryptTwoMessagesInARow() throws Exception {
        SecretKeySpec aes = new SecretKeySpec(h("2B96DC16D895EAC5D16AA9E46EF442DD"), "AES");
        IvParameterSpec iv = new IvParameterSpec(h("F0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF"));
        SecretKeySpec rc4 = new SecretKeySpec(h("0102030405"), "RC4");
        byte[] other = "a second, separately made message".getBytes();
        // Each pair gives the transformation for this package's cipher and the name handed to the
        // JDK for the same algorithm.
        for (String[] t : new String[][] { { "AES/CTR/NoPadding", "AES/CTR/NoPadding" }, { "RC4", "ARCFOUR" } }) {
            Key key = t[0].equals("RC4") ? rc4 : aes;
            javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance(t[1]);
            Cipher c = Cipher.getInstance(t[0]);
            // This package's cipher is initialised once for both messages. The JDK cipher is
            // re-initialised before each, so both ciphertexts start from the IV or from a fresh
            // RC4 state.
            if (key == aes) c.init(Cipher.DECRYPT_MODE, key, iv); else c.init(Cipher.DECRYPT_MODE, key);
            for (byte[] msg : new byte[][] { MSG, other }) {
                if (key == aes) jdk.init(Cipher.ENCRYPT_MODE, key, iv); else jdk.init(Cipher.ENCRYPT_MODE, key);
                // The second message decrypts correctly only if the cipher restarted its counter
                // or keystream after the first doFinal, rather than carrying on from where it
                // stopped.
                assertArrayEquals(t[0], msg, c.doFinal(jdk.doFinal(msg)));
            }
        }
    }

    /** After a CRT key, a plain (n, d) private key must not blind with the earlier key's e. */
    @Test
    public void rsaPlainPrivateKeyAfterCrtKey() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair a = kpg.generateKeyPair();
        KeyPair b = kpg.generateKeyPair();
        RSAPrivateCrtKey bCrt = (RSAPrivateCrtKey) b.getPrivate();
        // Rebuilds key b from its modulus and private exponent alone, so the key itself carries no
        // CRT parameters and no public exponent.
        Key bPlain = KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(bCrt.getModulus(), bCrt.getPrivateExponent()));
        for (String alg : new String[] {"RSA", "RSA-OAEP"}) {
            Cipher enc = Cipher.getInstance(alg);
            enc.init(Cipher.ENCRYPT_MODE, b.getPublic());
            byte[] ct = enc.doFinal(MSG);
            Cipher dec = Cipher.getInstance(alg);
            // The decryptor first takes key a, which carries its own public exponent.
            // Re-initialising with bPlain checks that nothing from key a is still used.
            dec.init(Cipher.DECRYPT_MODE, a.getPrivate());
            dec.init(Cipher.DECRYPT_MODE, bPlain);
            assertArrayEquals(alg, MSG, dec.doFinal(ct));
        }
    }

    @Test
    public void oaepDecryptsAfterAFailedDecryption() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair a = kpg.generateKeyPair(), b = kpg.generateKeyPair();
        Cipher enc = Cipher.getInstance("RSA-OAEP");
        enc.init(Cipher.ENCRYPT_MODE, a.getPublic());
        byte[] forA = enc.doFinal(MSG);
        enc.init(Cipher.ENCRYPT_MODE, b.getPublic());
        byte[] forB = enc.doFinal(MSG);
        Cipher dec = Cipher.getInstance("RSA-OAEP");
        dec.init(Cipher.DECRYPT_MODE, a.getPrivate());
        try {
            // A ciphertext made for key b fails OAEP decoding under key a, so doFinal throws.
            dec.doFinal(forB);
            fail("decrypted with the wrong key");
        } catch (Exception expected) {
        }
        // The same instance must still decrypt a valid ciphertext afterwards, so a failed doFinal
        // must leave it usable.
        assertArrayEquals(MSG, dec.doFinal(forA));
    }

    @Test
    public void blockBufferingPaddingAndLengthErrors() throws Exception {
        SecretKeySpec key = new SecretKeySpec(new byte[16], "SEED");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] oneShot = c.doFinal(MSG);
        // the same cipher starts again from the IV, and pieces give the same result
        byte[] part1 = c.update(MSG, 0, 5);
        byte[] part2 = c.update(MSG, 5, 20);
        byte[] part3 = c.doFinal(MSG, 25, MSG.length - 25);
        // Five bytes are less than one 16-byte block, so the first update buffers them and returns
        // nothing. The pieces together must equal the one-shot result, which is 43 bytes padded to
        // 48.
        assertEquals(0, part1.length);
        assertArrayEquals(oneShot, dorlato.util.BytesUtil.add(dorlato.util.BytesUtil.add(part1, part2), part3));

        c.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] bad = oneShot.clone();
        // Changing the last ciphertext byte garbles the final decrypted block and therefore its
        // padding, which the PKCS5 check rejects.
        bad[bad.length - 1] ^= 0x55;
        try {
            c.doFinal(bad);
            fail("bad padding accepted");
        } catch (BadPaddingException expected) {
        }

        Cipher n = Cipher.getInstance("AES/ECB/NoPadding");
        n.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        try {
            // 17 bytes is one byte past a 16-byte block. With NoPadding that length is refused at
            // doFinal.
            n.doFinal(new byte[17]);
            fail("partial block accepted");
        } catch (IllegalBlockSizeException expected) {
        }
    }

    @Test
    public void seedKeyFromGeneratorWrapsAndUnwraps() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance("SEED");
        kg.init(128);
        SecretKey k = kg.generateKey();
        Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        c.init(Cipher.ENCRYPT_MODE, k, iv);
        byte[] enc = c.doFinal(MSG);

        // A cipher named only ARIA, with no mode, wraps the generated SEED key under a separate
        // ARIA key-encryption key.
        Cipher w = Cipher.getInstance("ARIA");
        SecretKeySpec kek = new SecretKeySpec(new byte[16], "ARIA");
        w.init(Cipher.WRAP_MODE, kek);
        byte[] wrapped = w.wrap(k);
        w.init(Cipher.UNWRAP_MODE, kek);
        Key back = w.unwrap(wrapped, "SEED", Cipher.SECRET_KEY);
        // Decrypting the earlier ciphertext with the unwrapped key shows the key bytes survived
        // wrap and unwrap and work as a SEED key.
        c.init(Cipher.DECRYPT_MODE, back, iv);
        assertArrayEquals(MSG, c.doFinal(enc));
    }

    @Test
    public void approvedModeRefusesOtherCiphers() {
        // The flag set on this context is seen by Cipher.getInstance and Mac.getInstance, so it is
        // shared state. The finally block clears it so later tests run unrestricted.
        CryptoContext ctx = CryptoContext.getInstance();
        ctx.setApprovedMode(true);
        try {
            // In approved mode SEED is still handed out, while AES and HmacMD5 are refused at
            // getInstance with CryptoContextException.
            assertEquals("SEED", Cipher.getInstance("SEED").getAlgorithm());
            try {
                Cipher.getInstance("AES");
                fail("AES allowed in APPROVED_MODE");
            } catch (CryptoContextException expected) {
            }
            try {
                Mac.getInstance("HmacMD5");
                fail("HmacMD5 allowed in APPROVED_MODE");
            } catch (CryptoContextException expected) {
            }
        } finally {
            ctx.setApprovedMode(false);
        }
    }
}
