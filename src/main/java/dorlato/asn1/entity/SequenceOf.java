/*
 * Models a homogeneous list (universal tag 16, constructed) whose elements all share one class,
 * given at construction either as a Class or as an example object. decode creates one fresh
 * element per encoded component, through that class's no-argument constructor or as Any when no
 * class is set, names it after the list with a running number, appends it and lets it decode its
 * own slice. getContentEncoding concatenates the elements' full encodings; an empty list yields
 * null when optional, so an enclosing Sequence can drop it.
 */
package dorlato.asn1.entity;

import java.util.Vector;

/**
 * Tag Class: Universal
 * Tag Number: 16
 * Constructed Type
 */
public class SequenceOf extends BaseASN1Object {

  protected Vector components;

  /**
   * The exact class every element must have; it is null when built with a name only, which lets
   * any element in.
   */
  private Class componentType;

  /** Constructs a new SequenceOf. */
  public SequenceOf(String n) {
    super(n);
    components = new Vector();
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(16);
    setTagNumber(16);
    setConstructed(true);
  }

  /** Constructs a new SequenceOf with the supplied name and value. */
  public SequenceOf(String n, Object v) {
    super(n);
    components = new Vector();
    setTagClass((byte) 0);
    setTaggingMethod(0);
    setType(16);
    setTagNumber(16);
    setConstructed(true);
    if (v instanceof Class) {
      componentType = (Class) v;
    } else {
      // Any value that is not a Class fixes the element class to that value's own class.
      componentType = v.getClass();
    }
  }

  public void setValue(Object v) {
    if (v instanceof Vector)
      components = (Vector) v;
  }

  public Object getValue() {
    return components;
  }

  /**
   * Elements whose class is not exactly componentType are dropped without notice; subclasses do
   * not qualify.
   */
  public void addElement(ASN1Object o) {
    Class x = o.getClass();
    if (componentType == null || x.equals(componentType))
      components.addElement(o);
  }

   protected void setUpElements() {
   }

  public ASN1Object getElement(String name) {
    if (components != null) {
      for (int i = 0; i < components.size(); i++) {
        ASN1Object tempObj = (ASN1Object) components.elementAt(i);
        String tempName = tempObj.getName();
        if (tempName != null) {
          if (tempName.equalsIgnoreCase(name)) {
            return tempObj;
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

    trace("SequenceOf." + getName() + ".decode: " + toString());
    trace("SequenceOf." + getName() + ".decode: tagInfo =\n" + tempTag.toString() + "\n");

    // Element names count from 1, giving the list's name followed by .1, .2 and so on.
    int x = 1;
    int y = tempTag.contentIndex;
    while (y < (tempTag.contentIndex + tempTag.contentLength)) {
      TagInfo tempTag2 = getTagInfo(encodedData, y);
      trace("SequenceOf." + getName() + ".decode: decoding component specified by:\n" + tempTag2.toString());
      try {
        // without a component type each component is kept as its encoding
        ASN1Object newComponent = componentType == null ? new Any() : (ASN1Object) componentType.newInstance();
        // New elements are appended to whatever the list already holds, since decode does not
        // clear it first.
        newComponent.setName(getName() + "." + x++);
        trace("SequenceOf." + getName() + ".decode: added component " + newComponent.getName());
        addElement(newComponent);
        if (tempTag2.tagIndex < 0 || tempTag2.contentIndex < tempTag2.tagIndex
            || tempTag2.contentLength < 0
            || tempTag2.contentLength > encodedData.length - tempTag2.contentIndex) {
          throw new IllegalArgumentException("SequenceOf." + getName() + ".decode: invalid content length");
        }
        byte[] newEncodedData = new byte[tempTag2.contentIndex - tempTag2.tagIndex + tempTag2.contentLength];
        // y briefly holds this element's full length, header plus content, for the copy; it is
        // reset to the next component's offset after the try block.
        y = tempTag2.contentIndex - tempTag2.tagIndex + tempTag2.contentLength;
        System.arraycopy(encodedData, tempTag2.tagIndex, newEncodedData, 0, y);
        newComponent.decode(newEncodedData);
        trace("SequenceOf." + getName() + ".decode: done: " + newComponent.toString());
      } catch (Exception e) {
        // Any failure, including instantiation errors, is rethrown as IllegalArgumentException
        // with the cause attached.
        throw new IllegalArgumentException("SequenceOf." + getName() + ".decode: a component cannot be decoded", e);
      }
      y = tempTag2.contentIndex + tempTag2.contentLength;
    }
  }

  protected byte[] getContentEncoding() {
    int numComponents = components.size();
    Vector componentEncodings = new Vector(numComponents);
    int totalContentLength = 0;
    // An empty list encodes to no content, or to null when optional so the parent leaves it out.
    if (numComponents == 0)
      return isOptional() ? null : new byte[0];
    for (int i = 0; i < numComponents; i++) {
      ASN1Object component = (ASN1Object) components.elementAt(i);
      // Each element contributes its complete encoding, not only its content, to the list body.
      byte[] contents = component.getEncoded();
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

  public static void main(String[] args) {
    try {
      trace("SequenceOf.main: creating a new SequenceOf");
      // Builds a list of two integers and prints its encoding in hex.
      SequenceOf x = new SequenceOf("sequenceOf", Class.forName("dorlato.asn1.entity.ASN1Integer"));
      trace("SequenceOf.main: adding integers");
      x.addElement(new ASN1Integer("", "9"));
      x.addElement(new ASN1Integer("", "4"));
      trace("SequenceOf.main: decoding");
      byte[] f = x.getEncoded();
      for (int z = 0; z < f.length; z++) {
          System.out.print(
                Integer.toString(f[z] & 0xff, 16) + " ");
      }
      System.out.println("");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return;
  }
}
