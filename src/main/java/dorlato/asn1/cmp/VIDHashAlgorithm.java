/*
 * An AlgorithmIdentifier subtype whose constructor only forwards the name.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;

public class VIDHashAlgorithm extends AlgorithmIdentifier
{
	public VIDHashAlgorithm(String name)
	{
		super(name);
	}
}
