/*
 * An ObjectID subtype whose constructors only forward to the superclass.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ObjectID;

public class PasswordBasedMac extends ObjectID
{
	public PasswordBasedMac()
	{
	}
	public PasswordBasedMac(String s)
	{
		super(s);
	}
}
