/*
 * Models a SEQUENCE of an optional policy authority name list, tagged [0], followed by a required
 * list of values.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.GeneralNames;

public class IetfAttrSyntax extends Sequence {
	private GeneralNames policyAuthority = new GeneralNames("policyAuthority");
	/**
	 * values is a SequenceOf given no element type here, so this class does not fix what it may
	 * hold.
	 */
	private SequenceOf values = new SequenceOf("values");
	

  public IetfAttrSyntax(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      // context-specific tag [0]
      super.addElement(policyAuthority);
      policyAuthority.setOptional(true);
      policyAuthority.setTaggingMethod(1);
      policyAuthority.setTagClass((byte) -128);
      policyAuthority.setTagNumber(0);
      
      super.addElement(values);
  }
  
  public  GeneralNames getpolicyAuthority() {
  	return policyAuthority;
  }
  
  
  public void setpolicyAuthority(GeneralNames value) {
  	policyAuthority = value;
  }
  
  public  SequenceOf getvalues() {
  	return values;
  }
  
  
  public void setvalues(SequenceOf value) {
  	values = value;
  }
  
  public byte[] getEncoded() {
  	// Re-registering after setUp makes objects passed to setters the ones encoded, and gives a new
  	// policyAuthority the optional flag and tag 0.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
