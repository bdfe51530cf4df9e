/*
 * Encodes a CHOICE between a GeneralName tagged [0] and a PKMACValue tagged [1]. getEncoded then
 * wraps the choice's encoding in an outer header. The constructor creates both alternatives, and
 * there are no setters.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.x509.GeneralName;
import dorlato.util.BytesUtil;

public class AuthInfo extends Choice{

	  private GeneralName sender;
	  private PKMACValue publicKeyMAC;

	  public AuthInfo(final String ref) {
	    super(ref);
	    this.sender = new GeneralName("sender");
	    this.publicKeyMAC = new PKMACValue("publicKeyMAC");
	    setUpElements();
	  }

	  protected void setUpElements() {
	    super.addElement(this.sender);
	    this.sender.setTaggingMethod(1);
	    this.sender.setTagClass((byte) -128);
	    this.sender.setTagNumber(0);
	    super.addElement(this.publicKeyMAC);
	    this.publicKeyMAC.setTaggingMethod(1);
	    this.publicKeyMAC.setTagClass((byte) -128);
	    this.publicKeyMAC.setTagNumber(1);
	  }

	  /**
	   * Rewrites the first byte to 0x81 and prepends 0xa0 and the DER length of the choice
	   * encoding; an empty one throws.
	   */
	  @Override
	  public byte[] getEncoded() {

	    byte[] b = super.getEncoded();

	    // Example: a 5-byte choice encoding b gives the header a0 05. The result is that header
	    // followed by b with its first byte replaced by 0x81, 7 bytes in all. In BER, 0xa0 is the
	    // context-specific constructed [0] tag byte and 0x81 the primitive [1] one.
	    byte[] header = BytesUtil.add(new byte[] {
	                      (byte) 0xa0 },
	                      getLengthEncoding(b));

	    b[0] = (byte) 0x81;

	    b = BytesUtil.add(header, b);
	    return b;
	  }
	}
