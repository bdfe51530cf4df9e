/*
 * Reads a PolicyInformation through BouncyCastle and keeps only its policy identifier. The
 * identifier is copied by its dotted string into this package's DERObjectIdentifier; any policy
 * qualifiers are not kept.
 */
package dorlato.asn1.stream.x509;

import dorlato.asn1.stream.DERObject;
import dorlato.asn1.stream.DERObjectIdentifier;

/**
 * PolicyInformation ::= SEQUENCE { policyIdentifier CertPolicyId, policyQualifiers ... OPTIONAL },
 * read with BouncyCastle.
 */
public class PolicyInformation {
	private final DERObjectIdentifier policyIdentifier;

	private PolicyInformation(org.bouncycastle.asn1.x509.PolicyInformation bc) {
		policyIdentifier = new DERObjectIdentifier(bc.getPolicyIdentifier().getId());
	}

	/**
	 * From a PolicyInformation or a SEQUENCE read by ASN1InputStream.
	 */
	public static PolicyInformation getInstance(Object obj) {
		if (obj instanceof PolicyInformation)
			return (PolicyInformation) obj;
		// Objects of this package are turned into their BouncyCastle primitive first, so
		// BouncyCastle's getInstance sees a type it can parse; an existing PolicyInformation is
		// returned as it is, without a copy.
		if (obj instanceof DERObject)
			obj = ((DERObject) obj).toASN1Primitive();
		return new PolicyInformation(org.bouncycastle.asn1.x509.PolicyInformation.getInstance(obj));
	}

	public DERObjectIdentifier getPolicyIdentifier() {
		return policyIdentifier;
	}
}
