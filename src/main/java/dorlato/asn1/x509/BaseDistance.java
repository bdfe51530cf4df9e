/*
 * Gives the BaseDistance INTEGER its own type, built on ASN1Integer with the given component name.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

/**
 * <PRE>BaseDistance ::= INTEGER (0..MAX)</PRE>
 */
public class BaseDistance extends ASN1Integer
{
    public BaseDistance( String  name)
    {
        super(name);
    }
}
