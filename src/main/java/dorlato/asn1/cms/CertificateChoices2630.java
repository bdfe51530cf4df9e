/*
 * Holds the same choice as CertificateChoices but with only the certificate, the extended
 * certificate [0] and the v1 attribute certificate [1], and without fast decoding on the
 * certificate.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.Certificate;

public class CertificateChoices2630 extends Choice
{
	private Certificate certificate = new Certificate("certificate");
	private Any extendedCertificate = new Any("extendedCertificate");
	private AttributeCertificateV1 v1AttrCert = new AttributeCertificateV1("v1AttrCert");

	public CertificateChoices2630()
	{
		// The no-argument constructor gives the choice the name certChoices.
		super("certChoices");
		setUpElements();
	}

	public CertificateChoices2630(String aName)
	{
		super(aName);
		setUpElements();
	}

	protected void setUpElements()
	{
		super.addElement(certificate);

		super.addElement(extendedCertificate);
		extendedCertificate.setTaggingMethod(1);
		extendedCertificate.setTagClass((byte) 0x80);
		extendedCertificate.setTagNumber(0);

		super.addElement(v1AttrCert);
		v1AttrCert.setTaggingMethod(1);
		v1AttrCert.setTagClass((byte) 0x80);
		v1AttrCert.setTagNumber(1);
	}
}
