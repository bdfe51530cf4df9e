package dorlato.asn1.x509;

/**
* <PRE>SubjectAltName ::= GeneralNames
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
                            registeredID                    [8]     OBJECT IDENTIFIER }</PRE>
                             *
*/
public class SubjectAltName extends GeneralNames
{
    /**
     * Adds nothing to GeneralNames and only gives the subjectAltName extension (id-ce 17) its own
     * type. The SIZE (1..MAX) bound is not checked in this class.
     */
    public SubjectAltName( String  name)
    {
        super(name);
    }

}
