package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

/**
* <PRE>id-ce-subjectDirectoryAttributes OBJECT IDENTIFIER ::=  { id-ce 9 }
SubjectDirectoryAttributes ::= SEQUENCE SIZE (1..MAX) OF Attribute</PRE>
                                    *
*/
public class SubjectDirectoryAttributes extends SequenceOf
{
    /**
     * Element type is Attribute. The SIZE (1..MAX) lower bound is not checked here.
     */
    public SubjectDirectoryAttributes( String  name)
    {
        super(name, new  Attribute ( "Attribute"));
    }

}
