/*
 * Encodes a SEQUENCE of an issuer held as an Any value and an integer serial number, both required
 * and untagged. The no-argument constructor names the instance "certId". getEncoded registers the
 * current fields again after super.setUp, so replacements from the setters are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;

public class CertId extends Sequence{

	  private Any issuer = new Any("issuer");
	  private ASN1Integer serialNumber = new ASN1Integer("serialNumber");

	  public CertId() {
	    super("certId");
	    setUpElements();
	  }

	  public CertId(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(issuer);
	    super.addElement(serialNumber);
	  }

	  public Any getissuer() {
	    return issuer;
	  }

	  public void setissuer(final Any any) {
	    issuer = any;
	  }

	  public ASN1Integer getserialNumber() {
	    return serialNumber;
	  }

	  public void setserialNumber(final ASN1Integer value) {
	    serialNumber = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }
	}
