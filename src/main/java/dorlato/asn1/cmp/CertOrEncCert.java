/*
 * Encodes a CHOICE between a Certificate tagged [0] and an EncryptedValue tagged [1], both with
 * class byte (byte) -128, which is 0x80, the BER context-specific class. The constructor builds
 * both alternatives, and the class has no accessors and keeps the inherited getEncoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.Certificate;

public class CertOrEncCert extends Choice{

	  private Certificate certificate;
	  private EncryptedValue encryptedCert;

	  public CertOrEncCert(final String ref) {
	    super(ref);
	    this.certificate = new Certificate("certificate");
	    this.encryptedCert = new EncryptedValue(
	        "encryptedCert");
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.certificate);
	    this.certificate.setTaggingMethod(1);
	    this.certificate.setTagClass((byte) -128);
	    this.certificate.setTagNumber(0);

	    super.addElement(this.encryptedCert);
	    this.encryptedCert.setTaggingMethod(1);
	    this.encryptedCert.setTagClass((byte) -128);
	    this.encryptedCert.setTagNumber(1);
	  }
	}
