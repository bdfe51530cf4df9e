/*
 * Models an ASN.1 SEQUENCE of two AlgorithmIdentifiers, with the key derivation function first and
 * the encryption scheme second, as setUpElements adds them. Each getter returns the registered
 * field itself, so filling in that object needs no setter. A setter replaces the field instead,
 * and the replacement is registered when getEncoded runs setUpElements again.
 */
package dorlato.asn1.pkcs.pkcs5;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
* <PRE>PBES2-params ::= SEQUENCE {
                          keyDerivationFunc AlgorithmIdentifier {{PBES2-KDFs}},
                          encryptionScheme  AlgorithmIdentifier {{PBES2-Encs}} }</PRE>
*/
public class PBES2_params extends Sequence
{
    private AlgorithmIdentifier  keyDerivationFunc = new  AlgorithmIdentifier ( "keyDerivationFunc");
    private AlgorithmIdentifier  encryptionScheme = new  AlgorithmIdentifier ( "encryptionScheme");

    public PBES2_params( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( keyDerivationFunc);
        super.addElement( encryptionScheme);
    }

    public AlgorithmIdentifier  getkeyDerivationFunc()
    {
        return  keyDerivationFunc;
    }

    public void  setkeyDerivationFunc( AlgorithmIdentifier  value)
    {
        this. keyDerivationFunc = value;
    }

    public AlgorithmIdentifier  getencryptionScheme()
    {
        return  encryptionScheme;
    }

    public void  setencryptionScheme( AlgorithmIdentifier  value)
    {
        this. encryptionScheme = value;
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
