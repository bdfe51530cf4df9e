package dorlato.asn1.entity;

import java.math.BigInteger;

/**
 * Decodes an ASN.1 Enumerated type
 */
public class Enumerated
	extends BaseASN1Object {
	private BigInteger defaultValue;
	private BigInteger value;

	/**
	 * Constructor
	 *
	 */
	public Enumerated() {
		super("");
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(10);
		setTagNumber(10);
	}
	/**
	 * Creates an ASN Enumerated object with the given name
	 * 
	 * @param 	name - Name of this object
	 */
	public Enumerated(
		String name) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(10);
		setTagNumber(10);
	}
	/**
	 * Creates an ASN Enumerated object with the given name and value
	 * 
	 * @param 	name - 		Name of this object
	 * @param 	value - 	Initial value for this object
	 */
	public Enumerated(
		String name,
		Object value) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(10);
		setTagNumber(10);
		setValue(value);
	}
	/**
	 * Sets the value of the object from a BigInteger or a decimal String.
	 * Other types are ignored.
	 * 
	 * @param  value - new value 
	 */
	@Override
	public void setValue(
		Object value) {
		if(value instanceof BigInteger) {
			this.value = (BigInteger)value;
		}
		else if(value instanceof String) {
			this.value = new BigInteger((String)value);
		}
	}
	/**
	 * Returns the current value
	 * 
	 * @return BigInteger
	 */
	@Override
	public Object getValue() {
		if(this.value != null) {
			return value;
		}
		else if(this.defaultValue != null) {
			return defaultValue;
		}
		else {
			return null; 
		}
	}
	/**
	 * Method to set the default value for this ASN.1 object
	 * 
	 * @param value the default value
	 */
	@Override
	public void setDefaultValue(
		Object value) {
		if(value instanceof BigInteger) {
			this.defaultValue = (BigInteger)value;
		}
		if(value instanceof String) {
			this.defaultValue = new BigInteger((String)value);
		}
	}
	/**
	 * Method to get the default value for this object from the perspective of
	 * encoding
	 * 
	 * @return The value to send out on encoding if a different value has not
	 * yet been explicitly set
	 */
	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
	/**
	 * Indicates whether this object is set to its default value or not
	 * 
	 * @return True if the object is set to its default value, false otherwise
	 */
	@Override
	public boolean isDefaultValue() {
		if(defaultValue == null) {
			return false;
		}
		else if((value == null) && (defaultValue != null)) {
			return true;
		}
		else if((value != null) && (defaultValue != null)) {
			if(value.equals(defaultValue)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * Method to decode data for this object
	 * 
	 * @param data - encoded ByteArray containing data for the ASN object
	 */
	@Override
	public void decode(
		byte[] data) {
		TagInfo tagInfo;
		byte [] byteArray;
		
		tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);
		byteArray = new byte[tagInfo.contentLength];
		System.arraycopy(data, tagInfo.contentIndex, byteArray, 0, tagInfo.contentLength);
        value = new BigInteger(byteArray);
	}
	/**
	 * Method to get any content encodings. Subclasses should override
	 * this method
	 * 
	 * @return The byte array containing the content encoding
	 */
	@Override
	protected byte[] getContentEncoding() {
        return value.toByteArray();
	}
	/**
	 * Prints out a string representation of the object
	 */
	@Override
	public String toString() {
		String s;
		
		s = super.toString();
		if(value != null) {
			s = new String(s + " value = " + value.toString());
		}
		else {
			s = new String(s);
		}
		return s;
	}
	/**
	 * Test code
	 */
	public static void main(
		String args[]) {
		byte[] data;
		byte[] data2;
		byte[] data3;
		Enumerated oInteger;
		byte[] encoding;
		int index;
		byte[] byteArray;
		BigInteger bigInt;

		data = new byte[3];
		data[0] = (byte)0x02;	// TAG
		data[1] = (byte)0x01;	// LENGTH
		data2 = new byte[4];
		data2[0] = (byte)0x02;	// TAG
		data2[1] = (byte)0x02;	// LENGTH
		data2[3] = (byte)128;
		data3 = new byte[] { };
		
		oInteger = new Enumerated("TestInteger");
		oInteger.decode(data);
		System.out.println(oInteger.toString());

		oInteger.decode(new byte[] { });
		System.out.println(oInteger.toString());

		oInteger.decode(new byte[] { });
		System.out.println(oInteger.toString());

		oInteger.decode(data2);
		System.out.println(oInteger.toString());

		oInteger.decode(new byte[] { });
		System.out.println(oInteger.toString());

		encoding = oInteger.getEncoded();
		for(index = 0; index < encoding.length; index++) {
			System.out.println(Integer.toString(encoding[index] & 0xFF, 16));
		}
		oInteger.decode(data3);
		System.out.println(oInteger.toString());
		encoding = oInteger.getEncoded();
		for(index = 0; index < encoding.length; index++) {
			System.out.println(Integer.toString(encoding[index] & 0xFF, 16));
		}
		if(args.length > 0) {
			bigInt = new BigInteger(args[0]);
			byteArray = bigInt.toByteArray();
			System.out.println(Integer.toString(byteArray.length));
			for(index = 0; index < byteArray.length; index++) {
				System.out.println(Integer.toString(byteArray[index]));
			}
			return;
		}
	}
  }  /* end of class Enumerated */
