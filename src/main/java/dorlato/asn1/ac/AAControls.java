/*
 * Models a SEQUENCE of four parts in fixed order: an optional path length, optional permitted and
 * excluded attribute-identifier lists with context tags 0 and 1, and a boolean. setUpElements
 * registers each field's object with the superclass; setters only swap the field, so getEncoded
 * rebuilds that registration before encoding.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ASN1Boolean;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class AAControls extends Sequence {
	private ASN1Integer pathLenConstraint = new ASN1Integer("pathLenConstraint");
	private AttrSpec permittedAttrs = new AttrSpec("permittedAttrs");
	private AttrSpec excludedAttrs = new AttrSpec("excludedAttrs");
	private ASN1Boolean permitUnSpecified = new ASN1Boolean("permitUnSpecified");
	

  public AAControls(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(pathLenConstraint);
      pathLenConstraint.setOptional(true);
      
      // context-specific tag [0]
      super.addElement(permittedAttrs);
      permittedAttrs.setOptional(true);
      permittedAttrs.setTaggingMethod(1);
      // (byte) -128 is 0x80, the class bits that mark a tag as context-specific.
      permittedAttrs.setTagClass((byte) -128);
      permittedAttrs.setTagNumber(0);
      
      // context-specific tag [1]
      super.addElement(excludedAttrs);
      excludedAttrs.setOptional(true);
      excludedAttrs.setTaggingMethod(1);
      excludedAttrs.setTagClass((byte) -128);
      excludedAttrs.setTagNumber(1);
      
      // permitUnSpecified is added with no optional flag or tag, unlike the three parts before it.
      super.addElement(permitUnSpecified);
  }
  
  public  ASN1Integer getpathLenConstraint() {
  	return pathLenConstraint;
  }
  
  
  public void setpathLenConstraint(ASN1Integer value) {
  	pathLenConstraint = value;
  }
  
  public  AttrSpec getpermittedAttrs() {
  	return permittedAttrs;
  }
  
  
  public void setpermittedAttrs(AttrSpec value) {
  	permittedAttrs = value;
  }
  
  public  AttrSpec getexcludedAttrs() {
  	return excludedAttrs;
  }
  
  
  public void setexcludedAttrs(AttrSpec value) {
  	excludedAttrs = value;
  }
  
  public  ASN1Boolean getpermitUnSpecified() {
  	return permitUnSpecified;
  }
  
  
  public void setpermitUnSpecified(ASN1Boolean value) {
  	permitUnSpecified = value;
  }
  
  public byte[] getEncoded() {
  	// Re-adding the current fields after the superclass setUp makes a value given to a setter the
  	// one encoded, and re-applies the optional and tag settings to that new object.
  	super.setUp();
  	setUpElements();

  	return super.getEncoded();
  }
}
