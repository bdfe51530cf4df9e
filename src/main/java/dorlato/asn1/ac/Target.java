/*
 * Encodes a CHOICE among a target name, a target group and a TargetCert, each alternative with its
 * own context-specific tag [0], [1] or [2]. The constructor builds the alternatives once, and the
 * class has no accessors and no getEncoded override.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.GeneralName;

public class Target extends Choice{
	  private GeneralName targetName;
	  private GeneralName targetGroup;
	  private TargetCert targetCert;

	  public Target(final String ref) {
	    super(ref);
	    this.targetName = new GeneralName("targetName");
	    this.targetGroup = new GeneralName("targetGroup");
	    this.targetCert = new TargetCert("targetCert");
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.targetName);
	    // targetName and targetGroup are both GeneralName, so a decoder can only tell them apart
	    // by their tag numbers.
	    this.targetName.setTaggingMethod(1);
	    this.targetName.setTagClass((byte) -128);
	    this.targetName.setTagNumber(0);
	    super.addElement(this.targetGroup);
	    this.targetGroup.setTaggingMethod(1);
	    this.targetGroup.setTagClass((byte) -128);
	    this.targetGroup.setTagNumber(1);
	    super.addElement(this.targetCert);
	    this.targetCert.setTaggingMethod(1);
	    this.targetCert.setTagClass((byte) -128);
	    this.targetCert.setTagNumber(2);
	  }
}
