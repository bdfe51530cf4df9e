package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>id_ce_subjectAltName OBJECT IDENTIFIER ::=  { id-ce 17 }
SubjectAltName ::= GeneralNames
GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
GeneralName ::= CHOICE {
                            otherName                       [0]     OtherName,
                            rfc822Name                      [1]     IA5String,
                            dNSName                         [2]     IA5String,
                            x400Address                     [3]     ORAddress,
                            directoryName                   [4]     Name,
                            ediPartyName                    [5]     EDIPartyName,
                            uniformResourceIdentifier       [6]     IA5String,
                            iPAddress                       [7]     OCTET STRING,
                            registeredID                    [8]     OBJECT IDENTIFIER }
OtherName ::= SEQUENCE {
                        type-id    OBJECT IDENTIFIER,
                        value      [0] Any }</PRE>
                         *
*/
public class OtherName extends Sequence
{
    private ObjectID  typeId = new ObjectID ( "typeId");
    /**
     * Open-type value. setUpElements gives it an explicit [0] tag so that the value's own tag is
     * kept inside and still shows its type.
     */
    private Any  value = new Any ( "value");
    public OtherName( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( typeId);
        super.addElement( value);
        // explicit [0] context-specific tag
        value.setTaggingMethod( 2);
        value.setTagClass(( byte ) 0x80);
        value.setTagNumber( 0);
    }

    public ObjectID  gettypeId()
    {
        return  typeId;
    }

    
public void  settypeId( ObjectID  value)
    {
        this. typeId = value;
    }

    public Any  getvalue()
    {
        return  value;
    }

    
/**
 * Only swaps the field. The new Any gets the [0] tag, and is included in the elements, on the next
 * getEncoded.
 */
public void  setvalue( Any  value)
    {
        this. value = value;
    }

    
    public byte [] getEncoded()
    {
        // Re-runs setUpElements after super.setUp() so the objects passed to the setters are
        // encoded instead of the ones the constructor added.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }

}
