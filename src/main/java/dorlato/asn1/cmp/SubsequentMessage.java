/*
 * An ASN1Integer subtype, used as POPOPrivKey's tag-1 alternative.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;

public class SubsequentMessage extends ASN1Integer
{
	public SubsequentMessage()
	{
	}
	public SubsequentMessage(String name)
	{
		super(name);
	}
}
