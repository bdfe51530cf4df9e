package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.Certificate;

/**
 *  KeyRecRepContent ::= SEQUENCE {
 *    status                  PKIStatusInfo,
 *    newSigCert          [0] Certificate              OPTIONAL,
 *    caCerts             [1] SEQUENCE SIZE (1..MAX) OF Certificate
 *                                                     OPTIONAL,
 *    keyPairHist         [2] SEQUENCE SIZE (1..MAX) OF CertifiedKeyPair
 *                                                     OPTIONAL }
 */
public class KeyRecRepContent extends Sequence
{
  //Elements of KeyRecRepContent
  private PKIStatusInfo status;
  /**
   * Each field object is also an element of the sequence, so the two must be kept in step.
   * getEncoded re-adds the fields so that values passed to setters are the ones encoded.
   */
  private Certificate newSigCert;
  private SequenceOf caCerts;
  private SequenceOf keyPairHist;

  /**
   * Create a NEW KeyRecRepContent with name "name".
   * @param name String
   */
  public KeyRecRepContent(String name)
  {
    // Every field starts as an empty element named after its ASN.1 field, so the sequence has an
    // element for each field even before any setter is called.
    super(name);
    status = new PKIStatusInfo("status");
    newSigCert = new Certificate("newSigCert");
    caCerts = new SequenceOf("caCerts");
    keyPairHist = new SequenceOf("keyPairHist");
    setUpElements();

  }

  /**
   * Sets up the elements in the sequence.
   *
   */
  protected void setUpElements()
  {
    // Add order is encoding order and must follow the ASN.1 above. Only status is mandatory and
    // untagged.
    super.addElement(status);
    super.addElement(newSigCert);
    // caCerts and keyPairHist are both SequenceOf, so the distinct context tags 0, 1 and 2 are
    // what show which optional fields are present. -128 is 0x80, the context-specific class bits.
    newSigCert.setOptional(true);
    newSigCert.setTaggingMethod(1);
    newSigCert.setTagClass((byte) -128);
    newSigCert.setTagNumber(0);
    super.addElement(caCerts);
    caCerts.setOptional(true);
    caCerts.setTaggingMethod(1);
    caCerts.setTagClass((byte) -128);
    caCerts.setTagNumber(1);
    super.addElement(keyPairHist);
    keyPairHist.setOptional(true);
    keyPairHist.setTaggingMethod(1);
    keyPairHist.setTagClass((byte) -128);
    keyPairHist.setTagNumber(2);
  }

  /**
   * Gets the status value
   * @return PKIStatusInfo
   */
  public PKIStatusInfo getstatus()
  {
    return status;
  }

  /**
   * Sets status to "value".
   * @param value PKIStatusInfo
   */
  public void setstatus(PKIStatusInfo value)
  {
    status = value;
  }

  /**
   * Gets the newSigCert value
   * @return Certificate
   */
  public Certificate getnewSigCert()
  {
    return newSigCert;
  }

  /**
   * Sets newSigCert to "value".
   * @param value Certificate
   */
  public void setnewSigCert(Certificate value)
  {
    newSigCert = value;
  }


  /**
   * Gets the caCerts value.
   * @return SequenceOf
   */
  public SequenceOf getcaCerts()
  {
    return caCerts;
  }

  /**
   * Sets caCerts to "value".
   * @param value SequenceOf
   */
  public void setcaCerts(SequenceOf value)
  {
    caCerts = value;
  }

  /**
   * Gets the keyPairHist value.
   * @return SequenceOf
   */
  public SequenceOf getkeyPairHist()
  {
    return keyPairHist;
  }

  /**
   * Sets keyPairHist to "value".
   * @param value SequenceOf
   */
  public void setkeyPairHist(SequenceOf value)
  {
    keyPairHist = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // Setters only replace the field, so the element list is rebuilt from the current fields
    // before encoding. Without this a value set through a setter would not be encoded, and would
    // not get its optional flag or tag.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
