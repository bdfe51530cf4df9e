package dorlato.asn1.entity;

/**
 * Tag Class: Universal
 * Tag Number: 22
 * Primitive Type
 */
public class IA5String extends BaseASN1Object {

  private String value;

  /** Constructs a new IA5String with the supplied name. */
  public IA5String(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(22);
    setTagNumber(22);
  }

  /** Constructs a new IA5String with the supplied name and value. */
  public IA5String(String n, Object v) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(22);
    setTagNumber(22);
    setValue(v);
  }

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

    // with tagging method 2 the decoded tag number is not kept; an
    // IA5String always carries tag number 22
    if (tagMethod == 2) {
      setTagNumber(22);
    }

    value = new String(encodedData,
                       tempTag.contentIndex,
                       tempTag.contentLength);
  }

  protected byte[] getContentEncoding() {
    return value.getBytes();
  }

  public String toString() {
    return value == null ? new String(super.toString()) : value;
  }

  public static void main(String[] args) {
    IA5String i = new IA5String("TestIA5String", "Test string");
    System.out.println(i.toString());
    byte[] a = i.getEncoded();
    for (int z = 0; z < a.length; z++) {
        System.out.println(Integer.toString(a[z] & 0xff, 16));
    }
    return;
  }
}
