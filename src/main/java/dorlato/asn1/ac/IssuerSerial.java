/*
 * Models a certificate reference as a SEQUENCE of issuer names, serial number and an optional
 * issuer unique ID, none of them tagged. Holder wraps one of these under context tag 0 as its
 * baseCertificateID.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.GeneralNames;
import dorlato.asn1.x509.UniqueIdentifier;

public class IssuerSerial extends Sequence {
	private GeneralNames issuer = new GeneralNames("issuer");
	private CertificateSerialNumber serial = new CertificateSerialNumber("serial");
	private UniqueIdentifier issuerUID = new UniqueIdentifier("issuerUID");
	

  public IssuerSerial(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(issuer);
      super.addElement(serial);
      super.addElement(issuerUID);
      // Only issuerUID is optional; the issuer names and serial are required.
      issuerUID.setOptional(true);
  }
  
  public  GeneralNames getissuer() {
  	return issuer;
  }
  
  
  public void setissuer(GeneralNames value) {
  	issuer = value;
  }
  
  public  CertificateSerialNumber getserial() {
  	return serial;
  }
  
  
  public void setserial(CertificateSerialNumber value) {
  	serial = value;
  }
  
  public  UniqueIdentifier getissuerUID() {
  	return issuerUID;
  }
  
  
  public void setissuerUID(UniqueIdentifier value) {
  	issuerUID = value;
  }
  
  public byte[] getEncoded() {
  	super.setUp();
  	// Runs setUpElements again after setUp so that a replaced issuerUID is marked optional again
  	// and all current fields are the ones encoded.
  	setUpElements();

  	return super.getEncoded();
  }

}
