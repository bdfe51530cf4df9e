/*
 * Models a PolicyQualifierInfo SEQUENCE: an identifier followed by a qualifier held as Any, whose
 * meaning depends on that identifier. Each getEncoded call re-registers the current fields before
 * encoding, so objects passed to the setters take part.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>PolicyQualifierInfo ::= SEQUENCE {
        policyQualifierId PolicyQualifierId,
        qualifier        ANY DEFINED BY policyQualifierId }</PRE>
                        
                         *
*/
public class PolicyQualifierInfo extends Sequence
{
    private PolicyQualifierId  policyQualifierId = new  PolicyQualifierId ( "policyQualifierId");
    private  Any  qualifier = new  Any ( "qualifier");
    
    public PolicyQualifierInfo()
    {
        // The default name "pqi" is the same name PolicyInformation gives the prototype element of
        // its policyQualifiers list.
        super("pqi");
        setUpElements();
    }

    public PolicyQualifierInfo( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        // Order matters: the identifier is added first, matching the SEQUENCE, and the Any after
        // it.
        super.addElement( policyQualifierId);
        super.addElement( qualifier);
    }

    public PolicyQualifierId  getpolicyQualifierId()
    {
        return  policyQualifierId;
    }

    
public void  setpolicyQualifierId( PolicyQualifierId  value)
    {
        this. policyQualifierId = value;
    }

    public Any  getqualifier()
    {
        return  qualifier;
    }

    
public void  setqualifier( Any  value)
    {
        this. qualifier = value;
    }

    
    public byte [] getEncoded()
    {
        // Sequence.setUp runs first, then the current field objects are added again; nothing is
        // cached, so every call encodes afresh.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }

}
