/*
 * Holds an object identifier as its dotted decimal text and converts it to and from the base-128
 * content octets of the universal tag 6 type. decode reads the header through the inherited
 * getTagInfo, splits the first content byte into the first two arcs, then rebuilds each later arc
 * from groups of seven bits whose high bit marks continuation. getContentEncoding reverses this
 * from the dotted string. The text value is the only state both directions share, and equals
 * compares those strings.
 */
package dorlato.asn1.entity;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tag Class: Universal
 * Tag Number: 6
 * Primitive Type
 */
public class ObjectID extends BaseASN1Object {

  private String value;

  /**
   * Place values of the seven-bit groups: mults[n] is 128 to the power n (1, 128, 16384, 2097152),
   * so one arc can use at most four groups.
   */
  private static int exp2 = (int)Math.pow(0x80, 2);
  private static int exp3 = (int)Math.pow(0x80, 3);
  private static int[] mults = {1, 0x80, exp2, exp3};

  public ObjectID() {
    super("");
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(6);
    setTagNumber(6);
  }

  /** Constructs a new ObjectID with the supplied name. */
  public ObjectID(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(6);
    setTagNumber(6);
  }

  /** Constructs a new ObjectID with the supplied name and value. */
  public ObjectID(String n, Object v) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(6);
    setTagNumber(6);
    if (v instanceof String) {
      value = (String) v;
    }
  }

  /**
   * Equal only when this identifier has a value and the argument is a String, or an ObjectID whose
   * value is a String, with the same dotted text; an unset value never equals anything.
   */
  public boolean equals(Object obj) {
    boolean retVal = false;
    if (value == null) {
      retVal = false;
    } else {
      if (obj instanceof ObjectID)
        obj = (String) ((ObjectID) obj).getValue();
      if (obj instanceof String)
        retVal = value.equals((String) obj);
    }
    return retVal;
  }

  /**
   * Accepts dotted text or copies the text of another ObjectID; any other argument leaves the
   * value unchanged but is still traced.
   */
  public void setValue(Object s) {
    if (s instanceof String) {
      value = (String) s;
    }
    if (s instanceof ObjectID) {
      value = (String) ((ObjectID) s).getValue();
    }
    trace("ObjectID." + getName() + ".setValue: new value is " + s);
  }

  public Object getValue() {
    return value;
  }

  public void decode(byte[] encodedData) {

    TagInfo tempTag = getTagInfo(encodedData, 0);
    setTagClass(tempTag.tagClass);
    setTaggingMethod(tempTag.tagMethod);
    setTagNumber(tempTag.tagNumber);

    // Rejects an empty or out-of-range content span before copying, because the first content byte
    // is read below without a further check.
    if (tempTag.contentIndex < 0 || tempTag.contentLength <= 0
        || tempTag.contentLength > encodedData.length - tempTag.contentIndex) {
      throw new IllegalArgumentException("ObjectID." + getName() + ".decode: invalid content length");
    }

    byte[] oid = new byte[tempTag.contentLength];
    System.arraycopy(encodedData,
                     tempTag.contentIndex,
                     oid,
                     0, tempTag.contentLength);
    
    Vector values = new Vector();
    int subidentifierIndex = 0;
    int subidentifier;

    // The first byte packs two arcs as first*40+second; for 0x2A (42) this gives 1 and 2.
    subidentifier = oid[subidentifierIndex] / 40;
    values.addElement(new Integer(subidentifier));

    subidentifier = oid[subidentifierIndex] % 40;
    values.addElement(new Integer(subidentifier));

    subidentifierIndex = 1;
    while (subidentifierIndex < tempTag.contentLength) {
      subidentifier = 0;
      int tmpSubidentifierLength = 1;
      // A set high bit means the arc continues into the following bytes; the inner loop counts
      // bytes up to and including the first one whose high bit is clear, so for 0x86 0x48 the
      // length is 2.
      if ( (oid[subidentifierIndex] & 0x80) != 0) {

        // determine the length of the subidentifier
        while (subidentifierIndex + tmpSubidentifierLength < tempTag.contentLength
               && (oid[subidentifierIndex + tmpSubidentifierLength] & 0x80) != 0) {
          tmpSubidentifierLength ++;
        }

        // account for the final byte for the subidentifier (the leading bit
        // is zero, so we have to add one more byte)
        tmpSubidentifierLength ++;
      }

      // Arcs longer than four groups cannot be weighted by mults, and a continuation run that
      // reaches the end of the content has no closing byte, so both are rejected.
      if (tmpSubidentifierLength > mults.length
          || subidentifierIndex + tmpSubidentifierLength > tempTag.contentLength) {
        throw new IllegalArgumentException("ObjectID." + getName() + ".decode: invalid subidentifier");
      }

      // Each byte's low seven bits are weighted by their position from the end: 0x86 0x48 gives
      // 6*128 + 72 = 840, so content bytes 2A 86 48 decode to 1.2.840.
      for (int z = 0; z < tmpSubidentifierLength; z++) {
        int y = tmpSubidentifierLength - z - 1;
        int w = ( (mults[y]) * ( (int) (oid[subidentifierIndex + z] & 0x7f)));
        subidentifier += w;
      }

      values.addElement(new Integer(subidentifier));
      subidentifierIndex += tmpSubidentifierLength;
    }

    value = new String(values.elementAt(0).toString());
    for(int i=1;i<values.size();i++) {
      value = value.concat(".");
      value = value.concat(values.elementAt(i).toString());
    }

  }

  protected byte[] getContentEncoding() {

    Vector vals = null, bvals = null;
    vals = new Vector();
    bvals = new Vector();

    if (value != null) {

      // Splits the dotted text into arcs; at least two arcs are needed because the first two
      // always share one byte.
      StringTokenizer st = new StringTokenizer(value, ".", false);
      while (st.hasMoreElements()) {
        vals.addElement(st.nextElement());
      }

      // cl counts the total content length, starting with that one combined byte.
      byte[] ba = new byte[1];
      ba[0]  = (byte) ((Integer.parseInt((String)vals.elementAt(0))*40) +
                       Integer.parseInt((String)vals.elementAt(1)));
      bvals.add(ba);
      int cl = 1;

      for (int i = 2; i < vals.size(); i++) {
        int num = Integer.parseInt((String)vals.elementAt(i));
        int l = 1;
        // Picks the fewest seven-bit groups that hold the arc: 840 divided by 128 is 6 and by
        // 16384 is 0, so it takes two groups.
        if ((num / mults[3]) > 0)
          l = 4;
        else if ((num / mults[2]) > 0)
          l = 3;
        else if ((num / mults[1]) > 0)
          l = 2;

        byte[] ba1 = new byte[l];
        // Emits groups from most to least significant, subtracting each group's weight from the
        // remainder and setting the high bit on every byte but the last: 840 becomes 0x86 (6 with
        // the continuation bit) then 0x48 (72).
        for (int j = 0; j < l; j++) {

          int k = l - j - 1;
          ba1[j] = (byte) (num / mults[k]);
          num = num - (ba1[j] * mults[k]);

          if (j < (l - 1)) {
            ba1[j] |= (byte) 0x80;
          }

        }
        bvals.add(ba1);
        cl = cl + l;
      }

      // Concatenates the per-arc byte arrays in order into one buffer of exactly cl bytes.
      byte[] contents = new byte[cl];
      int location = 0;
      for (int i = 0; i < bvals.size(); i++) {
        byte[] ba1 = (byte[]) bvals.elementAt(i);
        System.arraycopy(ba1, 0, contents, location, ba1.length);
        location = location + ba1.length;
      }

      return contents;

    } else {
      // With no value set there is nothing to encode, and null is returned.
      trace("ObjectID." + getName() + ".getContentEncoding: null value!");
    }

    return null;
  }

  public String toString() {
    return (value == null) ? new String(super.toString()) : new String(super.toString() + " value = " + value.toString());
  }

  public static void main(String[] args) {

    ObjectID y = new ObjectID("RSADSI");
    y.decode(new byte[0]);
    System.out.println(y.toString());
    byte[] x = y.getEncoded();
    for (int z = 0; z < x.length; z++) {
      System.out.println(Integer.toString(x[z] & 0xff, 16));
    }

    ObjectID y1 = new ObjectID("DSA");
    y1.decode(new byte[0]);
    System.out.println(y1.toString());
    x = y1.getEncoded();
    for (int z = 0; z < x.length; z++) {
      System.out.println(Integer.toString(x[z] & 0xff, 16));
    }

  }
}
