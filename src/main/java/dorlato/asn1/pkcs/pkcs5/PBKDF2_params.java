/*
 * Models an ASN.1 SEQUENCE of salt, iteration count, optional key length and optional prf, in the
 * order setUpElements adds them. keyLength and prf are flagged optional each time setUpElements
 * runs, including the rerun inside getEncoded. A replaced salt or iteration count is therefore
 * picked up while the optional markings stay in place.
 */
package dorlato.asn1.pkcs.pkcs5;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
* <PRE>PBKDF2-params ::= SEQUENCE {
                          salt           CHOICE { specified OCTET STRING, otherSource AlgorithmIdentifier },
                          iterationCount INTEGER (1..MAX),
                          keyLength      INTEGER (1..MAX) OPTIONAL,
                          prf            AlgorithmIdentifier DEFAULT algid-hmacWithSHA1 }
 Only the specified (OCTET STRING) salt is handled. An absent prf leaves its algorithm null.</PRE>
*/
public class PBKDF2_params extends Sequence
{
    private OctetString  salt = new  OctetString ( "salt");
    private ASN1Integer  iterationCount = new  ASN1Integer ( "iterationCount");
    private ASN1Integer  keyLength = new  ASN1Integer ( "keyLength");
    private AlgorithmIdentifier  prf = new  AlgorithmIdentifier ( "prf");

    public PBKDF2_params( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( salt);
        super.addElement( iterationCount);
        super.addElement( keyLength);
        keyLength.setOptional( true);
        super.addElement( prf);
        prf.setOptional( true);
    }

    public OctetString  getsalt()
    {
        return  salt;
    }

    public void  setsalt( OctetString  value)
    {
        this. salt = value;
    }

    public ASN1Integer  getiterationCount()
    {
        return  iterationCount;
    }

    public void  setiterationCount( ASN1Integer  value)
    {
        this. iterationCount = value;
    }

    /**
     * keyLength and prf have no setters; they are changed through the objects these getters
     * return.
     */
    public ASN1Integer  getkeyLength()
    {
        return  keyLength;
    }

    public AlgorithmIdentifier  getprf()
    {
        return  prf;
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
