/*
 * Wraps a single certOrEncCert element in a sequence, with a setter that also sets that element's
 * tag from a choice number supplied by the caller.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;

/**
 * 
 * <p>Constructed according to the RFC 2510 specification.</p>
 * 
 */

public class CertifiedKeyPair extends Sequence
{
  private CertOrEncCert certOrEncCert = new CertOrEncCert("certOrEncCert");

  public CertifiedKeyPair()
  {
    super("certifiedKeyPair");
    setUpElements();
  }
  
  protected void setUpElements()
  {
    super.addElement(certOrEncCert);
  }

  public CertifiedKeyPair(String name)
  {
    super(name);
    setUpElements();
  }
  
  public CertOrEncCert getcertOrEncCert()
  {
    return certOrEncCert;
  }
  
  public void setcertOrEncCert(CertOrEncCert value, int choice)
  {
    certOrEncCert = value;
    // Tags the new value with method 2, class 0x80 and the given choice as the tag number; for
    // example, choice 1 gives [1]. The choice is not range-checked. setUpElements never resets
    // these tags, so they survive getEncoded.
    certOrEncCert.setTaggingMethod(2);
    certOrEncCert.setTagClass((byte) -128);
    certOrEncCert.setTagNumber(choice);
  }
  
  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
