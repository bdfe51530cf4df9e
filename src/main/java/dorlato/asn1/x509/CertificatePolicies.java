/*
 * A sequence whose elements are decoded against a PolicyInformation template.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

public class CertificatePolicies extends SequenceOf  {

	public CertificatePolicies(String name) {
		super(name, new PolicyInformation("PolicyInformation"));
	}
}
