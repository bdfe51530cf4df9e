/*
 * Wraps a parsed signature as a handshake body and renders it for debug output.
 */
package dorlato.jsse.provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;


final class CertificateVerify extends Signature implements Handshake.Body {

	CertificateVerify(Object sigValue, String sigAlg) {
		super (sigValue, sigAlg);
	}



    /**
     * Parsing is delegated to Signature.read. Its value and algorithm are copied into a new
     * CertificateVerify, so the result also implements Handshake.Body.
     */
    static Signature read(InputStream in, CipherSuite keyCrypt)
    	throws IOException
	{
		Signature sig = Signature.read (in, keyCrypt);
	 return new CertificateVerify (sig.getSigValue(), sig.getSigAlg());
	}



    public String toString() {
	StringWriter s = new StringWriter();
	PrintWriter out = new PrintWriter(s);
	
	out.println("struct {");
	
	// Each line of the inherited text is indented two spaces to nest inside the struct block.
	BufferedReader r = new BufferedReader(new StringReader(super.toString()));
	String line;
	
	try {
	    while ((line = r.readLine()) != null) {
		out.print("  ");
		out.println(line);
	    }
	} catch (IOException e) {
	}
	out.println("} CertificateVerify;");
	return s.toString();
    }
}
