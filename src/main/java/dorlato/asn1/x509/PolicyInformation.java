package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;

/**
* <PRE>CertPolicyId ::= OBJECT IDENTIFIER
PolicyInformation ::= SEQUENCE {
                                policyIdentifier PolicyId,
                                policyQualifiers SEQUENCE SIZE (1..MAX) OF
                                PolicyQualifierInfo OPTIONAL }
                                PolicyQualifierInfo ::= SEQUENCE {
                                policyQualifierId PolicyQualifierId,
                                qualifier        ANY DEFINED BY policyQualifierId }
                                
                                
                                
                                id-qt           OBJECT IDENTIFIER ::=  { id-pkix 2 }
 id-qt-cps       OBJECT IDENTIFIER ::=  { id-qt 1 }
 id-qt-unotice   OBJECT IDENTIFIER ::=  { id-qt 2 }
 PolicyQualifierId ::= OBJECT IDENTIFIER ( id-qt-cps | id-qt-unotice )
                                 Qualifier ::= CHOICE {
                                     cPSuri           CPSuri,
                                     userNotice       UserNotice }
CPSuri ::= IA5String
UserNotice ::= SEQUENCE {
                            noticeRef        NoticeReference OPTIONAL,
                            explicitText     DisplayText OPTIONAL}
                            NoticeReference ::= SEQUENCE {
                            organization    DisplayText,
                            noticeNumbers   SEQUENCE OF INTEGER }
DisplayText ::= CHOICE {
                        ia5String        IA5String      (SIZE (1..200)),
                        visibleString    VisibleString  (SIZE (1..200)),
                        bmpString        BMPString      (SIZE (1..200)),
                        utf8String       UTF8String      (SIZE (1..200)) }</PRE>
                         *
*/
public class PolicyInformation extends Sequence
{
    private CertPolicyId  policyIdentifier = new  CertPolicyId ( "policyIdentifier");
    /**
     * The PolicyQualifierInfo named "pqi" sets the element type of this list.
     */
    private SequenceOf  policyQualifiers = new  SequenceOf (
        "policyQualifiers", new  PolicyQualifierInfo ( "pqi"));

        /**
         * Uses the fixed name "pi". The other constructor takes the name from the caller.
         */
        public PolicyInformation()
        {
            super( "pi");
            setUpElements();
        }

        public PolicyInformation( String  name)
        {
            super(name);
            setUpElements();
        }

        protected void  setUpElements ()
        {
            super.addElement( policyIdentifier);
            super.addElement( policyQualifiers);
            // Set after adding, so a PolicyInformation without qualifiers carries only
            // policyIdentifier.
            policyQualifiers.setOptional( true);
        }

        public CertPolicyId  getpolicyIdentifier()
        {
            return  policyIdentifier;
        }

        
public void  setpolicyIdentifier( CertPolicyId  value)
        {
            this. policyIdentifier = value;
        }

        public SequenceOf  getpolicyQualifiers()
        {
            return  policyQualifiers;
        }

        
/**
 * The list given here is marked optional only when setUpElements runs again in getEncoded.
 */
public void  setpolicyQualifiers( SequenceOf  value)
        {
            this. policyQualifiers = value;
        }

        
        /**
         * Runs setUp and setUpElements again so the objects passed to setpolicyIdentifier or
         * setpolicyQualifiers are the ones encoded.
         */
        public byte [] getEncoded()
        {
            super.setUp();
            setUpElements();
            return super.getEncoded();
        }

}
