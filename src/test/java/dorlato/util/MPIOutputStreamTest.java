/*
 * Checks that MPIOutputStream writes each BigInteger as a two-byte bit length followed by its
 * magnitude bytes, and that it rejects negative values with IOException.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class MPIOutputStreamTest {

    @Test
    public void writesBitLengthThenMagnitude() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MPIOutputStream mos = new MPIOutputStream(baos);
        mos.write(BigInteger.valueOf(0x1234));
        mos.write(new BigInteger("FF01", 16));
        mos.flush();
        // 0x1234 has 13 significant bits, which gives 000D, and 0xFF01 has 16, which gives 0010.
        // No sign byte is added before FF even though its top bit is set.
        assertEquals("000D1234" + "0010FF01", HexUtil.toString(baos.toByteArray()));
        try {
            mos.write(BigInteger.valueOf(-1));
            fail("negative value written");
        } catch (IOException expected) {
        }
    }
}
