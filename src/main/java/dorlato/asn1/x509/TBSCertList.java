/*
 * Models the TBSCertList SEQUENCE that a CRL signs: version, signature algorithm, issuer, update
 * times, revoked entries and CRL extensions. getEncoded rebuilds the elements from the current
 * fields, encodes once, and returns the cached bytes afterwards. The revoked list keeps a cache of
 * its own in RevokeCerts, which is not cleared by anything in this class.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTCTime;

/**
* <PRE>TBSCertList ::= SEQUENCE {
version Version OPTIONAL, -- if present, must be v2
signature AlgorithmIdentifier,
issuer Name,
thisUpdate ChoiceOfTime,
nextUpdate ChoiceOfTime OPTIONAL,
revokedCertificates SEQUENCE OF SEQUENCE {
                    userCertificate CertificateSerialNumber,
                    revocationDate ChoiceOfTime,
                    crlEntryExtensions Extensions OPTIONAL } OPTIONAL,
                    crlExtensions [0] Extensions OPTIONAL }
                    -- if present, must be v2</PRE>
                    *
*/
public class TBSCertList extends Sequence
{
    /**
     * Cached encoding; null until the first getEncoded. Reset whenever setUpElements runs.
     */
    private byte[] encodedValue;
    private ASN1Integer version = new ASN1Integer("version");
    private AlgorithmIdentifier  signature = new  AlgorithmIdentifier ( "signature");
    private Name issuer = new Name("issuer");
    private UTCTime  thisUpdate = new  UTCTime ( "thisUpdate");
    private UTCTime  nextUpdate = new  UTCTime ( "nextUpdate");
    
    /**
     * RevokeCerts caches its own encoding. Entries added after it has been encoded are not
     * reflected here, even if this cache is empty.
     */
    private RevokeCerts  revokedCertificates= new RevokeCerts ( "revokedCertificates");

        private Extensions  crlExtensions = new  Extensions ( "crlExtensions");
    public TBSCertList( String  name) {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        // Elements are added in SEQUENCE order. Each optional flag is set on its field right after
        // the field is added.
        super.addElement( version);
        version.setOptional( true);
        super.addElement( signature);
        super.addElement( issuer);
        super.addElement( thisUpdate);
        super.addElement( nextUpdate);
        nextUpdate.setOptional( true);
        super.addElement( revokedCertificates);
        revokedCertificates.setOptional( true);
        super.addElement( crlExtensions);
         crlExtensions.setOptional( true);
         // explicit [0] context-specific tag
         crlExtensions.setTaggingMethod( 2);
         crlExtensions.setTagClass(( byte ) 0x80);
         crlExtensions.setTagNumber( 0);
        // Clearing here means every rebuild of the elements also discards a stale encoding.
        encodedValue = null;
    }

    public ASN1Integer  getversion()
    {
        return  version;
    }

    
public void  setversion( ASN1Integer  value)
    {
        // The setters change only the field. If getEncoded has already cached bytes, the new
        // object is not encoded by later calls, since nothing here clears the cache.
        this. version = value;
    }

    
    public AlgorithmIdentifier  getsignature()
    {
        return  signature;
    }

    
public void  setsignature( AlgorithmIdentifier  value)
    {
        this. signature = value;
    }

    
    public Name  getissuer()
    {
        return  issuer;
    }

    
public void  setissuer( Name  value)
    {
        this. issuer = value;
    }

    public UTCTime  getthisUpdate()
    {
        return  thisUpdate;
    }

    
public void  setthisUpdate( UTCTime  value)
    {
        this. thisUpdate = value;
    }

    public UTCTime  getnextUpdate()
    {
        return  nextUpdate;
    }

    
public void  setnextUpdate( UTCTime  value)
    {
        this. nextUpdate = value;
    }

    
    
    public RevokeCerts  getrevokedCertificates()
    {
        return  revokedCertificates;
    }
    
    
    public void  setrevokedCertificates( RevokeCerts  value)
    {
        this. revokedCertificates = value;
    }

        public Extensions  getcrlExtensions()
    {
        return  crlExtensions;
    }

    
public void  setcrlExtensions( Extensions  value)
    {
        this. crlExtensions = value;
    }

    
    public byte [] getEncoded()
    {
        byte [] encodedValue;
        if (this.encodedValue != null)
            encodedValue = this.encodedValue;
        else
        {
            // Runs only when nothing is cached. setUp and then setUpElements bring in field
            // objects swapped by setters before the single encoding that is kept.
            super.setUp();
            setUpElements();
            this.encodedValue = super.getEncoded();
            encodedValue = this.encodedValue;
        }
        return encodedValue;
    }

}
