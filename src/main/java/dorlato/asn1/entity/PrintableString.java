/*
 * Holds the text of the universal tag 19 string type, turning content octets into a String and
 * back with the platform default character set in both directions.
 */
package dorlato.asn1.entity;

/**
 * Tag Class: Universal
 * Tag Number: 19
 * Primitive Type
 */
public class PrintableString extends BaseASN1Object {

  private String value;

  /** Constructs a new PrintableString with the supplied name. */
  public PrintableString(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(19);
    setTagNumber(19);
  }

  /** Constructs a new PrintableString with the supplied name and value. */
  public PrintableString(String n, Object s) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(19);
    setTagNumber(19);
    setValue(s);
  }

  /**
   * Non-String arguments are ignored, leaving any earlier value in place.
   */
  public void setValue(Object s) {
    if (s instanceof String) {
      value = (String) s;
    }
  }

  public Object getValue() {
    return value;
  }

  public void decode(byte[] encodedData) {

    TagInfo tempTag = getTagInfo(encodedData, 0);

    setTagClass(tempTag.tagClass);
    setTaggingMethod(tempTag.tagMethod);
    setTagNumber(tempTag.tagNumber);
    setType(19);

    // The content span from the header becomes the text directly, with the same default charset
    // that getBytes uses when encoding.
    value = new String(encodedData,
                       tempTag.contentIndex,
                       tempTag.contentLength);

  }

  /**
   * Requires a value to have been set before encoding.
   */
  protected byte[] getContentEncoding() {
    return value.getBytes();
  }

  /**
   * Shows the bare text when set, otherwise the base class description.
   */
  public String toString() {
    return value == null ? new String(super.toString()) : value;
  }

  public static void main(String[] args) {
    PrintableString i = new PrintableString("TestPrintableString", "Test string");
    System.out.println(i.toString());
    byte[] a = i.getEncoded();
    for (int z = 0; z < a.length; z++) {
        System.out.println(Integer.toString(a[z] & 0xff, 16));
    }
    return;
  }
}
