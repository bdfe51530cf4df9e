package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;

/**
 *  OptionalValidity ::= SEQUENCE {
 *    notBefore  [0] Time OPTIONAL,
 *    notAfter   [1] Time OPTIONAL}  --at least one MUST be present
 */
public class OptionalValidity extends Sequence
{
  //Elements of OptionalValidity
  private Time notBefore;
  private Time notAfter;

  /**
   * Create a NEW OptionalValidity with name "name"
   * @param name String
   */
  public OptionalValidity(String name)
  {
    super(name);
    notBefore = new Time("notBefore");
    notAfter = new Time("notAfter");

    // Both times are created empty; at least one must be given a value before encoding.
    setUpElements();
  }

  /**
   * Sets up the elements in the sequence.
   *
   */
  protected void setUpElements()
  {
    // Both times are optional here, and the rule that at least one be present is not checked, so
    // callers must set one. Tags 0 and 1 tell them apart, since both are Time.
    super.addElement(notBefore);
    notBefore.setOptional(true);
    notBefore.setTaggingMethod(1);
    notBefore.setTagClass((byte) -128);
    notBefore.setTagNumber(0);
    super.addElement(notAfter);
    notAfter.setOptional(true);
    notAfter.setTaggingMethod(1);
    notAfter.setTagClass((byte) -128);
    notAfter.setTagNumber(1);

  }

  /**
   * Gets the notBefore value
   * @return Time
   */
  public Time getnotBefore()
  {
    return notBefore;
  }

  /**
   * Sets notBefore to "value".
   * @param value Time
   */

  public void setnotBefore(Time value)
  {
    notBefore = value;
  }

  /**
   * Gets the notAfter value
   * @return Time
   */

  public Time getnotAfter()
  {
    return notAfter;
  }

  /**
   * Sets notAfter to "value".
   * @param value Time
   */

  public void setnotAfter(Time value)
  {
    notAfter = value;
  }

  /**
   *  Returns the byte array in DER format, of this object.
   */

  @Override
  public byte[] getEncoded()
  {
    // Rebuilds the element list so a Time passed to a setter is encoded with its optional flag and
    // tag.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
