package dorlato.asn1.cmp;

import dorlato.asn1.entity.Null;
import dorlato.asn1.x509.AttributeTypeAndValue;

/**
 *  PKIConfirmContent ::= NULL
 *  <p>----------------------------------------------</p>
 *  <p>Defined as type Null. This class
 *  is given as a seperate class here doing nothing other than confirming
 *  to the type mentioned in the RFC.
 */
public class PKIConfirmContent extends Null
{
  /**
   * Create a NEW PKIConfirmContent of name "name"
   * @param name String
   */
  public PKIConfirmContent(String name)
  {
    // As a NULL, a confirmation carries no content; the class has no setters.
    super(name, new AttributeTypeAndValue("AttributeTypeAndValue"));
  }
}
