/*
 * A sequence-of whose element template is a Challenge named "Challenge".
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;

public class POPODecKeyChallContent extends SequenceOf
{
	public POPODecKeyChallContent(String name)
	{
		super(name, new Challenge("Challenge"));
	}
}
