/*
 * Encodes a SEQUENCE of a required CertRequest, an optional ProofOfPossession and an optional list
 * of AttributeTypeAndValue entries, in that order and untagged. The two constructors differ only
 * in the reference name. getEncoded calls super.setUp and then setUpElements, so the objects
 * currently in the fields, including ones from the setters, are registered with their optional
 * flags.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AttributeTypeAndValue;

public class CertReqMsg extends Sequence{
	  private CertRequest certReq = new CertRequest("certReq");
	  private ProofOfPossession pop = new ProofOfPossession("pop");
	  private SequenceOf regInfo = new SequenceOf("regInfo",
	      new AttributeTypeAndValue("atv"));

	  public CertReqMsg() {
	    super("CertReqMsg");
	    setUpElements();
	  }

	  public CertReqMsg(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.certReq);
	    super.addElement(this.pop);
	    // Only pop and regInfo are optional, and certReq must be present.
	    this.pop.setOptional(true);
	    super.addElement(this.regInfo);
	    this.regInfo.setOptional(true);
	  }

	  public CertRequest getcertReq() {
	    return this.certReq;
	  }

	  public void setcertReq(final CertRequest value) {
	    this.certReq = value;
	  }

	  public ProofOfPossession getpop() {
	    return this.pop;
	  }

	  public void setpop(final ProofOfPossession value) {
	    this.pop = value;
	  }

	  public SequenceOf getregInfo() {
	    return this.regInfo;
	  }

	  public void setregInfo(final SequenceOf value) {
	    this.regInfo = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

	}
