/*
 * Wraps a raw byte array as the universal tag 4 type: decode copies the content octets out of a
 * full encoding, and getContentEncoding hands the stored array back for the inherited encoder to
 * wrap. The array given to setValue or the constructor is stored and returned as is, without
 * copying.
 */
package dorlato.asn1.entity;

/**
 * Tag Class: Universal
 * Tag Number: 4
 * Primitive Type
 */
public class OctetString extends BaseASN1Object {

  private byte[] value;

  /** Constructs a new OctetString. */
  public OctetString() {
    super("");
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(4);
    setTagNumber(4);
  }

  /** Constructs a new OctetString with the supplied name. */
  public OctetString(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(4);
    setTagNumber(4);
  }

  /** Constructs a new OctetString with the supplied name and value. */
  public OctetString(String n, Object v) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(4);
    setTagNumber(4);
    // Only a byte array is stored here; setValue itself casts unconditionally, so calling it with
    // any other non-null type throws ClassCastException.
    if (v instanceof byte[]) {
      setValue(v);
    }
  }

  public void setValue(Object v) {
    trace("OctetString.setValue: setting value to " + v);
    value = (byte[]) v;
  }

  public Object getValue() {
    return value;
  }

  public void decode(byte[] encodedData) {

    TagInfo tempTag = getTagInfo(encodedData, 0);
    setTagClass(tempTag.tagClass);
    setTaggingMethod(tempTag.tagMethod);
    setTagNumber(tempTag.tagNumber);
    setType(4);

    // Zero-length content is allowed and yields an empty array; a negative or overrunning span is
    // rejected before the copy.
    if (tempTag.contentIndex < 0 || tempTag.contentLength < 0
        || tempTag.contentLength > encodedData.length - tempTag.contentIndex) {
      throw new IllegalArgumentException("OctetString.decode: invalid content length");
    }

    value = new byte[tempTag.contentLength];
    System.arraycopy(encodedData,
                     tempTag.contentIndex,
                     value,
                     0, tempTag.contentLength);
  }

  protected byte[] getContentEncoding() {
    if (value == null) {
      trace("OctetString.getContentEncoding: value is null!");
    }
    return value;
  }

  public String toString() {
    return value == null ? new String(super.toString()) : new String(super.toString() + " length =\t" + value.length);
  }

  /**
   * Decodes a hand-built encoding, tag 0x04 with length 0x06 followed by six content bytes, then
   * prints the re-encoded bytes in hex; the eighth byte lies outside the declared content.
   */
  public static void main(String[] args) {
    byte[] a = new byte[8];
    a[0] = 0x04;
    a[1] = 0x06;
    a[2] = 0x64;
    a[3] = 0x61;
    a[4] = 0x74;
    a[5] = 0x69;
    a[6] = 0x64;
    a[7] = 0x00;
    OctetString i = new OctetString("TestOctetString");
    i.decode(a);
    System.out.println(i.toString());
    a = i.getEncoded();
    for (int z = 0; z < a.length; z++) {
        System.out.println(Integer.toString(a[z] & 0xff, 16));
    }
    return;
  }
}
