/*
 * Lists the forms a CMS certificate entry may take, as a Choice between an untagged plain
 * certificate and three alternatives under context tags [0], [1] and [2].
 */
package dorlato.asn1.cms;

import dorlato.asn1.ac.AttributeCertificate;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.Certificate;

public class CertificateChoices extends Choice {

	private Certificate certificate = new Certificate("certificate");
	private Any extendedCertificate = new Any("extendedCertificate");
	private AttributeCertificateV1 v1AttrCert = new AttributeCertificateV1(
			"v1AttrCert");

	private AttributeCertificate v2AttrCert = new AttributeCertificate(
			"v2AttrCert");

	public CertificateChoices() {
		super("certChoices");
		setUpElements();
	}

	public CertificateChoices(String aName) {
		super(aName);
		setUpElements();
	}

	protected void setUpElements() {
		// Only the plain certificate alternative is switched to fast decoding, and it is also the
		// only alternative that carries no context tag.
		certificate.setFastDecode(true);
		super.addElement(certificate);

		super.addElement(extendedCertificate);
		// Tag class 0x80 is the context-specific class, and the distinct numbers 0, 1 and 2 keep
		// the tagged alternatives apart.
		extendedCertificate.setTaggingMethod(1);
		extendedCertificate.setTagClass((byte) 0x80);
		extendedCertificate.setTagNumber(0);

		super.addElement(v1AttrCert);
		v1AttrCert.setTaggingMethod(1);
		v1AttrCert.setTagClass((byte) 0x80);
		v1AttrCert.setTagNumber(1);

		super.addElement(v2AttrCert);
		v2AttrCert.setTaggingMethod(1);
		v2AttrCert.setTagClass((byte) 0x80);
		v2AttrCert.setTagNumber(2);
	}

}
