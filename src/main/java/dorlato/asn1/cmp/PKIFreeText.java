package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.entity.UTF8String;

/**
 *  PKIFreeText ::= SEQUENCE SIZE (1..MAX) OF UTF8String
 */
public class PKIFreeText extends SequenceOf
{

  /**
   * Create a NEW PKIFreeText of name "name"
   * @param name String
   */
  public PKIFreeText(String name)
  {
    // Every entry is a UTF8String. The ASN.1 asks for at least one entry, which is not enforced
    // here.
    super(name, new UTF8String("UTF8String"));
  }
}
