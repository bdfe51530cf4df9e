package dorlato.util;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Writes BigInteger values to an underlying output stream.
 */
public class MPIOutputStream {
    private final OutputStream os;

    public void close() throws IOException {
        os.close();
    }

    public MPIOutputStream(OutputStream os) {
        this.os = os;
    }

    public void flush() throws IOException {
        os.flush();
    }

    /**
     * Writes the two's-complement bytes of bi without its first two bytes,
     * which must both be zero.
     */
    public void write(BigInteger bi) throws IOException {
        byte[] tmp = bi.toByteArray();
        // tmp[1] is sign-extended before the OR, so a negative second byte also gives a nonzero
        // result; both bytes must be exactly zero, and bi must encode to at least two bytes.
        short upperTwo = (short) (tmp[0] << 8 | tmp[1]);
        if(upperTwo != 0) throw new IOException("bi: unsupported value");
        os.write(tmp, 2, (tmp.length - 2));
    }
}
