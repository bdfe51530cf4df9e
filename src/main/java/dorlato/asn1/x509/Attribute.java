/*
 * Models an X.509 Attribute as a Sequence of a type OID and a SET OF values, registered in that
 * order. The setters only swap the fields. getEncoded registers the current fields again before
 * encoding, so a setter has to be called before getEncoded for its object to be written.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>Attribute ::= SEQUENCE {
                              type   AttributeType,
                              values SET OF AttributeValue }</PRE>
* Decoded values are Any elements holding each value's DER.
*/
public class Attribute extends Sequence
{
    private AttributeType  type = new  AttributeType ( "type");
    private SetOf  values = new  SetOf ( "values", new  Any ( "value"));

    /**
     * Element of a SET OF / SEQUENCE OF, built by the decoder.
     */
    public Attribute()
    {
        this( "Attribute");
    }

    public Attribute( String  name)
    {
        super(name);
        // setUpElements is called here, after super returns, because the field initializers that
        // create type and values run only once the superclass constructor has finished.
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( type);
        super.addElement( values);
    }

    public AttributeType  gettype()
    {
        return  type;
    }

    public void  settype( AttributeType  value)
    {
        this. type = value;
    }

    public SetOf  getvalues()
    {
        return  values;
    }

    public void  setvalues( SetOf  value)
    {
        // Replacing values drops the Any element type given to the original SetOf unless the new
        // SetOf carries its own.
        this. values = value;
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
