package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AttributeTypeAndValue;

/**
 * 
 * <p>A sequence of <b>AttributeTypeAndValue</b> elements as per the RFC 2510
 * definition.</p>
 * 
 */

public class Controls extends SequenceOf
{
  /**
   * Each element of this sequence is encoded as an AttributeTypeAndValue.
   */
  public Controls(String name)
  {
    super(name, new AttributeTypeAndValue("AttributeTypeAndValue"));
  }
}
