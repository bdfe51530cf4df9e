/*
 * Holds a text value carried as UTF-8 content. decode reads the same content twice, as UTF-8 into
 * value and as KSC5601 into value2, while getContentEncoding writes only value back. value2 is set
 * only by decode and is exposed through getValue2.
 */
package dorlato.asn1.entity;

public class UTF8String extends BaseASN1Object {

	private String value, value2;

	public UTF8String() {

		this("uTF8String");
	}

	public UTF8String(String name) {

		super(name);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(12);

		setTagNumber(12);
	}

	public UTF8String(String name, Object value) {

		super(name);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(12);

		setTagNumber(12);

		setValue(value);
	}

	/**
	 * Non-String values are ignored and the previous text stays.
	 */
	public void setValue(Object value) {

		if (value instanceof String) {

			try {

				this.value = (String) value;

			} catch (Exception e) {

				this.value = null;
			}
		}
	}

	public Object getValue() {

		return this.value;
	}

	public Object getValue2() {

		return this.value2;
	}

	public void decode(byte[] bytes) {

		TagInfo tagInfo = getTagInfo(bytes, 0);

		setTagClass(tagInfo.tagClass);

		setTaggingMethod(tagInfo.tagMethod);

		setTagNumber(tagInfo.tagNumber);

		setType(12);

		try {

			value = new String(bytes, tagInfo.contentIndex,
					tagInfo.contentLength, "UTF8");

			// the same content read as Korean KSC5601
			value2 = new String(bytes, tagInfo.contentIndex,
					tagInfo.contentLength, "KSC5601");

		} catch (Exception e) {

			// If a charset is unsupported the trace is printed; value may already be replaced
			// while value2 keeps its earlier content.
			e.printStackTrace();
		}
	}

	protected byte[] getContentEncoding() {

		byte[] res;

		try {

			// A null value throws inside the try, so the method returns null instead of
			// propagating an exception.
			res = value.getBytes("UTF8");

		} catch (Exception e) {

			res = null;
		}

		return res;
	}

	public String toString() {

		return (value != null ? value : new String(super.toString()));
	}

	public static void main(String[] args) {

		UTF8String s = new UTF8String("TestUTF8String", "\ufffd\u0471\ufffd");

		System.out.println(s.toString());

		byte[] encoded = s.getEncoded();

		for (int i = 0; i < encoded.length; i++)
			System.out.println(Integer.toString(((int) encoded[i]) & 0x00ff, 16));
	}

}
