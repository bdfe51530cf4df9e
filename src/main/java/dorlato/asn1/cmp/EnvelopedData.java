package dorlato.asn1.cmp;

import dorlato.asn1.entity.Any;

/**
 * 
 * <p>Enveloped form of an encrypted key, held as an arbitrary ASN.1
 * value.</p>
 * 
 */

public class EnvelopedData extends Any
{
  /**
   * Uses the superclass no-arg constructor, so no name is passed on.
   */
  public EnvelopedData()
  {
  }
  
  public EnvelopedData(String name)
  {
    super(name);
  }
}
