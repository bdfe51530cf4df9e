/*
 * Built the same way as GenMsgContent: a sequence-of whose element argument is a new
 * InfoTypeAndValue.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;

/**
 * <p>General purpose response content sequence.</p>
 * 
 */

public class GenRepContent extends SequenceOf
{
  public GenRepContent(String name)
  {
    super(name, new InfoTypeAndValue("InfoTypeAndValue"));
  }
}
