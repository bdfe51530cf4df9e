package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.KeyIdentifier;

/**
 *  PKIHeader ::= SEQUENCE {
 *    pvno                INTEGER     { cmp1999(1), cmp2000(2) },
 *    sender              GeneralName,
 *    -- identifies the sender
 *    recipient           GeneralName,
 *    -- identifies the intended recipient
 *    messageTime     [0] GeneralizedTime         OPTIONAL,
 *    -- time of production of this message (used when sender
 *    -- believes that the transport will be "suitable"; i.e.,
 *    -- that the time will still be meaningful upon receipt)
 *    protectionAlg   [1] AlgorithmIdentifier     OPTIONAL,
 *    -- algorithm used for calculation of protection bits
 *    senderKID       [2] KeyIdentifier           OPTIONAL,
 *    recipKID        [3] KeyIdentifier           OPTIONAL,
 *    -- to identify specific keys used for protection
 *    transactionID   [4] OCTET STRING            OPTIONAL,
 *    -- identifies the transaction; i.e., this will be the same in
 *    -- corresponding request, response, certConf, and PKIConf
 *    -- messages
 *    senderNonce     [5] OCTET STRING            OPTIONAL,
 *    recipNonce     [6] OCTET STRING            OPTIONAL,
 *    -- nonces used to provide replay protection, senderNonce
 *    -- is inserted by the creator of this message; recipNonce
 *    -- is a nonce previously inserted in a related message by
 *    -- the intended recipient of this message
 *    freeText        [7] PKIFreeText             OPTIONAL,
 *    -- this may be used to indicate context-specific instructions
 *    -- (this field is intended for human consumption)
 *    generalInfo     [8] SEQUENCE SIZE (1..MAX) OF
 *                           InfoTypeAndValue     OPTIONAL }
 *    -- this may be used to convey context-specific information
 *    -- (this field not primarily intended for human consumption)
 */
public class PKIHeader extends Sequence
{
  //Elements of PKIHeader
  private ASN1Integer pvno;
  /**
   * Fields are referenced both here and in the sequence's element list; getEncoded re-adds them so
   * setter values are the ones encoded.
   */
  private GeneralName sender;
  private GeneralName recipient;
  private GeneralizedTime messageTime;
  private AlgorithmIdentifier protectionAlg;
  private KeyIdentifier senderKID;
  private KeyIdentifier recipKID;
  private OctetString transactionID;
  private OctetString senderNonce;
  private OctetString recipNonce;
  private PKIFreeText freeText;
  private SequenceOf generalInfo;

  /**
   * Create a NEW PKIHeader with name "name"
   * @param name String
   */
  public PKIHeader(String name)
  {
    // All twelve fields start as empty elements named after their ASN.1 fields.
    super(name);
    pvno = new ASN1Integer("pvno");
    sender = new GeneralName("sender");
    recipient = new GeneralName("recipient");
    messageTime = new GeneralizedTime("messageTime");
    protectionAlg = new AlgorithmIdentifier("protectionAlg");
    senderKID = new KeyIdentifier("senderKID");
    recipKID = new KeyIdentifier("recipKID");
    transactionID = new OctetString("transactionID");
    senderNonce = new OctetString("senderNonce");
    recipNonce = new OctetString("recipNonce");
    freeText = new PKIFreeText("freeText");
    generalInfo = new SequenceOf("generalInfo");

    setUpElements();
  }

  /**
   * Adds the elements to the sequence.
   *
   */
  protected void setUpElements()
  {
    // pvno, sender and recipient are mandatory and untagged, so their position fixes their
    // meaning. pvno is 1 for cmp1999 or 2 for cmp2000; the value is not checked here.
    super.addElement(pvno);
    super.addElement(sender);
    super.addElement(recipient);
    // Optional fields take context tags 0 to 8 in order. Tags are the only way a reader can tell
    // them apart: senderKID and recipKID share a type, as do transactionID, senderNonce and
    // recipNonce.
    super.addElement(messageTime);
    messageTime.setOptional(true);
    // The optional fields use tagging method 2, while the sender and recipient setters use 1. The
    // value goes to the element unchanged, so changing it changes the encoded bytes.
    messageTime.setTaggingMethod(2);
    messageTime.setTagClass((byte) -128);
    messageTime.setTagNumber(0);
    super.addElement(protectionAlg);
    protectionAlg.setOptional(true);
    protectionAlg.setTaggingMethod(2);
    protectionAlg.setTagClass((byte) -128);
    protectionAlg.setTagNumber(1);
    super.addElement(senderKID);
    senderKID.setOptional(true);
    senderKID.setTaggingMethod(2);
    senderKID.setTagClass((byte) -128);
    senderKID.setTagNumber(2);
    super.addElement(recipKID);
    recipKID.setOptional(true);
    recipKID.setTaggingMethod(2);
    recipKID.setTagClass((byte) -128);
    recipKID.setTagNumber(3);
    super.addElement(transactionID);
    transactionID.setOptional(true);
    transactionID.setTaggingMethod(2);
    transactionID.setTagClass((byte) -128);
    transactionID.setTagNumber(4);
    super.addElement(senderNonce);
    senderNonce.setOptional(true);
    senderNonce.setTaggingMethod(2);
    senderNonce.setTagClass((byte) -128);
    senderNonce.setTagNumber(5);
    super.addElement(recipNonce);
    recipNonce.setOptional(true);
    recipNonce.setTaggingMethod(2);
    recipNonce.setTagClass((byte) -128);
    recipNonce.setTagNumber(6);
    super.addElement(freeText);
    freeText.setOptional(true);
    freeText.setTaggingMethod(2);
    freeText.setTagClass((byte) -128);
    freeText.setTagNumber(7);
    super.addElement(generalInfo);
    generalInfo.setOptional(true);
    generalInfo.setTaggingMethod(2);
    generalInfo.setTagClass((byte) -128);
    generalInfo.setTagNumber(8);
  }

  // Getters & Setters

  /**
   * Gets the pvno value
   * @return ASN1Integer
   */
  public ASN1Integer getpvno()
  {
    return pvno;
  }

  /**
   * Sets pvno to "value".
   * @param value ASN1Integer
   */
  public void setpvno(ASN1Integer value)
  {
    pvno = value;
  }

  /**
   * Gets the sender value
   * @return GeneralName
   */
  public GeneralName getsender()
  {
    return sender;
  }

  /**
   * Sets sender to "value".The rfc mentions GeneralName only, but since
   * it is a CHOICE for a tagged type, tagNumber is also required to set
   * the currect receiver of the data.
   * See PKIHeader.java, GeneralName.java, Choice.java for more.
   * @param value GeneralName
   * @param choice int
   */
  public void setsender(GeneralName value, int choice)
  {
    // choice becomes the context tag number of the name and marks which GeneralName alternative
    // value holds. These settings live on the value itself, and setUpElements sets no tags for
    // sender, so they survive the rebuild in getEncoded.
    sender = value;
    sender.setTaggingMethod(1);
    sender.setTagClass((byte) -128);
    sender.setConstructed(false);
    sender.setTagNumber(choice);
  }

  /**
   * Gets the recipient value
   * @return GeneralName
   */
  public GeneralName getrecipient()
  {
    return recipient;
  }

  /**
   * Sets recipient to "value".The rfc mentions GeneralName only, but since
   * it is a CHOICE for a tagged type, tagNumber is also required to set
   * the currect receiver of the data.
   * See PKIHeader.java, GeneralName.java, Choice.java for more.
   * @param value GeneralName
   * @param choice int
   */
  public void setrecipient(GeneralName value, int choice)
  {
    // Same tagging as setsender. choice must name the alternative that value actually holds, since
    // nothing here checks it.
    recipient = value;
    recipient.setTaggingMethod(1);
    recipient.setTagClass((byte) -128);
    recipient.setConstructed(false);
    recipient.setTagNumber(choice);
  }

  /**
   * Gets the messageTime value
   * @return GeneralizedTime
   */
  public GeneralizedTime getmessageTime()
  {
    return messageTime;
  }

  /**
   * Sets messageTime to "value".
   * @param value GeneralizedTime
   */
  public void setmessageTime(GeneralizedTime value)
  {
    // A new messageTime gets its optional flag and tag [0] only when setUpElements runs again,
    // which getEncoded does.
    messageTime = value;
  }

  /**
   * Gets the protectionAlg value
   * @return AlgorithmIdentifier
   */
  public AlgorithmIdentifier getprotectionAlg()
  {
    return protectionAlg;
  }

  /**
   * Sets protectionAlg to "value".
   * @param value AlgorithmIdentifier
   */
  public void setprotectionAlg(AlgorithmIdentifier value)
  {
    protectionAlg = value;
  }

  /**
   * Gets the senderKID value
   * @return KeyIdentifier
   */
  public KeyIdentifier getsenderKID()
  {
    return senderKID;
  }

  /**
   * Sets senderKID to "value".
   * @param value KeyIdentifier
   */
  public void setsenderKID(KeyIdentifier value)
  {
    senderKID = value;
  }

  /**
   * Gets the recipKID value
   * @return KeyIdentifier
   */
  public KeyIdentifier getrecipKID()
  {
    return recipKID;
  }

  /**
   * Sets recipKID to "value".
   * @param value KeyIdentifier
   */
  public void setrecipKID(KeyIdentifier value)
  {
    recipKID = value;
  }

  /**
   * Gets the transactionID value
   * @return OctetString
   */
  public OctetString gettransactionID()
  {
    return transactionID;
  }

  /**
   * Sets transactionID to "value".
   * @param value OctetString
   */
  public void settransactionID(OctetString value)
  {
    transactionID = value;
  }

  /**
   * Gets the senderNonce value
   * @return OctetString
   */
  public OctetString getsenderNonce()
  {
    return senderNonce;
  }

  /**
   * Sets senderNonce to "value".
   * @param value OctetString
   */
  public void setsenderNonce(OctetString value)
  {
    senderNonce = value;
  }

  /**
   * Gets the recipNonce value
   * @return OctetString
   */
  public OctetString getrecipNonce()
  {
    return recipNonce;
  }

  /**
   * Sets recipNonce to "value".
   * @param value OctetString
   */
  public void setrecipNonce(OctetString value)
  {
    recipNonce = value;
  }

  /**
   * Gets the freeText value
   * @return PKIFreeText
   */
  public PKIFreeText getfreeText()
  {
    return freeText;
  }

  /**
   * Sets freeText to "value".
   * @param value PKIFreeText
   */
  public void setfreeText(PKIFreeText value)
  {
    // The text is meant for people to read; tag [7] is applied when the header is encoded.
    freeText = value;
  }

  /**
   * Gets the generalInfo value
   * @return SequenceOf
   */
  public SequenceOf getgeneralInfo()
  {
    return generalInfo;
  }

  /**
   * Sets generalInfo to "value".
   * @param value SequenceOf
   */
  public void setgeneralInfo(SequenceOf value)
  {
    generalInfo = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // Re-adds every field so values passed to setters are encoded and regain their optional flag
    // and tag.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
