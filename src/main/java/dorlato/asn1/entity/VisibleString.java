/*
 * Holds a string stored as the content bytes of a VisibleString element and converts it both ways
 * with the platform default charset. decode takes the tag fields from the input and resets the
 * type to 26.
 */
package dorlato.asn1.entity;

public class VisibleString extends BaseASN1Object {

	private String value;

	public VisibleString(String name) {

		super(name);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(26);

		setTagNumber(26);
	}

	public VisibleString(String name, Object value) {

		super(name);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(26);

		setTagNumber(26);

		setValue(value);
	}

	/**
	 * Non-String values are ignored and the previous string stays.
	 */
	public void setValue(Object value) {

		if (value instanceof String) {

			this.value = (String) value;
		}
	}

	public Object getValue() {

		return value;
	}

	public void decode(byte[] bytes) {

		TagInfo tagInfo = getTagInfo(bytes, 0);

		setTagClass(tagInfo.tagClass);

		setTaggingMethod(tagInfo.tagMethod);

		setTagNumber(tagInfo.tagNumber);

		setType(26);

		value = new String(bytes, tagInfo.contentIndex, tagInfo.contentLength);
	}

	protected byte[] getContentEncoding() {

		// Uses the default charset, so characters it cannot represent do not survive a round trip;
		// value must be set before encoding.
		return value.getBytes();
	}

	public String toString() {

		return (value != null ? value : new String(super.toString()));
	}

	public static void main(String[] args) {

		VisibleString s = new VisibleString("TestVisibleString", "Test string");

		System.out.println(s.toString());

		byte[] encoded = s.getEncoded();

		for (int i = 0; i < encoded.length; i++)
			System.out.println(Integer.toString(((int) encoded[i]) & 0x00ff, 16));
	}

}
