package dorlato.asn1.cmp;

import dorlato.asn1.entity.OctetString;

/**
 * 
 * <p>Parameters that specify how the key is to be generated.</p>
 * 
 */

public class KeyGenParameters extends OctetString
{
  /**
   * Uses the superclass no-arg constructor, so no name is passed on.
   */
  public KeyGenParameters()
  {
  }

  public KeyGenParameters(String name)
  {
    super(name);
  }
}
