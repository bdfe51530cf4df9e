/*
 * Models an ordered constructed value (universal tag 16) as a template list of named component
 * objects that must be filled before decoding. decode walks the encoded components in order and
 * matches each against the remaining template entries by tag class and number, resolving Choice
 * entries to an alternative, then lets the matched object decode its own slice. getContentEncoding
 * concatenates the components' full encodings, leaving out optional ones that hold their default
 * value or produce nothing. getElement finds a component by name, ignoring case.
 */
package dorlato.asn1.entity;

import java.util.Vector;

/**
 * Tag Class: Universal
 * Tag Number: 16
 * Constructed Type
 */
public class Sequence extends BaseASN1Object {

  private static final boolean DEBUG = false;

  /**
   * The component list in declaration order; it stays null until setValue, addElement or setUp
   * supplies one, and decode needs it set.
   */
  private Vector components;

  /** Constructs a new Sequence. */
  public Sequence() {
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(16);
    setTagNumber(16);
    setConstructed(true);
  }

  /** Constructs a new Sequence with the supplied name. */
  public Sequence(String n) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(16);
    setTagNumber(16);
    setConstructed(true);
  }

  /** Constructs a new Sequence with the supplied name and value. */
  public Sequence(String n, Object v) {
    super(n);
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(16);
    setTagNumber(16);
    setConstructed(true);
    setValue(v);
  }

  public void setValue(Object v) {
    if (v instanceof Vector)
      components = (Vector) v;
  }

  public Object getValue() {
    return components;
  }

  public void addElement(ASN1Object o) {
    if(components==null) {
      components = new Vector();
    }
    components.addElement(o);
  }

  /**
   * Empties the list in place, so an existing Vector object is kept rather than replaced.
   */
  public void setUp() {
    if (components != null) {
      components.clear();
    } else {
      components = new Vector();
    }
  }

  /**
   * Returns the first component whose name matches ignoring case, or null when none does or no
   * list exists.
   */
  public ASN1Object getElement(String name) {
    if (components != null) {
      for (int i = 0; i < components.size(); i++) {
        ASN1Object testObj = (ASN1Object) components.elementAt(i);
        String tempName = testObj.getName();
        if (tempName != null) {
          if (tempName.equalsIgnoreCase(name)) {
            return testObj;
          }
        }
      }
      return null;
    }
    return null;
  }

  public void decode(byte[] encodedData) {

    TagInfo tempTag = getTagInfo(encodedData, 0);
    setTagClass(tempTag.tagClass);
    setTaggingMethod(tempTag.tagMethod);
    setTagNumber(tempTag.tagNumber);

    trace("Sequence." + getName() + ".decode: " + toString());
    trace("Sequence." + getName() + ".decode: tagInfo =\n" + tempTag.toString() + "\n");

    // x is the template index where the next search starts, so a matched entry is never reused and
    // template order is enforced; y is the offset of the current encoded component.
    int x = 0;
    int y = tempTag.contentIndex;
    while (y < (tempTag.contentIndex + tempTag.contentLength)) {
      byte oldByte = encodedData[y];
      TagInfo tempTag2 = getTagInfo2(encodedData, y);
      trace("Sequence." + getName() + ".decode:  decoding component specified by:\n" + tempTag2.toString());
      // Template entries that do not match are passed over, which is how absent optional
      // components are skipped; if no entry matches, the encoded component is left undecoded and y
      // still advances past it.
      for (int i = x; i < components.size(); i++) {
        boolean choiceBool = false;
        ASN1Object testObj = (ASN1Object) components.elementAt(i);
        // a Choice is resolved to the alternative matching the encoded tag number
        ASN1Object testObj2 = null;
        if (testObj instanceof Choice) {
          // With skipTagTest set, the alternative is chosen by the low five bits of the
          // component's first byte, the tag number field of a single-byte identifier.
          if (skipTagTest) {
            tempTag2.tagNumber = oldByte & 0x1F;
          }
          trace("Sequence." + getName() + ".decode: checking for match: " + testObj.toString() + "([" + testObj.getType() + "]" + testObj.getClass().getName() + ")");
          trace("Choice Process...tagNumber: " + tempTag2.tagNumber);
          choiceBool = true;
          testObj2 = testObj;
          try {
            // A missing or out-of-range alternative for this tag number means this Choice does not
            // match, and the search moves to the next entry.
            testObj = ((Choice) testObj).getChosenObject(tempTag2.tagNumber);
            if (testObj == null)
              continue;
            ((Choice) testObj2).setChoice(tempTag2.tagNumber);
          } catch (ArrayIndexOutOfBoundsException X) {
            continue;
          }
        }
        trace("Sequence." + getName() + ".decode: checking for match2: " + testObj.toString() + "([" + testObj.getType() + "]" + testObj.getClass().getName() + ")");
        // Entries of type 0 match any tag, and skipTagTest turns the comparison off entirely.
        if (testObj.getType() != 0 && !skipTagTest) {
          byte tagClass = testObj.getTagClass();
          trace("Sequence." + getName() + ".decode: Comparing tag classes; component ("
		  + tagClass + ") == encoded (" + tempTag2.tagClass + ")?");
          if (tagClass != tempTag2.tagClass) {
            trace("tag classes are not equal");
            continue;
          }
          int tag = testObj.getTagNumber();
          trace("Sequence." + getName() + ".decode: Comparing tag numbers; component ("
		  + tag + ") == encoded (" + tempTag2.tagNumber + ")?");
          if (tag != tempTag2.tagNumber) {
            trace("tag numbers are not equal");
            continue;
          }
        }
        x = i + 1;
        trace("Sequence." + getName() + ".decode: setting the value of " + testObj.getName() + "(" + testObj.getClass().getName() + ")\n");
        byte[] newEncodedData;
        // The slice covers the identifier and length bytes plus the content, so each component
        // receives a complete encoding: for 02 03 01 00 01 that is 2 header bytes plus 3 content
        // bytes.
        int length = tempTag2.contentIndex - tempTag2.tagIndex + tempTag2.contentLength;
        if (tempTag2.tagIndex < 0 || tempTag2.contentIndex < tempTag2.tagIndex
            || tempTag2.contentLength < 0
            || tempTag2.contentLength > encodedData.length - tempTag2.contentIndex) {
          throw new IllegalArgumentException("Sequence." + getName() + ".decode: invalid content length");
        }
        newEncodedData = new byte[length];
        System.arraycopy(encodedData, tempTag2.tagIndex, newEncodedData, 0, length);
        testObj.decode(newEncodedData);
        // The decoded alternative is handed back to its Choice.
        if (choiceBool) {
          ((Choice) testObj2).setChosenObject(testObj);
        }
        trace("Sequence." + getName() + ".decode: done: " + testObj.toString());
        break;
      }
      encodedData[y] = oldByte;
      // Continue at the byte right after this component's content.
      y = tempTag2.contentIndex + tempTag2.contentLength;
    }
  }

  /**
   * Encodes each component in full and concatenates the results in list order.
   */
  protected byte[] getContentEncoding() {
    int numComponents = components.size();
    Vector componentEncodings = new Vector(numComponents);
    int totalContentLength = 0;
    for (int i = 0; i < numComponents; i++) {
      ASN1Object component = (ASN1Object) components.elementAt(i);
      byte[] contents = null;
      try {
        if (component.isOptional()) {
          trace("Sequence." + getName() + ".getContentEncoding: getting encoding for " + component.getName() + "(optional)");
        } else {
          trace("Sequence." + getName() + ".getContentEncoding: getting encoding for " + component.getName());
        }
        // Optional components holding their default value are omitted, and a NullPointerException
        // while asking this drops the component too.
        if (component.isOptional() && component.isDefaultValue()) {
          trace("Sequence." + getName() + ".getContentEncoding: " + component.getName() + " is optional and has default value, not included in the encoding");
          continue;
        }
      } catch (java.lang.NullPointerException e) {
        continue;
      }
      // A NullPointerException from encoding leaves contents null, which then drops an optional
      // component.
      try {
        contents = component.getEncoded();
      } catch (java.lang.NullPointerException e) {
        // a component that cannot be encoded is treated as having no value
      }
      if (contents == null && component.isOptional()) {
        trace("Sequence." + getName() + ".getContentEncoding: " + component.getName() + " is optional and has no value, not included in the encoding");
        continue;
      }
      componentEncodings.addElement(contents);
      totalContentLength += contents.length;
    }
    byte[] totalContents = new byte[totalContentLength];
    int location = 0;
    for (int i = 0; i < componentEncodings.size(); i++) {
      byte[] contents = (byte[]) componentEncodings.elementAt(i);
      System.arraycopy(contents, 0, totalContents, location, contents.length);
      location = location + contents.length;
    }
    return totalContents;
  }

  public String toString() {
    return new String(super.toString());
  }

  /**
   * Fills a two-integer template and decodes 30 08 followed by 02 01 10 and 02 03 01 00 01;
   * looking up modulus in lower case still finds Modulus because names match ignoring case.
   */
  public static void main(String[] args) {
    Sequence seq = new Sequence("Sequence");
    ASN1Integer i1 = new ASN1Integer("PublicExponent");
    ASN1Integer i2 = new ASN1Integer("Modulus");
    seq.addElement(i1);
    seq.addElement(i2);
    byte[] contents = new byte[10];
    contents[0] = (byte) 0x30;
    contents[1] = (byte) 0x08;
    contents[2] = (byte) 0x02;
    contents[3] = (byte) 0x01;
    contents[4] = (byte) 0x10;
    contents[5] = (byte) 0x02;
    contents[6] = (byte) 0x03;
    contents[7] = (byte) 0x01;
    contents[9] = (byte) 0x01;
    seq.decode(contents);
    ASN1Object public_exponent = seq.getElement("PublicExponent");
    System.out.println("\nPublicExponent = " + public_exponent.getValue().toString());
    ASN1Object modulus = seq.getElement("modulus");
    System.out.println("\nModulus = " + modulus.getValue().toString());

    byte[] f = seq.getEncoded();
    for (int z = 0; z < f.length; z++) {
        System.out.print(
              Integer.toString(f[z] & 0xff, 16) + " ");
    }
    System.out.println("");
    
    return;
  }
}
