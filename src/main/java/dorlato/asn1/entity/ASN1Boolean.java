/*
 * Models an ASN.1 BOOLEAN holding a Java boolean and a default, both false at first. Values come
 * from a Boolean or a string through setValue, or from encoded bytes through decode. They leave as
 * a single content byte from getContentEncoding, which the base class's encoding uses.
 */
package dorlato.asn1.entity;

public class ASN1Boolean extends BaseASN1Object {
	private boolean value = false;
	private boolean defaultValue = false;
	
	public ASN1Boolean(String name) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(BOOLEAN);
		setTagNumber(BOOLEAN);
	}
	
	public ASN1Boolean(String name, Object value) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(BOOLEAN);
		setTagNumber(BOOLEAN);
		setValue(value);
	}
	
	/**
	 * Accepts only Boolean or String; any other type, including null, leaves the value unchanged.
	 * A string is true only when it equals "true" ignoring case, so "yes" gives false.
	 */
	public void setValue(Object value) {
		if (value instanceof Boolean) {
			this.value = ((Boolean)value).booleanValue();
		}
		if (value instanceof String) {
			this.value = Boolean.valueOf((String)value).booleanValue();
		}
	}
	
	public Object getValue() {
		return new Boolean(this.value);
	}
	
	public void setDefaultValue(Object value) {
		if (value instanceof Boolean) {
			this.defaultValue = ((Boolean)value).booleanValue();
		}
		if (value instanceof String) {
			this.defaultValue = Boolean.valueOf((String)value).booleanValue();
		}
	}
	
	public Object getDefaultValue() {
		return new Boolean(this.defaultValue);
	}
	
	/**
	 * Compares the current value to the default; with nothing set both are false, so a fresh
	 * instance reports true.
	 */
	public boolean isDefaultValue() {
		return (this.value == this.defaultValue); 
	}

	public void decode(byte data[]) {
		TagInfo tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);
		
		// Any nonzero content byte reads as true; only the first content byte is examined.
		if (data[tagInfo.contentIndex] != 0) {
			this.value = true;
		} else {
			this.value = false;
		}
	}
	
	protected byte[] getContentEncoding() {
		byte x[] = new byte[1];
		// True is written as 0xff and false as 0x00, so the content is always one byte.
		if (this.value == true) {
			x[0] = (byte)0xff;
		} else {
			x[0] = 0x00;
		}
		return x;
	}
	
	public String toString() {
		return new String(super.toString() + 
              				" " + value);
	}
	
	
	
	public static void main(String[] args) {
		ASN1Boolean i = new ASN1Boolean("boolean", Boolean.valueOf("true"));
		System.out.println(i.toString());
		byte[] a = i.getEncoded();
		for (int z = 0; z < a.length; z++) {
			System.out.println(Integer.toString(a[z] & 0x00ff, 16));
		}
	}
}
