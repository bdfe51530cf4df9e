/*
 * Models a type OID paired with a single value as a Sequence of AttributeType then AttributeValue.
 * As with the other Sequence types here, the setters swap only the fields, and getEncoded
 * registers the current ones again before encoding, so values set earlier are written.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
* <PRE>AttributeTypeAndValue ::= SEQUENCE {
                              type  AttributeType,
                              value AttributeValue }
The components keep the names attributeType and attributeValue, as its callers use them.</PRE>
*/
public class AttributeTypeAndValue extends Sequence
{
    private AttributeType  attributeType = new  AttributeType ( "attributeType");
    private AttributeValue  attributeValue = new  AttributeValue ( "attributeValue");

    /**
     * Element of a SET OF / SEQUENCE OF, built by the decoder.
     */
    public AttributeTypeAndValue()
    {
        this( "AttributeTypeAndValue");
    }

    public AttributeTypeAndValue( String  name)
    {
        super(name);
        // Registration has to follow super(name), since the two component fields are assigned only
        // after the Sequence constructor returns.
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( attributeType);
        super.addElement( attributeValue);
    }

    public AttributeType  getattributeType()
    {
        return  attributeType;
    }

    public void  setattributeType( AttributeType  value)
    {
        this. attributeType = value;
    }

    public AttributeValue  getattributeValue()
    {
        return  attributeValue;
    }

    public void  setattributeValue( AttributeValue  value)
    {
        this. attributeValue = value;
    }

    /**
     * Runs setUp and setUpElements again so the objects passed to the setters are the ones
     * encoded.
     */
    public byte [] getEncoded()
    {
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
