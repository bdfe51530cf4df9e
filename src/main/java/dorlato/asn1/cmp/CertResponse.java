/*
 * Encodes a SEQUENCE of a request id, a PKIStatusInfo, an optional CertifiedKeyPair and an
 * optional octet string, in that order and untagged. The two constructors differ only in the
 * reference name, and the no-argument one uses "certResponse". getEncoded runs setUpElements again
 * after super.setUp, so replacement objects from the setters are encoded and get the optional
 * flags.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

public class CertResponse extends Sequence{

	  private ASN1Integer certReqId = new ASN1Integer("certReqId");
	  private PKIStatusInfo status = new PKIStatusInfo("status");
	  private CertifiedKeyPair certifiedKeyPair = new CertifiedKeyPair(
	      "certifiedKeyPair");
	  private OctetString rspInfo = new OctetString("rspInfo");

	  public CertResponse() {
	    super("certResponse");
	    setUpElements();
	  }

	  public CertResponse(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.certReqId);
	    super.addElement(this.status);
	    super.addElement(this.certifiedKeyPair);
	    // The two optional fields come after the two required ones, so leaving out either of them
	    // does not change the positions of certReqId and status.
	    this.certifiedKeyPair.setOptional(true);
	    super.addElement(this.rspInfo);
	    this.rspInfo.setOptional(true);
	  }

	  public ASN1Integer getcertReqId() {
	    return this.certReqId;
	  }

	  public void setcertReqId(final ASN1Integer value) {
	    this.certReqId = value;
	  }

	  public PKIStatusInfo getstatus() {
	    return this.status;
	  }

	  public void setstatus(final PKIStatusInfo value) {
	    this.status = value;
	  }

	  public CertifiedKeyPair getcertifiedKeyPair() {
	    return this.certifiedKeyPair;
	  }

	  public void setcertifiedKeyPair(final CertifiedKeyPair value) {
	    this.certifiedKeyPair = value;
	  }

	  public OctetString getrspInfo() {
	    return this.rspInfo;
	  }

	  public void setrspInfo(final OctetString value) {
	    this.rspInfo = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

}
