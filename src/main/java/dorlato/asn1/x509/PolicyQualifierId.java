/*
 * Gives the PolicyQualifierId OBJECT IDENTIFIER its own type, with constructors that pass straight
 * through to ObjectID.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;

/**
* <PRE>PolicyQualifierId ::= OBJECT IDENTIFIER</PRE>
                        
                         *
*/
public class PolicyQualifierId extends  ObjectID
{
    public PolicyQualifierId()
    {
        super();
    }

    public PolicyQualifierId( String  name)
    {
        super(name);
    }

    /**
     * The value is passed to ObjectID unchanged, with no check here.
     */
    public PolicyQualifierId( String  name,  Object  value)
    {
        super(name, value);
    }

}
