/*
 * Builds and parses PKCS#1 v1.5 blocks as long as the RSA modulus. generateFormated pads data into
 * a block with type 01 or 02 padding, and generateContentData checks a received block and strips
 * that padding off again. Random padding draws from one SecureRandom that all callers share and
 * that is created on first use under the class lock.
 */
package dorlato.jce.provider.rsa;

import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * PKCS#1 v1.5 encryption blocks: EB = 00 || BT || PS || 00 || D, as long as the modulus.
 */
public final class PKCS1Form {
    /**
     * Created on the first random block and used only inside the PKCS1Form.class lock, so
     * concurrent callers take turns drawing from it.
     */
    private static SecureRandom rnd = null;

    private PKCS1Form() {
    }

    /**
     * Builds the block of blockSize bytes around data.
     * @param blockType 0x01 (PS of 0xFF, signatures) or 0x02 (PS random, encryption)
     * @param random true: PS of random non-zero bytes; false: PS of 0xFF
     */
    public static byte[] generateFormated(int blockSize, byte[] data, byte blockType, boolean random)
        throws IllegalBlockSizeException {
        // Three bytes go to 00, BT and the separator; e.g. a 128-byte block with 51 data bytes
        // leaves 128 - 3 - 51 = 74 padding bytes, and at least 8 are required.
        int psLen = blockSize - 3 - data.length;
        if (psLen < 8)
            throw new IllegalBlockSizeException("data too long for PKCS#1 block: " + data.length);

        byte[] eb = new byte[blockSize];
        eb[1] = blockType;
        if (random) {
            synchronized (PKCS1Form.class) {
                if (rnd == null)
                    rnd = new SecureRandom();
                byte[] one = new byte[1];
                for (int i = 2; i < 2 + psLen; i++) {
                    // Zero bytes are drawn again because a zero inside the padding would be read
                    // as the separator when parsing.
                    do {
                        rnd.nextBytes(one);
                    } while (one[0] == 0);
                    eb[i] = one[0];
                }
            }
        } else {
            for (int i = 2; i < 2 + psLen; i++)
                eb[i] = (byte) 0xFF;
        }
        eb[2 + psLen] = 0x00;
        System.arraycopy(data, 0, eb, 3 + psLen, data.length);
        return eb;
    }

    /**
     * Takes D out of a block of blockSize bytes.
     * @param signature true: block type 01 expected (PS of 0xFF); false: block type 02
     */
    public static byte[] generateContentData(int blockSize, byte[] eb, boolean signature)
        throws BadPaddingException {
        if (eb.length != blockSize || eb[0] != 0x00 || eb[1] != (signature ? 0x01 : 0x02))
            throw new BadPaddingException("invalid PKCS#1 block");
        int i = 2;
        // Scans to the first zero after BT; for type 01 every padding byte on the way must be
        // 0xFF.
        while (i < eb.length && eb[i] != 0x00) {
            if (signature && eb[i] != (byte) 0xFF)
                throw new BadPaddingException("invalid PKCS#1 block");
            i++;
        }
        // at least 8 padding bytes, then the zero separator
        if (i - 2 < 8 || i >= eb.length)
            throw new BadPaddingException("invalid PKCS#1 block");
        byte[] data = new byte[eb.length - i - 1];
        System.arraycopy(eb, i + 1, data, 0, data.length);
        return data;
    }
}
