/*
 * Holds two required algorithm identifiers, owf then mac, as a sequence with no context tags. The
 * constructor registers them, and getEncoded registers the current objects again, so values
 * installed through setowf or setmac are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * 
 * <p>Defines the parameters used in <b>DHBasedMac</b> as per RFC 2875.</p>
 * 
 */

public class DHBMParameter extends Sequence
{
  private AlgorithmIdentifier owf = new AlgorithmIdentifier("owf");
  private AlgorithmIdentifier mac = new AlgorithmIdentifier("mac");

  protected void setUpElements()
  {
    super.addElement(owf);
    super.addElement(mac);
  }

  public DHBMParameter(String name)
  {
    super(name);
    setUpElements();
  }
  
  public AlgorithmIdentifier getowf()
  {
    return owf;
  }
  
  public void setowf(AlgorithmIdentifier value)
  {
    owf = value;
  }

  public AlgorithmIdentifier getmac()
  {
    return mac;
  }
  
  public void setmac(AlgorithmIdentifier value)
  {
    mac = value;
  }

  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
