/*
 * Describes an encrypted VID as a five-field sequence: version, vidHashAlg, vidEncAlg, certID and
 * the encryptedVID octets, given context tags [0] to [4] in that order. getEncoded re-runs
 * setUpElements after super.setUp(), so values replaced through setters are encoded with the same
 * tags and optional flags. Three of the fields are held as Any elements.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

/**
 * <p>Encrypted VID structure.</p>
 */

public class EncryptedVID extends Sequence
{
  private ASN1Integer                  version         = new ASN1Integer("version");
  private Any                          vidHashAlg      = new Any("vidHashAlg");
  private Any                          vidEncAlg       = new Any("vidEncAlg");
  private Any                          certID          = new Any("certID");
  private OctetString                  encryptedVID    = new OctetString("encryptedVID");

  protected void setUpElements()
  {
    super.addElement(version);
    
    version.setTaggingMethod(1);
    version.setTagClass((byte) -128);
    version.setTagNumber(0);
    // Only version and vidHashAlg are marked optional. vidEncAlg, certID and encryptedVID are
    // required.
    version.setOptional(true);
    
    super.addElement(vidHashAlg);
    vidHashAlg.setOptional(true);
    vidHashAlg.setTaggingMethod(1);
    vidHashAlg.setTagClass((byte) -128);
    vidHashAlg.setTagNumber(1);
    
    super.addElement(vidEncAlg);
    vidEncAlg.setTaggingMethod(1);
    vidEncAlg.setTagClass((byte) -128);
    vidEncAlg.setTagNumber(2);
    
    super.addElement(certID);
    certID.setTaggingMethod(1);
    certID.setTagClass((byte) -128);
    certID.setTagNumber(3);
    
    super.addElement(encryptedVID);
    // encryptedVID alone uses tagging method 2; the other four fields use method 1.
    encryptedVID.setTaggingMethod(2);
    encryptedVID.setTagClass((byte) -128);
    encryptedVID.setTagNumber(4);
  }

  public EncryptedVID(String name)
  {
    super(name);
    setUpElements();
  }

  public ASN1Integer getversion()
  {
    return version;
  }
  
  public void setversion(ASN1Integer value)
  {
    version = value;
  }
  
  public Any getvidHashAlg()
  {
    return vidHashAlg;
  }

  public void setvidHashAlg(Any value)
  {
    vidHashAlg = value;
  }

  public Any getvidEncAlg()
  {
    return vidEncAlg;
  }

  public void setvidEncAlg(Any value)
  {
    vidEncAlg = value;
  }

  public Any getcertID()
  {
    return certID;
  }

  public void setcertID(Any value)
  {
    certID = value;
  }

  public OctetString getencryptedVID()
  {
    return encryptedVID;
  }

  public void setencryptedVID(OctetString value)
  {
    encryptedVID = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
