package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * <p>Algorithm identifier denoting a hash algorithm.</p>
 */

public class HashAlgorithm extends AlgorithmIdentifier
{
  /**
   * Adds no components or overrides beyond the AlgorithmIdentifier it extends.
   */
  public HashAlgorithm(String name)
  {
    super(name);
  }
}
