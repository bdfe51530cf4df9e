/*
 * Checked exception type that carries an optional message and adds no behaviour of its own.
 */
package dorlato.sslsign;

public class CertInfoException extends Exception {

	public CertInfoException() {
		super();
	}

	public CertInfoException(String msg) {
		super(msg);
	}
	
	private static final long serialVersionUID = -6590502757035908819L;

}
