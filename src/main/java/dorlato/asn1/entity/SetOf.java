/*
 * Models an ASN.1 SET OF value: a list of child ASN1Object components, optionally limited to one
 * exact class. decode splits the content bytes into consecutive tag-length-value elements and
 * decodes each one into a new component. getContentEncoding encodes every component and joins the
 * encodings in ascending unsigned byte order, using compare. The components vector is shared by
 * setValue, getValue, addElement and both coding paths, so changing it changes what is encoded.
 */
package dorlato.asn1.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class SetOf extends BaseASN1Object implements Comparator {

	/**
	 * Holds the child ASN1Object instances in insertion order; the sorting is applied only to
	 * their encodings, never to this vector.
	 */
	private Vector components;

	/**
	 * When null, addElement accepts any class and decode turns each element into an Any.
	 */
	private Class componentType;

	public SetOf(String name) {

		super(name);

		components = new Vector();

		setTagClass((byte) 0);

		setTaggingMethod(0);

		// Universal tag 17 is the ASN.1 SET type; the value is constructed because its content is
		// a series of encoded elements.
		setType(17);

		setTagNumber(17);

		setConstructed(true);
	}

	public SetOf(String name, Object value) {

		super(name);

		components = new Vector();

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(17);

		setTagNumber(17);

		setConstructed(true);

		// A Class argument is used as the element type, and any other object supplies its own
		// runtime class; a null value throws NullPointerException here.
		if (value instanceof Class)
			this.componentType = (Class) value;
		else
			this.componentType = value.getClass();
	}

	/**
	 * Only a Vector replaces the components, and it is stored as the same object rather than a
	 * copy; any other value is ignored.
	 */
	public void setValue(Object value) {

		if (value instanceof Vector) {

			this.components = (Vector) value;
		}
	}

	public Object getValue() {

		return components;
	}

	public void addElement(ASN1Object element) {

		Class elementClass = element.getClass();

		// The check is an exact class match, so a subclass of componentType is dropped silently
		// instead of added.
		if (componentType == null || elementClass.equals(componentType))
			components.addElement(element);
	}

	public ASN1Object getElement(String name) {

		ASN1Object element;

		for (int i = 0; i < components.size(); i++) {

			element = (ASN1Object) components.elementAt(i);

			String elementName = element.getName();

			// Returns the first component whose name matches without regard to case; components
			// with no name are skipped, and null comes back when none match.
			if (elementName != null && elementName.equalsIgnoreCase(name))
				return element;
		}

		return null;
	}

	public void decode(byte[] bytes) {

		TagInfo tagInfo = getTagInfo(bytes, 0);

		setTagClass(tagInfo.tagClass);

		setTaggingMethod(tagInfo.tagMethod);

		setTagNumber(tagInfo.tagNumber);

		trace("Set.decode: " + this.toString());

		trace("Set.decode: tagInfo =\n" + tagInfo.toString() + "\n");

		// Component names are numbered from 1, so the children of "setOf" become "setOf.1",
		// "setOf.2" and so on.
		int startAtIdx = 1;

		int idx = tagInfo.contentIndex;

		while (idx < (tagInfo.contentIndex + tagInfo.contentLength)) {

			TagInfo tag = getTagInfo(bytes, idx);

			trace("SequenceOf.decode: " + this.getName()
					+ " decoding component specified by:\n" + tag.toString());

			try {

				// without a component type each component is kept as its encoding
				ASN1Object newComponent = componentType == null ? new Any()
						: (ASN1Object) componentType.newInstance();

				newComponent.setName(this.getName() + "." + startAtIdx++);

				trace("SequenceOf.decode: added component "
						+ newComponent.getName());

				// The component is added before it is decoded, so if decode throws, the set still
				// holds that component.
				addElement(newComponent);

				// The header length is added so the copy holds the whole element. For example,
				// tagIndex 2, contentIndex 4 and contentLength 3 copy 5 bytes starting at 2, and
				// idx then moves to 7.
				int length = tag.contentLength
						+ (tag.contentIndex - tag.tagIndex);

				byte[] content = new byte[length];

				System.arraycopy(bytes, tag.tagIndex, content, 0, length);

				newComponent.decode(content);

				trace("SequenceOf.decode: done: " + newComponent.toString());

			} catch (Exception e) {

				// Wraps both newInstance failures, for example a component class without a public
				// no-argument constructor, and decode failures from the child.
				throw new IllegalArgumentException("SetOf." + this.getName()
						+ ".decode: a component cannot be decoded", e);
			}

			idx = tag.contentIndex + tag.contentLength;
		}
	}

	protected byte[] getContentEncoding() {

		// An empty optional set returns null rather than an empty array.
		if (components.size() == 0 && isOptional())
			return null;

		Vector componentEncodings = new Vector(components.size());

		int len = 0, i;

		for (i = 0; i < components.size(); i++) {

			ASN1Object object = (ASN1Object) components.elementAt(i);

			byte[] contents = object.getEncoded();

			boolean inserted = false;

			// insert the encoding in ascending unsigned byte order
			for (int j = 0; j < i; j++) {

				byte[] contentsJ = (byte[]) componentEncodings.elementAt(j);

				int minLen;

				if (contents.length < contentsJ.length)
					minLen = contents.length;
				else
					minLen = contentsJ.length;

				boolean skip = false;

				for (int k = 0; k < minLen; k++) {

					// Masking with 0xff compares bytes as unsigned, so 0x80, which is -128 as a
					// byte, sorts after 0x7f.
					if ((((int) contents[k]) & 0x00ff) < (((int) contentsJ[k]) & 0x00ff)) {

						inserted = true;

						componentEncodings.insertElementAt(contents, j);

						break;
					} else if ((((int) contents[k]) & 0x00ff) > (((int) contentsJ[k]) & 0x00ff)) {

						skip = true;

						break;
					}
				}

				if (inserted)
					break;

				// When one array is a prefix of the other, the shorter one goes first.
				if (!inserted && !skip && contents.length < contentsJ.length) {

					inserted = true;

					componentEncodings.insertElementAt(contents, j);

					break;
				}
			}

			if (!inserted)
				componentEncodings.addElement(contents);

			len += contents.length;
		}

		byte[] totalContents = new byte[len];

		len = 0;

		// Sorting with compare puts the whole list in the final ascending order before the
		// encodings are joined.
		Collections.sort(componentEncodings, this);

		for (i = 0; i < componentEncodings.size(); i++) {

			byte[] contents = (byte[]) componentEncodings.elementAt(i);

			System.arraycopy(contents, 0, totalContents, len, contents.length);

			len += contents.length;
		}

		return totalContents;
	}

	public String toString() {

		return new String(super.toString());
	}

	/**
	 * Compares its two arguments for order. Returns a negative integer, zero,
	 * or a positive integer as the first argument is less than, equal to, or
	 * greater than the second.
	 * 
	 * @param o1
	 *            the first object to be compared.
	 * @param o2
	 *            the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 * @throws ClassCastException
	 *             if the arguments' types prevent them from being compared by
	 *             this Comparator.
	 */

	public int compare(Object o1, Object o2) {

		// Compares byte arrays by their first differing unsigned byte, and a prefix sorts before
		// the longer array. For example, {02 01 04} against {02 01 09} differs at index 2 and
		// gives -1, and {30} against {30 00} gives -1.
		byte[] b1 = (byte[]) o1;

		byte[] b2 = (byte[]) o2;

		int minLen;

		if (b1.length < b2.length)
			minLen = b1.length;
		else
			minLen = b2.length;

		for (int k = 0; k < minLen; k++) {

			if ((b1[k] & 0xff) < (b2[k] & 0xff))
				return -1;
			else if ((b1[k] & 0xff) > (b2[k] & 0xff))
				return 1;
		}

		return b1.length < b2.length ? -1 : b1.length > b2.length ? 1 : 0;
	}

	public boolean equals(Object obj) {
		return (obj instanceof Set);
	}

	public static void main(String[] args) {

		try {

			trace("SetOf.main: creating a new SetOf");

			SetOf setOf = new SetOf("setOf", Class
					.forName("dorlato.asn1.entity.ASN1Integer"));

			trace("SetOf.main: adding integers");

			setOf.addElement(new ASN1Integer("e1", "9"));

			setOf.addElement(new ASN1Integer("e2", "4"));

			trace("SetOf.main: decoding");

			byte[] encoded = setOf.getEncoded();

			for (int i = 0; i < encoded.length; i++) {

				// Integer.toString with radix 16 prints no leading zero, so the byte 0x04 shows as
				// "4".
				System.out.print(Integer.toString(((int) (encoded[i]) & 0x00ff),
						16)
						+ " ");
			}

			System.out.println("");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
