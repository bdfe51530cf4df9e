package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 *  PBMParameter ::= SEQUENCE {
 *    salt                  OCTET STRING,
 *    owf                   AlgorithmIdentifier,
 *    -- AlgId for a One-Way Function (SHA-1 recommended)
 *    iterationCount        INTEGER,
 *    -- number of times the OWF is applied
 *    mac                   AlgorithmIdentifier
 *    -- the MAC AlgId (e.g., DES-MAC or Triple-DES-MAC [PKCS11],
 *    -- id-PasswordBasedMAC 1.2.840.113533.7.66.13)
 *    -- or HMAC [RFC2104, RFC2202])
 */
public class PBMParameter extends Sequence
{
  //Elements of PBMParameter
  private OctetString salt;
  private AlgorithmIdentifier owf;
  private ASN1Integer iterationCount;
  private AlgorithmIdentifier mac;

  /**
   * Create a NEW  PBMParameter with name "name"
   * @param name String
   */
  public PBMParameter(String name)
  {
    super(name);
    salt = new OctetString("salt");
    owf = new AlgorithmIdentifier("owf");
    // iterationCount is how many times the owf is applied; a value of 1000 means the one-way
    // function runs 1000 times.
    iterationCount = new ASN1Integer("iterationCount");
    mac = new AlgorithmIdentifier("mac");
    setUpElements();
  }

  /**
   * Adds the elements to the sequence.
   *
   */
  protected void setUpElements()
  {
    // All four fields are mandatory and untagged, so only position tells them apart. owf and mac
    // share the AlgorithmIdentifier type, and swapping their add order would swap their meaning in
    // the encoding.
    super.addElement(salt);
    super.addElement(owf);
    super.addElement(iterationCount);
    super.addElement(mac);
  }

  /**
   * Gets the salt value
   * @return OctetString
   */

  public OctetString getsalt()
  {
    return salt;
  }

  /**
   * Sets salt to "value".
   * @param value OctetString
   */

  public void setsalt(OctetString value)
  {
    salt = value;
  }

  /**
   * Gets the owf value
   * @return AlgorithmIdentifier
   */
  public AlgorithmIdentifier getowf()
  {
    return owf;
  }

  /**
   * Sets owf to "value".
   * @param value AlgorithmIdentifier
   */

  public void setowf(AlgorithmIdentifier value)
  {
    owf = value;
  }

  /**
   * Gets the iterationCount value
   * @return ASN1Integer
   */
  public ASN1Integer getiterationCount()
  {
    return iterationCount;
  }

  /**
   * Sets iterationCount to "value".
   * @param value ASN1Integer
   */

  public void setiterationCount(ASN1Integer value)
  {
    iterationCount = value;
  }

  /**
   * Gets the mac value
   * @return AlgorithmIdentifier
   */

  public AlgorithmIdentifier getmac()
  {
    return mac;
  }

  /**
   * Sets mac to "value".
   * @param value AlgorithmIdentifier
   */

  public void setmac(AlgorithmIdentifier value)
  {
    mac = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // Re-adds the fields so values passed to setters, not the originals, are encoded.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
