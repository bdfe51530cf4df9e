package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate;

/**
 *  OOBCert ::= Certificate
 *  <p>---------------------------------------------------------------</p>
 *  <p>Defined as type Certificate of name "OOBCert". This class
 *  is given as a seperate class here doing nothing other than confirming
 *  to the type mentioned in the RFC.
 */
public class OOBCert extends Certificate
{
  /**
   * Create a NEW OOBCert with name "name"
   * @param name String
   */
  public OOBCert(String name)
  {
    // Adds nothing to Certificate; the subclass only gives this field its own type name.
    super(name);
  }
}
