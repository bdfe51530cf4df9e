/*
 * Encodes a SEQUENCE of an integer request id, a CertTemplate and optional Controls, and keeps a
 * cached byte form. decode stores the received bytes, so a later getEncoded returns them
 * unchanged. Each setter and each run of setUpElements clears the cache, so the next encoding is
 * rebuilt from the fields.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

public class CertRequest extends Sequence{


	  private ASN1Integer certReqId = new ASN1Integer("certReqId");
	  private CertTemplate certTemplate = new CertTemplate("certTemplate");
	  private Controls controls = new Controls("controls");

	  /**
	   * Cached encoding, where null means it has to be rebuilt. It holds the same array that was
	   * given to decode, not a copy. Changes made through objects returned by the getters do not
	   * clear it.
	   */
	  private byte[] encodedValue;

	  public CertRequest(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.certReqId);
	    super.addElement(this.certTemplate);
	    super.addElement(this.controls);
	    this.controls.setOptional(true);
	    encodedValue = null;
	  }

	  public ASN1Integer getcertReqId() {
	    return this.certReqId;
	  }

	  public void setcertReqId(final ASN1Integer value) {
	    this.certReqId = value;
	    encodedValue = null;
	  }

	  public CertTemplate getcertTemplate() {
	    return this.certTemplate;
	  }

	  public void setcertTemplate(final CertTemplate value) {
	    this.certTemplate = value;
	    encodedValue = null;
	  }

	  public Controls getcontrols() {
	    return this.controls;
	  }

	  public void setcontrols(final Controls value) {
	    this.controls = value;
	    encodedValue = null;
	  }

	  /**
	   * Returns the cached encoding when one is available.
	   */
	  @Override
	  public byte[] getEncoded() {

	    // The cache is filled by decode or an earlier encode. Setters clear it, so later
	    // field changes are reflected.
	    if (encodedValue != null) {
	      return encodedValue;
	    }

	    super.setUp();
	    setUpElements();
	    encodedValue = super.getEncoded();
	    return super.getEncoded();
	  }

	  @Override
	  public void decode(final byte[] b) {
	    super.decode(b);
	    encodedValue = b;
	  }

}
