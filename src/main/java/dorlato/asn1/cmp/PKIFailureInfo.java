package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;

/**
 *  PKIFailureInfo ::= BIT STRING
 *  <p>----------------------------------------------------------</p>
 *  <p>Defined as type BitString.
 *  This class is given as a seperate class here doing nothing other
 *  than confirming to the type mentioned in the RFC.
 */
public class PKIFailureInfo extends BitString
{
  /**
   * Create a NEW PKIFailureInfo
   */
  public PKIFailureInfo()
  {
  }

  /**
   * Create a NEW PKIFailureInfo of name "name"
   * @param name String
   */
  public PKIFailureInfo(String name)
  {
    // Each bit of the string flags one failure reason. The class sets none itself and adds nothing
    // to BitString.
    super(name);
  }
}
