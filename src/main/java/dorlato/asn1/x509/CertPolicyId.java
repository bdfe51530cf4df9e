/*
 * Gives a certificate policy identifier its own type as an ObjectID under a component name.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;

/**
 * <PRE>CertPolicyId ::= OBJECT IDENTIFIER</PRE>
 */
public class CertPolicyId extends ObjectID
{
    public CertPolicyId( String  name)
    {
        super(name);
    }
}
