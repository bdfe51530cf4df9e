package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;

/**
 *  PKIProtection ::= BIT STRING
 *  <p>---------------------------------------------------------------</p>
 *  <p>
 *  PKIProtection is defined as Bitstring but with no name and no tagging
 *  method set. This class is given as a seperate class here doing nothing
 *  other than conforming to the type as mentioned by the RFC.
 */

public class PKIProtection extends BitString
{
  /**
   * Create a NEW PKIProtection
   */
  public PKIProtection()
  {
  }

  /**
   * Create a NEW PKIProtection of name "name".
   * @param name String
   */
  public PKIProtection(String name)
  {
    // A BIT STRING holding protection bits computed with the header's protectionAlg. This class
    // adds nothing to BitString.
    super(name);
  }
}
