package dorlato.asn1.cmp;

import dorlato.asn1.entity.ObjectID;

/**
 * 
 * <p>Used by end entities and CAs to provide MAC protection on RFC 2510
 * messages, as per RFC 2875.</p>
 * 
 */

public class DHBasedMac extends ObjectID
{
  /**
   * Uses the superclass no-arg constructor, so no name is passed on.
   */
  public DHBasedMac()
  {
  }
  
  public DHBasedMac(String name)
  {
    super(name);
  }
}
