/*
 * Encodes a SEQUENCE of an object identifier tagged [0] and a value of any type tagged [1]. The
 * caller supplies the value's content through the Any field, and getEncoded rebuilds the element
 * list from the current fields before encoding.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;

public class SecurityCategory extends Sequence{

	  private ObjectID type = new ObjectID("type");
	  private Any value = new Any("value");

	  public SecurityCategory(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.type);
	    // (byte) -128 equals 0x80, the BER context-specific class, so the type is written with tag
	    // [0] instead of its universal tag.
	    this.type.setTaggingMethod(1);
	    this.type.setTagClass((byte) -128);
	    this.type.setTagNumber(0);
	    super.addElement(this.value);
	    this.value.setTaggingMethod(1);
	    this.value.setTagClass((byte) -128);
	    this.value.setTagNumber(1);
	  }

	  public ObjectID gettype() {
	    return this.type;
	  }

	  public void settype(final ObjectID value) {
	    this.type = value;
	  }

	  public Any getvalue() {
	    return this.value;
	  }

	  public void setvalue(final Any value) {
	    this.value = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }
	}
