/*
 * Gives an attribute's OBJECT IDENTIFIER its own type. Both constructors pass straight to
 * ObjectID, the second with an initial value.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;

/**
 * <PRE>AttributeType ::= OBJECT IDENTIFIER</PRE>
 */
public class AttributeType extends ObjectID
{
    public AttributeType( String  name)
    {
        super(name);
    }

    public AttributeType( String  name,  Object  value)
    {
        super(name, value);
    }
}
