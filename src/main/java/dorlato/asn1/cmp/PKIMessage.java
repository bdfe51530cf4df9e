package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;

/**
 *  PKIMessage ::= SEQUENCE {
 *    header           PKIHeader,
 *    body             PKIBody,
 *    protection  [0] PKIProtection  OPTIONAL,
 *    extraCerts  [1] SEQUENCE SIZE (1..MAX) OF Certificate  OPTIONAL}
 */
public class PKIMessage extends Sequence
{
  //Elements of PKIMessage
  private PKIHeader header;
  private PKIBody body;
  private PKIProtection protection;
  private SequenceOf extraCerts;

  /**
   * Create a NEW  PKIMessage
   * @param name String
   */
  public PKIMessage(String name)
  {
    super(name);

    header = new PKIHeader("header");
    body = new PKIBody("body");
    protection = new PKIProtection("protection");
    extraCerts = new SequenceOf("extraCerts");

    setUpElements();
  }

  /**
   * Sets up the elements in the sequence.
   *
   */
  protected void setUpElements()
  {
    // header and body are mandatory and untagged. protection [0] and extraCerts [1] are optional
    // and use tagging method 2, like the PKIHeader fields.
    super.addElement(header);
    super.addElement(body);
    super.addElement(protection);
    protection.setOptional(true);
    protection.setTaggingMethod(2);
    protection.setTagClass((byte) -128);
    protection.setTagNumber(0);
    super.addElement(extraCerts);
    extraCerts.setOptional(true);
    extraCerts.setTaggingMethod(2);
    extraCerts.setTagClass((byte) -128);
    extraCerts.setTagNumber(1);

  }

  /**
   * Gets the header value
   * @return PKIHeader
   */
  public PKIHeader getheader()
  {
    return header;
  }

  /**
   * Sets header to "value".
   * @param value PKIHeader
   */
  public void setheader(PKIHeader value)
  {
    header = value;
  }

  /**
   * Gets the body value
   * @return PKIBody
   */
  public PKIBody getbody()
  {
    return body;
  }

  /**
   * Sets body to "value".The rfc mentions PKIBody only, but since
   * it is a CHOICE for a tagged type, tagNumber is also required to set
   * the currect receiver of the data.
   * See PKIHeader.java, GeneralName.java, Choice.java for more.
   * @param value PKIBody
   * @param choice int
   */
  public void setbody(PKIBody value, int choice)
  {
    // choice is set as the body's own tag number and should equal the tag of the alternative in
    // use, 0 to 23 as set up in PKIBody; a key recovery response (krp) is 10. The settings stay on
    // the value, since setUpElements sets no tags on body.
    body = value;
    body.setTaggingMethod(2);
    body.setTagClass((byte) -128);
    body.setTagNumber(choice);
  }

  /**
   * Gets the protection value
   * @return PKIProtection
   */
  public PKIProtection getprotection()
  {
    return protection;
  }

  /**
   * Sets protection to "value".
   * @param value PKIProtection
   */
  public void setprotection(PKIProtection value)
  {
    // The protection bits are computed with the algorithm named in the header's protectionAlg.
    protection = value;
  }


  /**
   * Gets the extraCerts value.
   * @return SequenceOf
   */
  public SequenceOf getextraCerts()
  {
    return extraCerts;
  }

  /**
   * Sets extraCerts to "value".
   * @param value SequenceOf
   */
  public void setextraCerts(SequenceOf value)
  {
    extraCerts = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */
  @Override
  public byte[] getEncoded()
  {
    // Re-adds the fields so a header, body or protection passed to a setter is the one encoded.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
