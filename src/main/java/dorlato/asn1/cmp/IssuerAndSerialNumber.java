/*
 * Holds an issuer Name followed by a CertificateSerialNumber as a two-element untagged sequence,
 * both required.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.Name;

public class IssuerAndSerialNumber extends Sequence
{
  private Name               issuer              = new Name("issuer");
  private CertificateSerialNumber serialNumber   = new CertificateSerialNumber("serialNumber");

  protected void setUpElements()
  {
    super.addElement(issuer);
    super.addElement(serialNumber);
  }

  public IssuerAndSerialNumber(String name)
  {
    super(name);
    setUpElements();
  }
  
  public Name getissuer()
  {
    return issuer;
  }
  
  public void setissuer(Name value)
  {
    issuer = value;
  }
  
  public CertificateSerialNumber getserialNumber()
  {
    return serialNumber;
  }
  
  public void setserialNumber(CertificateSerialNumber value)
  {
    serialNumber = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    // Re-adds issuer and serialNumber after super.setUp(), so objects installed by setissuer or
    // setserialNumber take the place of those added in the constructor.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
