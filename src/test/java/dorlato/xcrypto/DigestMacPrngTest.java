/*
 * Checks this package's MessageDigest, Mac and PRNG classes. Digests of abc are compared with
 * fixed values, HMAC-SHA1 with known answers, and HMAC over HAS-160 with a hand-built
 * construction. Each named random generator must give varied output. The digest and Mac tests also
 * clone in mid-stream to show that a copy keeps the partial state independently.
 */
package dorlato.xcrypto;

import static org.junit.Assert.*;

import dorlato.util.HexUtil;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DigestMacPrngTest {

    @Test
    public void digestsMatchKnownValues() throws Exception {
        byte[] abc = "abc".getBytes();
        String[][] cases = {
            {"SHA1", "A9993E364706816ABA3E25717850C26C9CD0D89D"},
            {"SHA-256", "BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD"},
            {"MD5", "900150983CD24FB0D6963F7D28E17F72"},
            {"MD4", "A448017AAF21D8525FC10AE87AA6729D"},
            {"MD2", "DA853B0D3F88D99B30283A69E6DED6BB"},
            {"HAS-160", "975E810488CF2A3D49838478124AFCE4B1C78804"},
        };
        for (String[] c : cases) {
            MessageDigest md = MessageDigest.getInstance(c[0]);
            // Hashes a, then clones. The original finishing with bc and the copy finishing with
            // digest of bc must both reach the digest of abc, so clone copies the buffered partial
            // input and the two then go on separately.
            md.update(abc, 0, 1);
            MessageDigest copy = (MessageDigest) md.clone();
            md.update(abc, 1, 2);
            assertEquals(c[0], c[1], HexUtil.toString(md.digest()));
            assertEquals(c[0], c[1], HexUtil.toString(copy.digest("bc".getBytes())));
        }
        // Only output sizes are checked for SHA-384 (48 bytes) and SHA-512 (64 bytes). Names with
        // and without the hyphen are both accepted.
        assertEquals(48, MessageDigest.getInstance("SHA384").getDigestLength());
        assertEquals(64, MessageDigest.getInstance("SHA-512").digest(abc).length);
    }

    @Test
    public void hmacSha1MatchesRfc2202() throws Exception {
        byte[] key = new byte[20];
        java.util.Arrays.fill(key, (byte) 0x0b);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        assertEquals("B617318655057264E28BC0B6FB378C8EF146BE00", HexUtil.toString(mac.doFinal("Hi There".getBytes())));
        // RFC 2202 case 6: a key longer than the block is hashed first
        byte[] longKey = new byte[80];
        java.util.Arrays.fill(longKey, (byte) 0xaa);
        // Re-initialising the same Mac with a new key must fully replace the pads derived from the
        // first key.
        mac.init(new SecretKeySpec(longKey, "HmacSHA1"));
        assertEquals("AA4AE5E15272D00E95705637CE8A3B55ED402112",
                HexUtil.toString(mac.doFinal("Test Using Larger Than Block-Size Key - Hash Key First".getBytes())));
    }

    @Test
    public void hmacHas160IsHmacOverHas160() throws Exception {
        byte[] key = "key".getBytes();
        byte[] msg = "The quick brown fox jumps over the lazy dog".getBytes();
        // The Mac is requested as Hmac_HAS160 while the key spec says HmacHAS160, and the test
        // expects the two to work together.
        Mac mac = Mac.getInstance("Hmac_HAS160");
        mac.init(new SecretKeySpec(key, "HmacHAS160"));
        mac.update(msg, 0, 10);
        Mac copy = (Mac) mac.clone();
        mac.update(msg, 10, msg.length - 10);
        byte[] tag = mac.doFinal();

        // Rebuilds HMAC by hand. The 3-byte key is zero-padded to a 64-byte block and XORed with
        // 0x36 for the inner pad and with 0x5c for the outer pad. The tag must equal H(opad ||
        // H(ipad || msg)).
        byte[] ipad = new byte[64], opad = new byte[64];
        for (int i = 0; i < 64; i++) {
            byte k = i < key.length ? key[i] : 0;
            ipad[i] = (byte) (k ^ 0x36);
            opad[i] = (byte) (k ^ 0x5c);
        }
        MessageDigest md = MessageDigest.getInstance("HAS-160");
        md.update(ipad);
        byte[] inner = md.digest(msg);
        // The test relies on digest leaving md reset, so the outer hash starts fresh with opad.
        md.update(opad);
        assertArrayEquals(md.digest(inner), tag);
        assertEquals(20, mac.getMacLength());
        // The copy taken after 10 bytes is finished with the remaining 33 and must reach the same
        // tag.
        assertArrayEquals(tag, copy.doFinal(java.util.Arrays.copyOfRange(msg, 10, msg.length)));
    }

    @Test
    public void everyPrngProducesOutput() {
        for (String name : new String[] {"DSA-RNG-SHA1", "DSA-RNG-ARIA", "DSA-RNG-SEED", "KCDSA-RNG-HAS160"}) {
            PRNG prng = PRNG.getPRNGInstance(name);
            // 45 bytes is a multiple of neither 16 nor 20, so each generator must also hand out a
            // partial final chunk.
            byte[] a = new byte[45], b = new byte[45];
            prng.nextBytes(a);
            prng.nextBytes(b);
            assertFalse(name, java.util.Arrays.equals(a, new byte[45]));
            // Two draws from one generator must differ, which shows its state advances between
            // calls.
            assertFalse(name, java.util.Arrays.equals(a, b));
        }
    }
}
