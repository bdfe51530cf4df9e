package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTCTime;

public class RevokeCertificate extends Sequence
{
    private byte[] encodedValue;
    boolean setUpFlag;
    private ASN1Integer  userCertificate = new CertificateSerialNumber("userCertificate");
    private UTCTime  revocationDate = new  UTCTime ( "revocationDate");

    private  Extensions  crlEntryExtensions = new  Extensions ( "crlEntryExtensions");

        public RevokeCertificate()
        {
            this("RevokeCertificate");
        }

        public RevokeCertificate( String  name)
        {
            super(name);
            setUpElements();
        }

        /**
         * Also drops the cached encoding. getEncoded calls this again only after
         * a field setter. crlEntryExtensions may be left out.
         */
        protected void  setUpElements ()
        {
            super.addElement( userCertificate);
            super.addElement( revocationDate);
            super.addElement( crlEntryExtensions);
            crlEntryExtensions.setOptional( true);
            encodedValue = null;
        }
               
        public ASN1Integer  getuserCertificate()
        {   
            return  userCertificate;
        }
                        
        /**
         * The new serial number is encoded only if no encoding is cached yet.
         */
        public void  setuserCertificate( ASN1Integer  value)
        {
            // elements are rebuilt on the next encoding
            setUpFlag = true;
            userCertificate= value;
        }
        
        public UTCTime  getrevocationDate()
        {
            return  revocationDate;
        }

        
public void  setrevocationDate( UTCTime  value)
        {
            setUpFlag = true;
            this. revocationDate = value;
        }

        public Extensions  getcrlEntryExtensions()
        {
            return  crlEntryExtensions;
        }

        
public void  setcrlEntryExtensions( Extensions  value)
        {
            setUpFlag = true;
            this. crlEntryExtensions = value;
        }

        
        /**
         * Cached bytes are returned first. Otherwise, after a field setter, the elements are
         * rebuilt from the current fields before encoding, and the result is kept for later calls.
         */
        public byte [] getEncoded()
        {
            byte []  encodedValue;
            if (this.encodedValue != null)
                encodedValue = this.encodedValue;
            else
            {
                if (setUpFlag)
                {
                    super.setUp();
                    setUpElements();
                }
                this.encodedValue = super.getEncoded();
                encodedValue = this.encodedValue;
            }
            return encodedValue;
        }

}
