/*
 * An ASN1Integer type whose three constructors pass straight through; the two-argument one also
 * takes an initial value as an Object.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

public class CertificateSerialNumber extends ASN1Integer {
	public CertificateSerialNumber() {
		super();
	}

	public CertificateSerialNumber(String name) {
		super(name);
	}
	public CertificateSerialNumber(String name, Object value) {
		super(name, value);
	}
}
