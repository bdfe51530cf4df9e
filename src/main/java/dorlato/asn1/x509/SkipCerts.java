package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

/**
* <PRE>PolicyConstraints ::= SEQUENCE {
                                     requireExplicitPolicy [0] SkipCerts OPTIONAL,
                                     inhibitPolicyMapping [1] SkipCerts OPTIONAL }
                                     SkipCerts ::= INTEGER (0..MAX)</PRE>
                                     *
*/
public class SkipCerts extends  ASN1Integer
{
    /**
     * Plain INTEGER. The 0..MAX range of SkipCerts is not checked in this class.
     */
    public SkipCerts()
    {
        super();
    }

    public SkipCerts( String  name)
    {
        super(name);
    }

}
