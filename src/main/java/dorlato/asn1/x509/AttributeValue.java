/*
 * Names the open-typed value of an attribute; all storage and encoding comes from Any under the
 * given component name.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;

/**
 * <PRE>AttributeValue ::= ANY DEFINED BY AttributeType</PRE>
 * setValue takes the DER bytes or an ASN1Object, which is kept encoded.
 */
public class AttributeValue extends Any
{
    public AttributeValue( String  name)
    {
        super(name);
    }
}
