/*
 * Models a SEQUENCE of a policy identifier, a class bit string and an optional set of security
 * categories, with context tags 0, 1 and 2. Each tag is set on the field's object after it is
 * added, and getEncoded repeats this so objects passed to setters get the same tags.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SetOf;

public class Clearance extends Sequence {
	private ObjectID policyId = new ObjectID("policyId");
	private ClassList classList = new ClassList("classList");
	/**
	 * securityCategories is a SetOf built without an element type.
	 */
	private SetOf securityCategories = new SetOf("securityCategories");
	

  public Clearance(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      // context-specific tag [0]
      super.addElement(policyId);
      policyId.setTaggingMethod(1);
      policyId.setTagClass((byte) -128);
      policyId.setTagNumber(0);
      
      // context-specific tag [1]
      super.addElement(classList);
      classList.setTaggingMethod(1);
      classList.setTagClass((byte) -128);
      classList.setTagNumber(1);
      
      // context-specific tag [2]
      super.addElement(securityCategories);
      // Only securityCategories is optional; policyId and classList are always added as required
      // parts.
      securityCategories.setOptional(true);
      securityCategories.setTaggingMethod(1);
      securityCategories.setTagClass((byte) -128);
      securityCategories.setTagNumber(2);
  }
  
  public  ObjectID getpolicyId() {
  	return policyId;
  }
  
  
  public void setpolicyId(ObjectID value) {
  	policyId = value;
  }
  
  public  ClassList getclassList() {
  	return classList;
  }
  
  
  public void setclassList(ClassList value) {
  	classList = value;
  }
  
  public  SetOf getsecurityCategories() {
  	return securityCategories;
  }
  
  
  public void setsecurityCategories(SetOf value) {
  	securityCategories = value;
  }
  
  public byte[] getEncoded() {
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
