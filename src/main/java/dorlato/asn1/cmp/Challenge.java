/*
 * Builds a three-element sequence of an owf algorithm identifier and two octet strings, witness
 * and challenge, registered in that order. getEncoded registers the current field objects again,
 * so replacements made through the setters are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * 
 * <p>End entity to CA: challenge as built on the RFC 2510 specification.</p>
 * 
 */

public class Challenge extends Sequence
{
  private AlgorithmIdentifier owf = new AlgorithmIdentifier("owf");
  private OctetString witness     = new OctetString("witness");
  private OctetString challenge   = new OctetString("challenge");

  protected void setUpElements()
  {
    super.addElement(owf);
    // Only owf is marked optional. No context tag is set on any of the three fields, unlike the
    // tagged fields of CertTemplate.
    owf.setOptional(true);
    
    super.addElement(witness);
    super.addElement(challenge);
  }

  public Challenge(String name)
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

  public OctetString getwitness()
  {
    return witness;
  }
  
  public void setwitness(OctetString value)
  {
    witness = value;
  }
  
  public OctetString getchallenge()
  {
    return challenge;
  }
  
  public void setchallenge(OctetString value)
  {
    challenge = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
