/*
 * Creates a sequence-of by passing a new InfoTypeAndValue as the element argument, and adds
 * nothing else.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;

/**
 * <p>General purpose message content sequence.</p>
 * 
 */

public class GenMsgContent extends SequenceOf
{
  public GenMsgContent(String name)
  {
    super(name, new InfoTypeAndValue("InfoTypeAndValue"));
  }
}
