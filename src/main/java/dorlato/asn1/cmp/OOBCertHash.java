package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 *  OOBCertHash ::= SEQUENCE {
 *    hashAlg      [0] AlgorithmIdentifier                   OPTIONAL,
 *    certId       [1] CertId                                OPTIONAL,
 *    hashVal          BIT STRING
 *    -- hashVal is calculated over the Der encoded certificate or the
 *    -- sequence OOBCerts and the hash algorithm is indicated by hashAlg}
 */

public class OOBCertHash extends Sequence
{

  //Elements of OOBCertHash
  private AlgorithmIdentifier hashAlg;
  private CertId certId;
  private BitString hashVal;

  /**
   * Create a NEW OOBCertHash with name "name"
   * @param name String
   */

  public OOBCertHash(String name)
  {
    super(name);
    hashAlg = new AlgorithmIdentifier("hashAlg");
    certId = new CertId("certId");
    hashVal = new BitString("hashVal");
    setUpElements();
  }

  /**
   * Adds the elements to the sequence.
   *
   */

  protected void setUpElements()
  {
    // hashAlg and certId are both optional, so each gets its own context tag, 0 and 1, to show
    // which of them is present.
    super.addElement(hashAlg);
    hashAlg.setOptional(true);
    hashAlg.setTaggingMethod(1);
    hashAlg.setTagClass((byte) -128);
    hashAlg.setTagNumber(0);
    super.addElement(certId);
    certId.setOptional(true);
    certId.setTaggingMethod(1);
    certId.setTagClass((byte) -128);
    certId.setTagNumber(1);
    // hashVal is mandatory and untagged and stays last, after the optional tagged fields, as in
    // the ASN.1 above.
    super.addElement(hashVal);
  }

  /**
   * Gets the hashAlg value
   * @return AlgorithmIdentifier
   */
  public AlgorithmIdentifier gethashAlg()
  {
    return hashAlg;
  }

  /**
   * Sets hashAlg to "value".
   * @param value AlgorithmIdentifier
   */

  public void sethashAlg(AlgorithmIdentifier value)
  {
    hashAlg = value;
  }

  /**
   * Gets the certId value
   * @return CertId
   */

  public CertId getcertId()
  {
    return certId;
  }

  /**
   * Sets certId to "value".
   * @param value CertId
   */

  public void setcertId(CertId value)
  {
    certId = value;
  }

  /**
   * Gets the hashVal value
   * @return BitString
   */

  public BitString gethashVal()
  {
    return hashVal;
  }

  /**
   * Sets hashVal to "value".
   * @param value BitString
   */

  public void sethashVal(BitString value)
  {
    hashVal = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // The elements are added again from the current fields, so values passed to setters are
    // encoded and tagged; setters alone only swap the field.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
