package dorlato.asn1.entity;

/**
 * Tag Class: Universal
 * Tag Number: 5
 * Primitive Type
 */
public class Null extends BaseASN1Object {

  /** Constructs a new Null. */
  public Null() {
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(5);
    setTagNumber(5);
  }

  /** Constructs a new Null with the supplied name. */
  public Null(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(5);
    setTagNumber(5);
  }

  /** Constructs a new Null with the supplied name and value. */
  public Null(String n, Object o) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(5);
    setTagNumber(5);
  }

  public void setValue(Object o) {
    trace("Null.setValue: this should not have been called");
  }

  public Object getValue() {
    return null;
  }

  public void decode(byte[] encodedData) {
  }

  public byte[] getEncoded() {
    byte[] x = new byte[2];
    x[0] = (byte)0x05;
    x[1] = (byte)0x00;
    return x;
  }

  public byte[] getContentEncoded() {
    byte[] x = new byte[1];
    x[0] = (byte)0x00;
    return x;
  }

  public String toString() {
    String x = new String("[Null]");
    return x;
  }

}
