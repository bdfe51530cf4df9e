/*
 * Gives the CPS URI its own type as an IA5String under a component name.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.IA5String;

/**
 * <PRE>CPSuri ::= IA5String</PRE>
 */
public class CPSuri extends IA5String
{
    public CPSuri( String  name)
    {
        super(name);
    }
}
