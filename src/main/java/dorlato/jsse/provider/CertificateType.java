/*
 * Maps a single encoded byte to a certificate type value, reusing shared constants for the two
 * known codes.
 */
package dorlato.jsse.provider;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;


final class CertificateType implements Enumerated {


    static final CertificateType X509 = new CertificateType (0);
    static final CertificateType OPEN_PGP = new CertificateType (1);


    private final int value;

    private CertificateType(int value) {
	this.value = value;
    }

	/**
	 * Reads exactly one byte, and end of stream raises EOFException. Codes 0 and 1 return the
	 * shared X509 and OPEN_PGP instances, so identity comparison works for them. Any other code
	 * gets a fresh instance keeping the raw value; for example, 7 prints as unknown(7).
	 */
	static CertificateType read(InputStream in)
    throws IOException {
	int value;
		
	if ((value = in.read()) == -1)
	    throw new EOFException("unexpected end of input stream");
		
	CertificateType t;
		
	switch (value & 0xff) {
	case 0:
	    t = X509;
	    break;
	case 1:
	    t = OPEN_PGP;
	    break;
	default:
	    t = new CertificateType(value);
	    break;
	}
	return t;
    }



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
	    s = "X.509";
	    break;
	case 1:
	    s = "OpenPGP";
	    break;
	default:
	    s = "unknown(" + value + ')';
	    break;
	}
	return s;
    }

  }
