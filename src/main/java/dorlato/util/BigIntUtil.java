package dorlato.util;

import java.math.BigInteger;

public class BigIntUtil {

    /** The unsigned big-endian bytes of a non-negative value, without the sign byte. */
    public static byte[] getMagnitude(BigInteger value) {
        byte[] b = value.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] m = new byte[b.length - 1];
            System.arraycopy(b, 1, m, 0, m.length);
            return m;
        }
        return b;
    }
}
