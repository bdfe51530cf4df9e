package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;

/**
 *  PKIStatus ::= INTEGER
 *  <p>---------------------------------------------------------------------</p>
 *  <p>
 *  PKIStatus is defined as ASN1Integer but with no name and no tagging
 *  method set. This class is given as a seperate class here doing nothing
 *  other than conforming to the type as mentioned by the RFC.
 */

public class PKIStatus extends ASN1Integer
{

  /**
   * Create a NEW PKIStatus
   */
  public PKIStatus()
  {
  }

  /**
   * Create a NEW PKIStatus of name "name"
   * @param name String
   */
  public PKIStatus(String name)
  {
    // Only the name is passed on; the class adds no values or checks to ASN1Integer.
    super(name);
  }
}
