/*
 * Maps a single encoded byte to a compression method, reusing the shared constants NULL and ZLIB
 * for codes 0 and 1.
 */
package dorlato.jsse.provider;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;


final class CompressionMethod implements Enumerated {

    static final CompressionMethod NULL = new CompressionMethod (0);
    static final CompressionMethod ZLIB = new CompressionMethod (1);

    private final int value;

    private CompressionMethod(int value) {
	this.value = value;
    }

	/**
	 * Consumes one byte and throws EOFException at end of stream. Unknown codes yield a new
	 * instance holding the raw value, so they never compare equal by identity to the constants.
	 */
	static CompressionMethod read(InputStream in)
    throws IOException {
	int value;
		
	if ((value = in.read()) == -1)
	    throw new EOFException("unexpected end of input stream");
		
	CompressionMethod s;
	switch (value & 0xff) {
	case 0:
	    s = NULL;
	    break;
	case 1:
	    s = ZLIB;
	    break;
	default:
	    s = new CompressionMethod(value);
	    break;
	}
	return s;
    }


    /**
     * Re-encodes the value as the same single byte that read consumed.
     */
    public byte[] getEncoded() {
	byte[] b = new byte[1];
	b[0] = (byte)value;
	return b;
    }


    public int getValue() {
	return value;
    }



    public String toString() {
	String s;
	switch (value) {
	case 0:
	    s = "null";
	    break;
	case 1:
	    s = "zlib";
	    break;
	default:
	    s = "unknown(" + value + ')';
	    break;
	}
	return s;
    }

}
