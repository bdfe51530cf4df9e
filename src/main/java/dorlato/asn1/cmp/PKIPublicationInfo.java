package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;

/**
 *  PKIPublicationInfo ::= SEQUENCE {
 *    action     INTEGER {
 *      dontPublish (0),
 *      pleasePublish (1) },
 *    pubInfos  SEQUENCE SIZE (1..MAX) OF SinglePubInfo OPTIONAL }
 *      -- pubInfos MUST NOT be present if action is "dontPublish"
 *      -- (if action is "pleasePublish" and pubInfos is omitted,
 *      -- "dontCare" is assumed)
 */

public class PKIPublicationInfo extends Sequence
{
  //Elements of PKIPublicationInfo
  private ASN1Integer action;
  private SequenceOf pubInfos;

  /**
   * Create a NEW PKIPublicationInfo object with name "name"
   * @param name String
   */
  public PKIPublicationInfo(String name)
  {
    super(name);
    action = new ASN1Integer("action");
    pubInfos = new SequenceOf("pubInfos");

    setUpElements();
  }

  /**
   * Adds the elements to the sequence.
   *
   */

  protected void setUpElements()
  {
    // action is 0 (dontPublish) or 1 (pleasePublish). pubInfos must be absent when action is 0,
    // and if it is omitted with 1 the receiver assumes dontCare; neither rule is checked here.
    // pubInfos is untagged, since it follows a mandatory INTEGER and its own SEQUENCE tag shows
    // whether it is present.
    super.addElement(action);
    super.addElement(pubInfos);
    pubInfos.setOptional(true);
  }

  /**
   * Gets the action value
   * @return ASN1Integer
   */
  public ASN1Integer getaction()
  {
    return action;
  }

  /**
   * Sets action to "value".
   * @param value ASN1Integer
   */
  public void setaction(ASN1Integer value)
  {
    action = value;
  }

  /**
   * Gets the pubInfos value
   * @return SequenceOf
   */
  public SequenceOf getpubInfos()
  {
    return pubInfos;
  }

  /**
   * Sets pubInfos to "value".
   * @param value SequenceOf
   */
  public void setpubInfos(SequenceOf value)
  {
    pubInfos = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // Re-adds the fields so values passed to setters are encoded.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
