/*
 * Models PrivateKeyUsagePeriod as two optional GeneralizedTime bounds, each with its own
 * context-specific tag. The constructor registers both fields once. The class has no getEncoded
 * override, so encoding uses the elements added at construction.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.GeneralizedTime;

/**
* <PRE>id-ce-privateKeyUsagePeriod OBJECT IDENTIFIER ::=  { id-ce 16 }
PrivateKeyUsagePeriod ::= SEQUENCE {
                                    notBefore       [0]     GeneralizedTime OPTIONAL,
                                    notAfter        [1]     GeneralizedTime OPTIONAL }</PRE>
                                     *
*/
public class PrivateKeyUsagePeriod extends Sequence
{
    private GeneralizedTime  notBefore = new  GeneralizedTime ( "notBefore");
    private  GeneralizedTime  notAfter = new  GeneralizedTime ( "notAfter");
    public PrivateKeyUsagePeriod( String  name)
    {
        super(name);
        // Called after super(name), once the field initializers have created both time objects.
        setUpElements();
    }

    protected void  setUpElements ()
    {
        super.addElement( notBefore);
         notBefore.setOptional( true);
         // Tagging method 1 with class 0x80 and number 0 marks notBefore. notAfter gets number 1,
         // so a value with only one bound can still be told apart.
         notBefore.setTaggingMethod( 1);
         notBefore.setTagClass(( byte ) 0x80);
         notBefore.setTagNumber( 0);
        super.addElement( notAfter);
         notAfter.setOptional( true);
         notAfter.setTaggingMethod( 1);
         notAfter.setTagClass(( byte ) 0x80);
         notAfter.setTagNumber( 1);
    }

    public GeneralizedTime  getnotBefore()
    {
        return  notBefore;
    }

    
/**
 * Only the field changes; this class does not add the new object to the elements.
 */
public void  setnotBefore( GeneralizedTime  value)
    {
        this. notBefore = value;
    }

    public GeneralizedTime  getnotAfter()
    {
        return  notAfter;
    }

    
public void  setnotAfter( GeneralizedTime  value)
    {
        this. notAfter = value;
    }

}
