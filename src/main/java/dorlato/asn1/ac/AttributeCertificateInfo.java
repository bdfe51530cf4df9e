/*
 * Models the body of an attribute certificate as a SEQUENCE of nine parts: version, holder,
 * issuer, signature algorithm, serial number, validity period, attributes, and an optional issuer
 * unique ID and extensions. Holder, issuer and validity period are composite types from this
 * package, each tagging its own inner parts.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.Extensions;
import dorlato.asn1.x509.UniqueIdentifier;

public class AttributeCertificateInfo extends Sequence {
	/**
	 * version is a plain required INTEGER; nothing in this class sets its value or gives it a
	 * default.
	 */
	private ASN1Integer version = new ASN1Integer("version");
	private Holder holder = new Holder("holder");
	/**
	 * issuer is an AttCertIssuer CHOICE, whose V2Form alternative carries context tag 0.
	 */
	private AttCertIssuer issuer = new AttCertIssuer("issuer");
	/**
	 * signature names the algorithm only; the signature bits are held by AttributeCertificate in
	 * its signatureValue.
	 */
	private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
	private CertificateSerialNumber serialNumber = new CertificateSerialNumber("serialNumber");
	private AttCertValidityPeriod attrCertValidityPeriod 
	     = new AttCertValidityPeriod("attrCertValidityPeriod");
	/**
	 * attributes is a SequenceOf built without an element type, unlike AttrSpec, which passes an
	 * ObjectID.
	 */
	private SequenceOf attributes = new SequenceOf("attributes");
	private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");
	private Extensions extensions = new Extensions("extensions");
	

  public AttributeCertificateInfo(String name) {
      super(name);
      setUpElements();
  }

  /**
   * Only issuerUniqueID and extensions are marked optional, and no part here gets a context tag.
   */
  protected void setUpElements() {
      super.addElement(version);
      super.addElement(holder);
      super.addElement(issuer);
      super.addElement(signature);
      super.addElement(serialNumber);
      super.addElement(attrCertValidityPeriod);
      super.addElement(attributes);
      super.addElement(issuerUniqueID);
      issuerUniqueID.setOptional(true);

      super.addElement(extensions);
      extensions.setOptional(true);
  }
  
  public  ASN1Integer getversion() {
  	return version;
  }
  
  
  public void setversion(ASN1Integer value) {
  	version = value;
  }
  
  public  Holder getholder() {
  	return holder;
  }
  
  
  public void setholder(Holder value) {
  	holder = value;
  }
  
  public  AttCertIssuer getissuer() {
  	return issuer;
  }
  
  
  public void setissuer(AttCertIssuer value) {
  	issuer = value;
  }
  
  public  AlgorithmIdentifier getsignature() {
  	return signature;
  }
  
  
  public void setsignature(AlgorithmIdentifier value) {
  	signature = value;
  }
  
  public  CertificateSerialNumber getserialNumber() {
  	return serialNumber;
  }
  
  
  public void setserialNumber(CertificateSerialNumber value) {
  	serialNumber = value;
  }
  
  public  AttCertValidityPeriod getattrCertValidityPeriod() {
  	return attrCertValidityPeriod;
  }

  public void setattrCertValidityPeriod(AttCertValidityPeriod value) {
    attrCertValidityPeriod = value;
  }
  
  public SequenceOf getattributes() {
    return attributes;
  }
  
  
  public void setattributes(SequenceOf value) {
    attributes = value;
  }
  
  public  UniqueIdentifier getissuerUniqueID() {
  	return issuerUniqueID;
  }
  
  
  public void setissuerUniqueID(UniqueIdentifier value) {
  	issuerUniqueID = value;
  }
  
  public  Extensions getextensions() {
  	return extensions;
  }
  
  
  public void setextensions(Extensions value) {
  	extensions = value;
  }
  
  public byte[] getEncoded() {
  	// Re-running setUpElements after setUp registers objects swapped in by the setters and
  	// re-marks issuerUniqueID and extensions as optional; a replacement object would otherwise
  	// keep whatever flag it was built with.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
