package dorlato.asn1.cmp;

import dorlato.asn1.entity.Any;

/**
 *  NestedMessageContent ::= PKIMessages
 *  <p>---------------------------------------------------------------</p>
 *  <p>Defined as type Any of name "NestedMessageContent". This class
 *  is given as a seperate class here doing nothing other than confirming
 *  to the type mentioned in the RFC.
 */
public class NestedMessageContent extends Any
{
  /**
   * Create a NEW NestedMessageContent of name "name"
   * @param name String
   */
  public NestedMessageContent(String name)
  {
    // Only the name is set. The content is typed Any, so this class gives the nested messages no
    // structure of its own.
    super(name);
  }
}
