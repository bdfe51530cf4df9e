/*
 * Models a RelativeDistinguishedName as a SET OF, with an AttributeValueAssertion as the element
 * prototype.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SetOf;

public class RelativeDistinguishedName extends SetOf
{
    public RelativeDistinguishedName()
    {
        // Delegates so that both constructors build the same prototype.
        this("RelativeDistinguishedName");
    }


    public RelativeDistinguishedName( String  name)
    {
        super(name, new AttributeValueAssertion("AttributeValueAssertion"));
        
    }

}
