/*
 * Models a CHOICE between a GeneralNames form and a V2Form alternative with context tag 0; with no
 * accessors, it keeps the alternatives built in its constructor.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.GeneralNames;

public class AttCertIssuer extends Choice {
	private GeneralNames v1Form = new GeneralNames("v1Form");
	private V2Form v2Form = new V2Form("v2Form");
	

  public AttCertIssuer(String name) {
      super(name);
      setUpElements();
  }

  protected void setUpElements() {
      super.addElement(v1Form);
      super.addElement(v2Form);
      // context-specific tag [0]
      v2Form.setTaggingMethod(1);
      v2Form.setTagClass((byte) -128);
      v2Form.setTagNumber(0);
  }
}
