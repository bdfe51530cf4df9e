/*
 * Models the revokedCertificates list as a SEQUENCE OF RevokeCertificate entries. The first
 * encoding is cached; setEncodedValue replaces it or, with null, forces a fresh encoding.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

public class RevokeCerts extends SequenceOf
{
    byte [] encodedValue;
    
    public RevokeCerts( String  name)
    {
        // The prototype fixes the entry type for every element of the list.
        super(name, new RevokeCertificate("RevokeCertificate"));
    }

    
    // the first encoding is cached and reused
    public byte [] getEncoded()
    {
        byte [] encodedValue;
        if (this.encodedValue != null)
            encodedValue = this.encodedValue;
        else
        {
            this.encodedValue = super.getEncoded();
            encodedValue = this.encodedValue;
        }
        return encodedValue;
    }

    public void setEncodedValue(byte[] encodedValue)
    {
        // Entries added after the first encoding only show up once this is cleared with null.
        this.encodedValue = encodedValue;
    }    

}
