/*
 * A SEQUENCE OF using a SignerInfo as the template for each entry.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.SequenceOf;

public class SignerInfos extends SequenceOf {
	public SignerInfos(String name) {
		super(name, new SignerInfo("SignerInfo"));
	}
}
