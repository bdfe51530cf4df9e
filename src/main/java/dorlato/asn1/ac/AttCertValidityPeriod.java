/*
 * Models a SEQUENCE of two GeneralizedTime values, start then end, both required and untagged.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.Sequence;

public class AttCertValidityPeriod extends Sequence {
	private GeneralizedTime notBeforeTime = new GeneralizedTime("notBeforeTime");
	private GeneralizedTime notAfterTime = new GeneralizedTime("notAfterTime");
	

  public AttCertValidityPeriod(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(notBeforeTime);
      super.addElement(notAfterTime);
  }
  
  public  GeneralizedTime getnotBeforeTime() {
  	return notBeforeTime;
  }
  
  
  public void setnotBeforeTime(GeneralizedTime value) {
  	notBeforeTime = value;
  }
  
  public  GeneralizedTime getnotAfterTime() {
  	return notAfterTime;
  }
  
  
  public void setnotAfterTime(GeneralizedTime value) {
  	notAfterTime = value;
  }
  
  public byte[] getEncoded() {
  	// Re-adding after setUp makes times installed through the setters the ones encoded; otherwise
  	// the superclass would still refer to the constructor's objects.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
