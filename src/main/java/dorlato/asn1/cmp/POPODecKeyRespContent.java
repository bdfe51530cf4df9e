/*
 * A sequence-of with an ASN1Integer element template and no added logic.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.SequenceOf;

public class POPODecKeyRespContent extends SequenceOf
{
	public POPODecKeyRespContent(String name)
	{
		super(name, new ASN1Integer("ASN1Integer"));
	}
}
