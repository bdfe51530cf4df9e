/*
 * Models SubjectPublicKeyInfo as an algorithm identifier plus a public-key bit string. getEncoded
 * rebuilds the elements and encodes once, then returns the cached bytes. setEncodedValue can
 * preset or clear those bytes. setUpElements also clears the cache, but the setters do not call
 * it.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>SubjectPublicKeyInfo ::= SEQUENCE {
                                        algorithm AlgorithmIdentifier,
                                        subjectPublicKey BIT STRING }</PRE>
                                         *
*/
public class SubjectPublicKeyInfo extends Sequence
{
    /**
     * Cached encoding, or bytes handed in through setEncodedValue. null means not yet encoded.
     */
    private byte[] encodedValue;
    private AlgorithmIdentifier  algorithm = new  AlgorithmIdentifier ( "algorithm");
    private  BitString  subjectPublicKey = new  BitString ( "subjectPublicKey");
    public SubjectPublicKeyInfo( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( algorithm);
        super.addElement( subjectPublicKey);
        // Clears the cache whenever the elements are rebuilt, including at construction.
        encodedValue = null;
    }

    public AlgorithmIdentifier  getalgorithm()
    {
        return  algorithm;
    }

    
/**
 * Swaps the field without clearing the cache. After a first getEncoded, the change is encoded only
 * once setEncodedValue(null) is called.
 */
public void  setalgorithm( AlgorithmIdentifier  value)
    {
        this. algorithm = value;
    }

    public BitString  getsubjectPublicKey()
    {
        return  subjectPublicKey;
    }

    
public void  setsubjectPublicKey( BitString  value)
    {
        this. subjectPublicKey = value;
    }

    
    public byte [] getEncoded()
    {
        byte [] encodedValue;
        if (this.encodedValue != null)
            encodedValue = this.encodedValue;
        else
        {
            // Runs only when no bytes are cached. setUpElements nulls the cache just before it is
            // assigned the new encoding.
            super.setUp();
            setUpElements();
            this.encodedValue = super.getEncoded();
            encodedValue = this.encodedValue;
        }
        return encodedValue;
    }
    
    public void setEncodedValue(byte[] data)
    {
    	// The given bytes are returned verbatim by later getEncoded calls.
    	encodedValue = data;
    }

}
