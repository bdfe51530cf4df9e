/*
 * Models the holder of an attribute certificate as a SEQUENCE of three alternatives with context
 * tags 0, 1 and 2: an issuer-and-serial reference to a base certificate, a list of names, and an
 * object digest. All three are marked optional, and nothing in this class requires that at least
 * one be set.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralNames;

public class Holder extends Sequence {
	private IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	private GeneralNames entityName = new GeneralNames("entityName");
	private ObjectDigestInfo objectDigestInfo = new ObjectDigestInfo("objectDigestInfo");
	

  public Holder(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      // context-specific tag [0]
      super.addElement(baseCertificateID);
      baseCertificateID.setOptional(true);
      baseCertificateID.setTaggingMethod(1);
      baseCertificateID.setTagClass((byte) -128);
      baseCertificateID.setTagNumber(0);
      
      // context-specific tag [1]
      super.addElement(entityName);
      entityName.setOptional(true);
      entityName.setTaggingMethod(1);
      entityName.setTagClass((byte) -128);
      entityName.setTagNumber(1);
      
      // context-specific tag [2]
      super.addElement(objectDigestInfo);
      objectDigestInfo.setOptional(true);
      objectDigestInfo.setTaggingMethod(1);
      objectDigestInfo.setTagClass((byte) -128);
      objectDigestInfo.setTagNumber(2);
  }
  
  public  IssuerSerial getbaseCertificateID() {
  	return baseCertificateID;
  }
  
  
  public void setbaseCertificateID(IssuerSerial value) {
  	baseCertificateID = value;
  }
  
  public  GeneralNames getentityName() {
  	return entityName;
  }
  
  
  public void setentityName(GeneralNames value) {
  	entityName = value;
  }
  
  public  ObjectDigestInfo getobjectDigestInfo() {
  	return objectDigestInfo;
  }
  
  
  public void setobjectDigestInfo(ObjectDigestInfo value) {
  	objectDigestInfo = value;
  }
  
  public byte[] getEncoded() {
  	// Calling setUp and then setUpElements re-registers the current three fields and re-applies
  	// the optional flags and tags to objects installed by setters.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
