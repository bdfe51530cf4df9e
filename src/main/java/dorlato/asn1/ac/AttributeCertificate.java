/*
 * Models a signed attribute certificate as a SEQUENCE of the certificate body, the signature
 * algorithm and the signature bits, in that order. This class only holds and encodes the three
 * parts; it neither computes nor checks the signature.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class AttributeCertificate extends Sequence {
	private AttributeCertificateInfo acinfo = new AttributeCertificateInfo("acinfo");
	private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private BitString signatureValue = new BitString("signatureValue");
	

  public AttributeCertificate(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(acinfo);
      super.addElement(signatureAlgorithm);
      super.addElement(signatureValue);
  }
  
  public  AttributeCertificateInfo getacinfo() {
  	return acinfo;
  }
  
  
  public void setacinfo(AttributeCertificateInfo value) {
  	acinfo = value;
  }
  
  public  AlgorithmIdentifier getsignatureAlgorithm() {
  	return signatureAlgorithm;
  }
  
  
  public void setsignatureAlgorithm(AlgorithmIdentifier value) {
  	signatureAlgorithm = value;
  }
  
  public  BitString getsignatureValue() {
  	return signatureValue;
  }
  
  
  public void setsignatureValue(BitString value) {
  	signatureValue = value;
  }
  
  public byte[] getEncoded() {
  	// Setters only swap fields, so setUpElements runs again after setUp to register the current
  	// body, algorithm and signature before encoding.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
