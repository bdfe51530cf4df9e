/*
 * Encodes a SEQUENCE of two GeneralName values, service then ident, followed by an optional octet
 * string. None of the fields is tagged, so only their order separates service from ident.
 * getEncoded registers the current field objects again after super.setUp, so values given to the
 * setters are the ones written.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralName;

public class SvceAuthInfo extends Sequence{
	  private GeneralName service;
	  private GeneralName ident;
	  private OctetString authInfo;

	  public SvceAuthInfo(final String ref) {
	    super(ref);
	    this.service = new GeneralName("service");
	    this.ident = new GeneralName("ident");
	    this.authInfo = new OctetString("authInfo");
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.service);
	    super.addElement(this.ident);
	    super.addElement(this.authInfo);
	    // authInfo is the last element, so leaving it out does not change how the two required
	    // names are read.
	    this.authInfo.setOptional(true);
	  }

	  public GeneralName getservice() {
	    return this.service;
	  }

	  public void setservice(final GeneralName value) {
	    this.service = value;
	  }

	  public GeneralName getident() {
	    return this.ident;
	  }

	  public void setident(final GeneralName value) {
	    this.ident = value;
	  }

	  public OctetString getauthInfo() {
	    return this.authInfo;
	  }

	  public void setauthInfo(final OctetString value) {
	    this.authInfo = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

}
