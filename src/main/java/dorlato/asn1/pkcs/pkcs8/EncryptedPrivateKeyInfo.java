/*
 * Models an ASN.1 SEQUENCE of an encryption AlgorithmIdentifier followed by an OCTET STRING of
 * encrypted bytes, which setUpElements registers in that order. Both parts can be filled through
 * the getters or replaced with the setters. A replacement becomes an element when getEncoded runs
 * setUpElements again, and neither part is marked optional.
 */
package dorlato.asn1.pkcs.pkcs8;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
* <PRE>EncryptedPrivateKeyInfo ::= SEQUENCE {
                          encryptionAlgorithm EncryptionAlgorithmIdentifier,
                          encryptedData       EncryptedData }
 EncryptedData ::= OCTET STRING</PRE>
*/
public class EncryptedPrivateKeyInfo extends Sequence
{
    private AlgorithmIdentifier  encryptionAlgorithm = new  AlgorithmIdentifier ( "encryptionAlgorithm");
    /**
     * Holds only the ciphertext; the algorithm and parameters needed to decrypt it are kept in
     * encryptionAlgorithm.
     */
    private OctetString  encryptedData = new  OctetString ( "encryptedData");

    public EncryptedPrivateKeyInfo( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( encryptionAlgorithm);
        super.addElement( encryptedData);
    }

    public AlgorithmIdentifier  getencryptionAlgorithm()
    {
        return  encryptionAlgorithm;
    }

    public void  setencryptionAlgorithm( AlgorithmIdentifier  value)
    {
        this. encryptionAlgorithm = value;
    }

    public OctetString  getencryptedData()
    {
        return  encryptedData;
    }

    public void  setencryptedData( OctetString  value)
    {
        this. encryptedData = value;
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
