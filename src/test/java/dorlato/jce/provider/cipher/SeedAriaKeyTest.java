package dorlato.jce.provider.cipher;

import static org.junit.Assert.*;

import dorlato.xcrypto.KeyGenerator;

import java.util.Arrays;

import javax.crypto.SecretKey;

import org.junit.Test;

public class SeedAriaKeyTest {

    /** Generated keys refuse getEncoded; the key size still comes out. */
    @Test
    public void keySizeOfGeneratedKeys() throws Exception {
        KeyGenerator seed = KeyGenerator.getInstance("SEED");
        seed.init(128);
        assertEquals(128, new SEED2().engineGetKeySize(seed.generateKey()));
        KeyGenerator aria = KeyGenerator.getInstance("ARIA");
        aria.init(256);
        SecretKey k = aria.generateKey();
        assertEquals(256, new ARIA().engineGetKeySize(k));
    }

    /** encrypt(b, off, len) pads exactly the len bytes taken from off. */
    @Test
    public void seedCbcEncryptsTheGivenRange() {
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        SEED_CBC seed = new SEED_CBC(new byte[16], new byte[16]);
        assertArrayEquals(seed.encrypt(Arrays.copyOfRange(data, 8, 28)), seed.encrypt(data, 8, 20));
    }
}
