/*
 * Identifies a certificate by its issuer name and serial number, as a two-element sequence.
 * KeyTransRecipientInfo and RecipientIdentifier use it to name a recipient's certificate.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.Name;

public class IssuerAndSerialNumber extends Sequence {

	private Name issuer = new Name("issuer");
	private CertificateSerialNumber serialNumber = new CertificateSerialNumber(
			"serialNumber");

	public IssuerAndSerialNumber(String aName) {
		super(aName);
		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(issuer);
		super.addElement(serialNumber);
	}

	public Name getissuer() {
		return issuer;
	}

	public void setissuer(Name aValue) {
		issuer = aValue;
	}

	public CertificateSerialNumber getserialNumber() {
		return serialNumber;
	}

	public void setserialNumber(CertificateSerialNumber aValue) {
		serialNumber = aValue;
	}

	/**
	 * Adds issuer and serialNumber again, so values set through the setters are the ones encoded.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
