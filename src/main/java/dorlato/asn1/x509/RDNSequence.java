/*
 * Models RDNSequence as a SEQUENCE OF whose element type is given by a RelativeDistinguishedName
 * prototype.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

/**
* <PRE>RDNSequence ::= SEQUENCE OF RelativeDistinguishedName</PRE>
                        
                         *
*/
public class RDNSequence extends SequenceOf
{
    public RDNSequence()
    {
        // With no name given, the list itself is named "RDN"; both constructors use the same
        // prototype type.
        super( "RDN", new RelativeDistinguishedName( "RelativeDistinguishedName"));
    }

    public RDNSequence( String  name)
    {
        super( name, new RelativeDistinguishedName( "RelativeDistinguishedName"));
    }

}
