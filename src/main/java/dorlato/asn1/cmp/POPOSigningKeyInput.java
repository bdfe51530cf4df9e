/*
 * An Any subtype that adds only a constructor forwarding the name.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Any;

public class POPOSigningKeyInput extends Any
{
	public POPOSigningKeyInput(String name)
	{
		super(name);
	}
}
