/*
 * Models a SEQUENCE of issuer name, serial number and an attribute list, none of them optional or
 * tagged.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.GeneralName;

public class ACClearAttrs extends Sequence {
	private GeneralName acIssuer = new GeneralName("acIssuer");
	private ASN1Integer acSerial = new ASN1Integer("acSerial");
	private SequenceOf attrs = new SequenceOf("attrs");
	

  public ACClearAttrs(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(acIssuer);
      super.addElement(acSerial);
      super.addElement(attrs);
  }
  
  public  GeneralName getacIssuer() {
  	return acIssuer;
  }
  
  
  public void setacIssuer(GeneralName value) {
  	acIssuer = value;
  }
  
  public  ASN1Integer getacSerial() {
  	return acSerial;
  }
  
  
  public void setacSerial(ASN1Integer value) {
  	acSerial = value;
  }
  
  public  SequenceOf getattrs() {
  	return attrs;
  }
  
  
  public void setattrs(SequenceOf value) {
  	attrs = value;
  }
  
  public byte[] getEncoded() {
  	// Setters only replace a field, leaving the superclass holding the object added in the
  	// constructor; re-running setUpElements after setUp makes the current issuer, serial and attrs
  	// the ones encoded.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
