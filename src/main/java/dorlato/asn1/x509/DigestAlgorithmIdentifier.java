/*
 * An AlgorithmIdentifier under another type name, adding only a naming constructor.
 */
package dorlato.asn1.x509;

public class DigestAlgorithmIdentifier extends  AlgorithmIdentifier {
	public DigestAlgorithmIdentifier(String name) {
		super(name);
	}
}
