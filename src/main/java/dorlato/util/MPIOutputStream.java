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
     * Writes bi as an MPI: its bit length in two bytes, then its magnitude bytes. Negative values
     * and values over 65535 bits are refused.
     */
    public void write(BigInteger bi) throws IOException {
        byte[] tmp = bi.toByteArray();
        int bits = bi.bitLength();
        if(bi.signum() < 0 || bits > 0xffff) throw new IOException("bi: unsupported value");
        int off = (tmp[0] == 0) ? 1 : 0;
        os.write(bits >> 8);
        os.write(bits);
        os.write(tmp, off, (tmp.length - off));
    }
}
