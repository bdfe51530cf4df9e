/*
 * Checked exception carrying only a message, with no cause attached.
 */
package dorlato.jce.provider.rsa;

public class PKCS1RSAException extends Exception {

	private static final long serialVersionUID = -7835678107833109271L;

	public PKCS1RSAException( String msg ) {
		super( msg );
	}
}
