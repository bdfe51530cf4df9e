/*
 * Models a constructed element whose named components are filled by tag matching on decode and
 * written out with their encodings sorted by leading byte. Callers first add components with
 * addElement. decode then walks each embedded tag-length-content element and hands it to the first
 * component whose tag matches, while getEncoded relies on getContentEncoding to gather and order
 * the components' own encodings. The components vector is the only state and is shared with
 * callers through getValue and setValue. The class is its own Comparator for ordering those
 * encodings.
 */
package dorlato.asn1.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Set extends BaseASN1Object implements Comparator {

	/**
	 * Holds ASN1Object components in insertion order; decode tries them in this order and
	 * getElement returns the first name match.
	 */
	private Vector components;

	/**
	 * All three constructors set the same tag class, tagging method, type 17, tag number 17 and
	 * constructed flag; decode later overwrites class, method and number with what the input
	 * carries.
	 */
	public Set() {

		super();

		components = new Vector();

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(17);

		setTagNumber(17);

		setConstructed(true);
	}

	public Set(String name) {

		super(name);

		components = new Vector();

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(17);

		setTagNumber(17);

		setConstructed(true);
	}

	public Set(String name, Object value) {

		super(name);

		components = new Vector();

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(17);

		setTagNumber(17);

		setConstructed(true);

		setValue(value);
	}

	/**
	 * Anything other than a Vector is ignored and the current components stay; a Vector is taken
	 * by reference, so later changes by the caller show up here.
	 */
	public void setValue(Object value) {

		if (value instanceof Vector) {

			this.components = (Vector) value;
		}
	}

	/**
	 * Returns the live vector itself, so callers can change the components through it.
	 */
	public Object getValue() {

		return components;
	}

	public void addElement(ASN1Object element) {

		components.addElement(element);
	}

	/**
	 * Matching ignores case, so "modulus" finds a component named "Modulus"; components with a
	 * null name are skipped, and null is returned when nothing matches.
	 */
	public ASN1Object getElement(String name) {

		ASN1Object element;

		for (int i = 0; i < components.size(); i++) {

			element = (ASN1Object) components.elementAt(i);

			String elementName = element.getName();

			if (elementName != null && elementName.equalsIgnoreCase(name))
				return element;
		}

		return null;
	}

	/**
	 * Components must be added beforehand, since decode only fills existing ones and never creates
	 * any; embedded elements that match no component are skipped.
	 */
	public void decode(byte[] bytes) {

		TagInfo tagInfo = getTagInfo(bytes, 0);

		setTagClass(tagInfo.tagClass);

		setTaggingMethod(tagInfo.tagMethod);

		setTagNumber(tagInfo.tagNumber);

		trace("Set.decode: " + this.toString());

		trace("Set.decode: tagInfo =\n" + tagInfo.toString() + "\n");

		TagInfo tag;
		// Each step jumps to the end of the current element's content, so idx moves from one
		// embedded element to the next until it reaches the end of the parent's content.
		for (int idx = tagInfo.contentIndex; idx < (tagInfo.contentIndex + tagInfo.contentLength); idx = tag.contentIndex
				+ tag.contentLength) {

			tag = getTagInfo(bytes, idx);

			trace("Set.decode: x =\n" + tag.toString());

			for (int i = 0; i < components.size(); i++) {

				ASN1Object comp = (ASN1Object) components.elementAt(i);

				trace("Set.decode: checking for\tmatch: " + comp.toString());

				// a component with tag number 0 accepts any tag
				if (comp.getTagNumber() == 0
						|| (comp.getTagClass() == tag.tagClass && comp
								.getTagNumber() == tag.tagNumber)) {

					trace("Set.decode: setting the value of " + comp.getName()
							+ "\n");

					// The slice runs from the tag byte to the end of the content, so the component
					// gets a whole element it can parse with its own getTagInfo; for a tag at
					// index 2 with content at index 4 and length 1, length is 1 + 2 = 3.
					int length = tag.contentLength
							+ (tag.contentIndex - tag.tagIndex);

					byte[] content = new byte[length];

					System
							.arraycopy(bytes, tag.tagIndex, content, 0, length);

					comp.decode(content);

					// Breaking keeps a later component with the same tag, or one with tag number
					// 0, from also taking this element.
					break;
				}
			}
		}
	}

	/**
	 * Optional components that are at their default value or have no encoding are left out; every
	 * other component must give a non-null encoding because its length is summed. The kept
	 * encodings are sorted and then concatenated.
	 */
	protected byte[] getContentEncoding() {

		Vector componentEncodings = new Vector(components.size());

		int len = 0, i;

		for (i = 0; i < components.size(); i++) {

			ASN1Object object = (ASN1Object) components.elementAt(i);

			if (object.isOptional() && object.isDefaultValue()) {

				trace("Set.getContentEncoding: " + object.getName()
						+ " is optional and has default value, not included in the encoding");

				continue;
			}

			byte[] contents = object.getEncoded();

			if (contents == null && object.isOptional()) {

				trace("Set." + this.getName() + ".getContentEncoding: "
						+ object.getName()
						+ " is optional and has no value, not included in the encoding");

				continue;
			}

			componentEncodings.addElement(contents);

			len += contents.length;
		}

		byte[] totalContents = new byte[len];

		len = 0;

		// Collections.sort is stable, so components whose encodings share a leading byte keep the
		// order in which they were added.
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

		byte[] b1 = (byte[]) o1;

		// Both arguments must be non-empty byte arrays. Masking makes the bytes unsigned: 0x02
		// against 0x30 gives -1, and 0xA0 against 0x02 gives 1, where a signed comparison would
		// put 0xA0 first.
		byte[] b2 = (byte[]) o2;

		// encodings are ordered by their leading tag byte only
		return (b1[0] & 0xff) < (b2[0] & 0xff) ? -1 : b1[0] == b2[0] ? 0 : 1;
	}

	/**
	 * Any Set equals any other Set, whatever its components.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Set);
	}

	/**
	 * Demonstration: decodes a hand-built ten-byte buffer into two named integer components,
	 * prints them looked up by name, then re-encodes the set and prints its bytes in hex.
	 */
	public static void main(String[] args) {

		Set seq = new Set("Set");

		ASN1Integer exponent = new ASN1Integer("PublicExponent");

		ASN1Integer modulusInt = new ASN1Integer("Modulus");

		seq.addElement(exponent);

		seq.addElement(modulusInt);

		byte[] contents = new byte[10];

		contents[0] = 0x30;

		contents[1] = (byte) 8;

		contents[2] = (byte) 2;

		contents[3] = (byte) 1;

		contents[4] = (byte) 0x10;

		contents[5] = (byte) 2;

		contents[6] = (byte) 3;

		contents[7] = (byte) 1;

		contents[9] = (byte) 1;

		seq.decode(contents);

		ASN1Object publicExponent = (ASN1Object) seq.getElement("PublicExponent");

		System.out.println("\nPublicExponent = "
				+ publicExponent.getValue().toString());

		ASN1Object modulus = (ASN1Object) seq.getElement("modulus");

		System.out
				.println("\nModulus =\t" + modulus.getValue().toString());

		byte[] encoded = seq.getEncoded();

		for (int i = 0; i < encoded.length; i++) {

			System.out.print(Integer.toString(((int) encoded[i]) & 0x00ff, 16)
					+ "\t");
		}

		System.out.println("");
	}

}
