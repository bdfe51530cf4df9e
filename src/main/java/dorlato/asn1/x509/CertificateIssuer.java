/*
 * A GeneralNames list under another type name, adding only a naming constructor.
 */
package dorlato.asn1.x509;

public class CertificateIssuer extends GeneralNames {

	public CertificateIssuer(String name) {
		super(name);
	}
}
