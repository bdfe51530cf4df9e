/*
 * Encodes a SEQUENCE of an optional list of certificates tagged [1] and a required list of
 * CertResponse entries. Both lists are SequenceOf objects, each created with a sample element.
 * getEncoded runs setUpElements again after super.setUp, so a list passed to setcaPubs gets the
 * optional flag and the tag at encoding time.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.Certificate;

public class CertRepMessage extends Sequence{

	  private SequenceOf caPubs = new SequenceOf("caPubs", new Certificate(
	      "caCert"));
	  private SequenceOf response = new SequenceOf("response", new CertResponse(
	      "cr"));

	  public CertRepMessage() {
	    super("crm");
	    setUpElements();
	  }

	  public CertRepMessage(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.caPubs);
	    this.caPubs.setOptional(true);
	    this.caPubs.setTaggingMethod(1);
	    this.caPubs.setTagClass((byte) -128);
	    this.caPubs.setTagNumber(1);
	    super.addElement(this.response);
	  }

	  public SequenceOf getcaPubs() {
	    return this.caPubs;
	  }

	  public void setcaPubs(final SequenceOf value) {
	    this.caPubs = value;
	  }

	  public SequenceOf getresponse() {
	    return this.response;
	  }

	  public void setresponse(final SequenceOf value) {
	    this.response = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

	}
