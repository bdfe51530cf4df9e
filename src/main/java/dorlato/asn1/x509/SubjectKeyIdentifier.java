package dorlato.asn1.x509;

/**
* <PRE>id-ce-subjectKeyIdentifier OBJECT IDENTIFIER ::=  { id-ce 14 }
SubjectKeyIdentifier ::= KeyIdentifier</PRE>
                                    *
*/
public class SubjectKeyIdentifier extends KeyIdentifier
{
    /**
     * Adds nothing to KeyIdentifier. It is the value type of id-ce 14.
     */
    public SubjectKeyIdentifier( String  name)
    {
        super(name);
    }

}
