/*
 * Encodes a SEQUENCE of three certificates, oldWithNew, newWithOld and newWithNew, in that fixed
 * order, none of them optional or tagged. All three share the Certificate type, so only their
 * position tells them apart.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.Certificate;

public class CAKeyUpdAnnContent extends Sequence{

	  private Certificate oldWithNew = new Certificate("oldWithNew");
	  private Certificate newWithOld = new Certificate("newWithOld");
	  private Certificate newWithNew = new Certificate("newWithNew");


	  public CAKeyUpdAnnContent(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.oldWithNew);
	    super.addElement(this.newWithOld);
	    super.addElement(this.newWithNew);
	  }

	  public Certificate getoldWithNew() {
	    return this.oldWithNew;
	  }

	  public void setoldWithNew(final Certificate value) {
	    this.oldWithNew = value;
	  }

	  public Certificate getnewWithOld() {
	    return this.newWithOld;
	  }

	  public void setnewWithOld(final Certificate value) {
	    this.newWithOld = value;
	  }

	  public Certificate getnewWithNew() {
	    return this.newWithNew;
	  }

	  public void setnewWithNew(final Certificate value) {
	    this.newWithNew = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    // super.setUp runs before setUpElements, so certificates supplied through the setters
	    // after construction are the ones registered and encoded.
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

}
