/*
 * Encodes a SEQUENCE of three optional fields: an untagged GeneralNames, an IssuerSerial tagged
 * [0] and an ObjectDigestInfo tagged [1]. Because every field is optional, the tags on the last
 * two let a decoder know which of them are present. getEncoded runs setUpElements again after
 * super.setUp, so replacements from the setters get these flags and tags.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.GeneralNames;

public class V2Form extends Sequence{

	  private GeneralNames issuerName = new GeneralNames("issuerName");
	  private IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	  private ObjectDigestInfo objectDigestInfo = new ObjectDigestInfo("objectDigestInfo");

	  public V2Form(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.issuerName);
	    this.issuerName.setOptional(true);
	    super.addElement(this.baseCertificateID);
	    this.baseCertificateID.setOptional(true);
	    // objectDigestInfo gets the same three calls below with number 1. The class byte (byte)
	    // -128 equals 0x80, the BER context-specific class.
	    this.baseCertificateID.setTaggingMethod(1);
	    this.baseCertificateID.setTagClass((byte) -128);
	    this.baseCertificateID.setTagNumber(0);
	    super.addElement(this.objectDigestInfo);
	    this.objectDigestInfo.setOptional(true);
	    this.objectDigestInfo.setTaggingMethod(1);
	    this.objectDigestInfo.setTagClass((byte) -128);
	    this.objectDigestInfo.setTagNumber(1);
	  }

	  public GeneralNames getissuerName() {
	    return this.issuerName;
	  }

	  public void setissuerName(final GeneralNames value) {
	    this.issuerName = value;
	  }

	  public IssuerSerial getbaseCertificateID() {
	    return this.baseCertificateID;
	  }

	  public void setbaseCertificateID(final IssuerSerial value) {
	    this.baseCertificateID = value;
	  }

	  public ObjectDigestInfo getobjectDigestInfo() {
	    return this.objectDigestInfo;
	  }

	  public void setobjectDigestInfo(final ObjectDigestInfo value) {
	    this.objectDigestInfo = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }
}
