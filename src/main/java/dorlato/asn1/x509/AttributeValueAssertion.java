/*
 * Reuses AttributeTypeAndValue unchanged under its own sequence name, so its components, accessors
 * and encoding are those of the parent.
 */
package dorlato.asn1.x509;

/**
* <PRE>AttributeValueAssertion ::= SEQUENCE {
                              attributeType  AttributeType,
                              attributeValue AttributeValue }</PRE>
* The same structure as AttributeTypeAndValue.
*/
public class AttributeValueAssertion extends AttributeTypeAndValue
{
    /**
     * Element of a SET OF / SEQUENCE OF, built by the decoder.
     */
    public AttributeValueAssertion()
    {
        this( "AttributeValueAssertion");
    }

    public AttributeValueAssertion( String  name)
    {
        // Only the sequence name differs; the components keep the parent's names attributeType and
        // attributeValue.
        super(name);
    }
}
