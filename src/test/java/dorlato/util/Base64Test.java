/*
 * Checks Base64 against fixed outputs for three-, two- and one-byte inputs, which need zero, one
 * and two padding characters. It also round-trips all 256 byte values and decodes a padded string
 * on its own.
 */
package dorlato.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class Base64Test {

    @Test
    public void encodesAndDecodesEveryPaddingLength() {
        assertEquals("TWFu", Base64.encode("Man".getBytes()));
        assertEquals("TWE=", Base64.encode("Ma".getBytes()));
        assertEquals("TQ==", Base64.encode("M".getBytes()));
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) all[i] = (byte) i;
        assertArrayEquals(all, Base64.decode(Base64.encode(all)));
        assertArrayEquals("Ma".getBytes(), Base64.decode("TWE="));
    }
}
