/*
 * Models the PolicyConstraints SEQUENCE as two optional SkipCerts integers, each with its own
 * context-specific tag. The constructor registers both fields as elements once. There is no
 * getEncoded override here, so encoding works with the objects registered at construction.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
* <PRE>id-ce-policyConstraints OBJECT IDENTIFIER ::= { id-ce 36 }
PolicyConstraints ::= SEQUENCE {
requireExplicitPolicy [0] SkipCerts OPTIONAL,
inhibitPolicyMapping [1] SkipCerts OPTIONAL }
 SkipCerts ::= INTEGER (0..MAX)</PRE>
                         *
*/
public class PolicyConstraints extends Sequence
{
    private SkipCerts  requireExplicitPolicy = new  SkipCerts ( "requireExplicitPolicy");
    private  SkipCerts  inhibitPolicyMapping = new  SkipCerts ( "inhibitPolicyMapping");
    public PolicyConstraints( String  name)
    {
        super(name);
        // Runs after super(name) returns, by which time the field initializers have created both
        // SkipCerts objects, so neither added element is null.
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( requireExplicitPolicy);
         requireExplicitPolicy.setOptional( true);
         // Both fields use tagging method 1 with class 0x80 (context-specific) and differ only in
         // tag number, 0 here and 1 below, which is what tells the two optional integers apart.
         requireExplicitPolicy.setTaggingMethod( 1);
         requireExplicitPolicy.setTagClass(( byte ) 0x80);
         requireExplicitPolicy.setTagNumber( 0);
        super.addElement( inhibitPolicyMapping);
         inhibitPolicyMapping.setOptional( true);
         inhibitPolicyMapping.setTaggingMethod( 1);
         inhibitPolicyMapping.setTagClass(( byte ) 0x80);
         inhibitPolicyMapping.setTagNumber( 1);
    }

    public SkipCerts  getrequireExplicitPolicy()
    {
        return  requireExplicitPolicy;
    }

    
/**
 * Replaces the field only; nothing in this class adds the new object to the elements.
 */
public void  setrequireExplicitPolicy( SkipCerts  value)
    {
        this. requireExplicitPolicy = value;
    }

    public SkipCerts  getinhibitPolicyMapping()
    {
        return  inhibitPolicyMapping;
    }

    
public void  setinhibitPolicyMapping( SkipCerts  value)
    {
        this. inhibitPolicyMapping = value;
    }

}
