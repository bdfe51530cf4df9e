/*
 * Models an ASN.1 BMPString holding a Java String whose content bytes are the string in UTF-16BE.
 * That is two bytes per character in the basic plane, so "Test string" gives 22 content bytes.
 * decode reads the content range that getTagInfo reports, and getContentEncoding writes it back
 * the same way.
 */
package dorlato.asn1.entity;

public class BMPString extends BaseASN1Object {
	private String value;
	
	public BMPString(String name) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(BMPString);
		setTagNumber(BMPString);
	}
	
	public BMPString(String name, Object value) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(BMPString);
		setTagNumber(BMPString);
		setValue(value);
	}
	
	/**
	 * Non-String values, including null, are ignored and leave the current value.
	 */
	public void setValue(Object value) {
		if (value instanceof String) {
			this.value = (String)value;
		}
	}
	
	public Object getValue() {
		return this.value;
	}
	
	public void decode(byte data[]) {
		TagInfo tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);
		setType(BMPString);
		this.value = new String(data, tagInfo.contentIndex, tagInfo.contentLength, java.nio.charset.StandardCharsets.UTF_16BE);
	}
	
	protected byte[] getContentEncoding() {
		return this.value.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
	}
	
	public String toString() {
		// Returns the bare string when set, without the base class description.
		return (this.value != null ? this.value : new String(super.toString()));
	}
	
	
	
	public static void main(String[] args) {
		BMPString i = new BMPString("TestBMPString", "Test string");
		System.out.println(i.toString());
		byte[] a = i.getEncoded();
		for (int z = 0; z < a.length; z++) {
			System.out.println(Integer.toString(a[z] & 0x00ff, 16));
		}
	}
}
