/*
 * Encodes a two-element SEQUENCE of an optional GeneralNames authority and a required GeneralName
 * role name, each with its own tag. getEncoded runs setUpElements again after super.setUp, so
 * objects from the setters are encoded with the same flags and tags.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.GeneralNames;

public class RoleSyntax extends Sequence{
	  private GeneralNames roleAuthority;
	  private GeneralName roleName;

	  public RoleSyntax(final String ref) {
	    super(ref);
	    this.roleAuthority = new GeneralNames("roleAuthority");
	    this.roleName = new GeneralName("roleName");
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.roleAuthority);
	    this.roleAuthority.setOptional(true);
	    // The tag class byte (byte) -128 is 0x80, the BER context-specific class. The numbers 0
	    // and 1 let a decoder tell whether the optional first element is present before it reads
	    // roleName.
	    this.roleAuthority.setTaggingMethod(1);
	    this.roleAuthority.setTagClass((byte) -128);
	    this.roleAuthority.setTagNumber(0);
	    super.addElement(this.roleName);
	    this.roleName.setTaggingMethod(1);
	    this.roleName.setTagClass((byte) -128);
	    this.roleName.setTagNumber(1);
	  }

	  public GeneralNames getroleAuthority() {
	    return this.roleAuthority;
	  }

	  public void setroleAuthority(final GeneralNames value) {
	    this.roleAuthority = value;
	  }

	  public GeneralName getroleName() {
	    return this.roleName;
	  }

	  public void setroleName(final GeneralName value) {
	    this.roleName = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }
}
