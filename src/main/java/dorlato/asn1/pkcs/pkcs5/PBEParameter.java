/*
 * Models an ASN.1 SEQUENCE of a salt and an iteration count on top of Sequence. The constructor
 * registers both fields as elements in that order, which is the order they are encoded in. A
 * setter only swaps the field, so the new object joins the element list when getEncoded registers
 * the fields again.
 */
package dorlato.asn1.pkcs.pkcs5;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>PBEParameter ::= SEQUENCE {
                          salt           OCTET STRING (SIZE(8)),
                          iterationCount INTEGER }</PRE>
*/
public class PBEParameter extends Sequence
{
    private OctetString  salt = new  OctetString ( "salt");
    private ASN1Integer  iterationCount = new  ASN1Integer ( "iterationCount");

    public PBEParameter( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( salt);
        super.addElement( iterationCount);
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
