/*
 * Encodes a SEQUENCE that identifies a certificate by an IssuerSerial, followed by an optional
 * GeneralName and an optional ObjectDigestInfo, none of them tagged. getEncoded calls super.setUp
 * and then setUpElements again, so objects handed to the setters are encoded along with their
 * optional flags.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralName;

public class TargetCert extends Sequence{

	  private IssuerSerial targetCertificate = new IssuerSerial("targetCertificate");
	  private GeneralName targetName = new GeneralName("targetName");
	  private ObjectDigestInfo certDigestInfo = new ObjectDigestInfo("certDigestInfo");

	  public TargetCert(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(targetCertificate);
	    super.addElement(targetName);
	    // Each run sets the flags on the current objects, so a replacement from settargetName or
	    // setcertDigestInfo becomes optional at the next getEncoded.
	    targetName.setOptional(true);
	    super.addElement(certDigestInfo);
	    certDigestInfo.setOptional(true);
	  }

	  public IssuerSerial gettargetCertificate() {
	    return this.targetCertificate;
	  }

	  public void settargetCertificate(final IssuerSerial value) {
	    this.targetCertificate = value;
	  }

	  public GeneralName gettargetName() {
	    return this.targetName;
	  }

	  public void settargetName(final GeneralName value) {
	    this.targetName = value;
	  }

	  public ObjectDigestInfo getcertDigestInfo() {
	    return this.certDigestInfo;
	  }

	  public void setcertDigestInfo(final ObjectDigestInfo value) {
	    this.certDigestInfo = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }

}
