/*
 * Models an ASN.1 SEQUENCE of version, key algorithm, private key bytes and optional attributes,
 * which setUpElements registers in that order and Sequence encodes. Version can be replaced here
 * but not read back. The other three fields have getters that return the registered objects
 * themselves.
 */
package dorlato.asn1.pkcs.pkcs8;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
* <PRE>PrivateKeyInfo ::= SEQUENCE {
                          version             Version,
                          privateKeyAlgorithm AlgorithmIdentifier,
                          privateKey          OCTET STRING,
                          attributes          [0] IMPLICIT Attributes OPTIONAL }
 The attributes are kept as their DER, [0] tag included, in the Any that getAny() returns.</PRE>
*/
public class PrivateKeyInfo extends Sequence
{
    private ASN1Integer  version = new  ASN1Integer ( "version");
    private AlgorithmIdentifier  privateKeyAlgorithm = new  AlgorithmIdentifier ( "privateKeyAlgorithm");
    private OctetString  privateKey = new  OctetString ( "privateKey");
    /**
     * Because this is an Any, the class does not split it into individual attributes.
     */
    private Any  attributes = new  Any ( "attributes");

    public PrivateKeyInfo( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( version);
        super.addElement( privateKeyAlgorithm);
        super.addElement( privateKey);
        super.addElement( attributes);
        // Marked optional each time the elements are registered, so a key with no attributes can
        // still be encoded.
        attributes.setOptional( true);
    }

    public void  setversion( ASN1Integer  value)
    {
        this. version = value;
    }

    public AlgorithmIdentifier  getprivateKeyAlgorithm()
    {
        return  privateKeyAlgorithm;
    }

    public void  setprivateKeyAlgorithm( AlgorithmIdentifier  value)
    {
        this. privateKeyAlgorithm = value;
    }

    public OctetString  getprivateKey()
    {
        return  privateKey;
    }

    public void  setprivateKey( OctetString  value)
    {
        this. privateKey = value;
    }

    public Any  getAny()
    {
        return  attributes;
    }

    /**
     * Runs setUp and setUpElements again so the objects passed to the setters are the ones
     * encoded.
     */
    public byte [] getEncoded()
    {
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
