/*
 * Models the AuthorityKeyIdentifier extension as a Sequence of three optional, context-tagged
 * components. They are registered in the order of the definition, which the encoder and decoder
 * follow. Only keyIdentifier has an accessor.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
* <PRE>AuthorityKeyIdentifier ::= SEQUENCE {
      keyIdentifier             [0] KeyIdentifier           OPTIONAL,
      authorityCertIssuer       [1] GeneralNames            OPTIONAL,
      authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL }</PRE>
*/
public class AuthorityKeyIdentifier extends Sequence
{
    private KeyIdentifier  keyIdentifier = new  KeyIdentifier ( "keyIdentifier");
    private GeneralNames  authorityCertIssuer = new  GeneralNames ( "authorityCertIssuer");
    private CertificateSerialNumber  authorityCertSerialNumber =
        new  CertificateSerialNumber ( "authorityCertSerialNumber");

    public AuthorityKeyIdentifier( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( keyIdentifier);
        // Each component is marked optional, so any of the three may be absent, including all of
        // them.
        keyIdentifier.setOptional( true);
        keyIdentifier.setTaggingMethod( 1);
        // (byte) -128 is 0x80, the context-specific tag class; with the tag numbers 0, 1 and 2 it
        // gives the [0], [1] and [2] of the definition.
        keyIdentifier.setTagClass( (byte) -128);
        keyIdentifier.setTagNumber( 0);
        super.addElement( authorityCertIssuer);
        authorityCertIssuer.setOptional( true);
        authorityCertIssuer.setTaggingMethod( 1);
        authorityCertIssuer.setTagClass( (byte) -128);
        authorityCertIssuer.setTagNumber( 1);
        super.addElement( authorityCertSerialNumber);
        authorityCertSerialNumber.setOptional( true);
        authorityCertSerialNumber.setTaggingMethod( 1);
        authorityCertSerialNumber.setTagClass( (byte) -128);
        authorityCertSerialNumber.setTagNumber( 2);
    }

    public KeyIdentifier  getkeyIdentifier()
    {
        return  keyIdentifier;
    }
}
