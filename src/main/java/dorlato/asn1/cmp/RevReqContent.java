/*
 * A sequence-of using a RevDetails named "RevDetails" as its element template.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;

public class RevReqContent extends SequenceOf
{
	public RevReqContent(String name)
	{
		super(name,new RevDetails("RevDetails"));
	}
}
