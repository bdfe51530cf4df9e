package dorlato.asn1.entity;

import java.math.BigInteger;

/**
 * This class encodes and decodes the ASN.1 BIT STRING data type
 * @see java.math.BigInteger
 */
public class BitString
	extends BaseASN1Object {
	protected byte []	value;
	protected int padBits = 0;

	public BitString() {
		super();
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(3);
		setTagNumber(3);
	}
	/**
	 * Creates an ASN BitString object with the given name
	 * 
	 * @param 	name - For this object
	 */
	public BitString(
		String name) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(3);
		setTagNumber(3);
	}
	/**
	 * Creates an ASN BitString object with the given name and value
	 * 
	 * @param 	name - 			For this object
	 * @param 	value - 		Initial value for this object
	 */
	public BitString(
		String name,
		Object value) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(3);
		setTagNumber(3);
		if(value instanceof byte[]) {
			setValue(value);
		}
	}
	/**
	 * Sets the value of the object. The byte array is not checked for
	 * length or validity before assignment.
	 * 
	 * @param  value - new value assumed (by byte array assignment) 
	 */
	@Override
	public void setValue(
		Object value) {
		this.value = (byte [])value;
	}
	/**
	 * Returns the current value
	 * 
	 * @return The current value
	 */
	@Override
	public Object getValue() {
		return this.value;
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

		tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);
		padBits = 0xFF & data[tagInfo.contentIndex];
		this.value = new byte[tagInfo.contentLength-1];
		System.arraycopy(data, tagInfo.contentIndex + 1, this.value, 
				0, tagInfo.contentLength-1);
	}
	/**
	 * Method to get the content encoding: the pad-bit count followed
	 * by the value
	 * 
	 * @return The content encoding, or null if no value is set
	 */
	@Override
	protected byte[] getContentEncoding() {
		byte [] x;
		
		if(value == null) {
			trace("BitString." + getName() + ".getContentEncoding: value not set, returning null");
			x = null;
		}
		else {
			x = new byte[value.length+1];
			x[0] = (byte)padBits;
			System.arraycopy(value, 0, x, 1, value.length);
			trace("BitString." + getName() + ".getContentEncoding: returning a " + x.length + " length byte array");
		}
		return x;
	}
	/**
	 * Prints out a string representation of the object
	 */
	@Override
	public String toString() {
		String s;
		
		s = super.toString();
		if(value != null) {
			s = new String(s + " length =\t" + value.length);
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
		BitString oString;
		int index;
		
		data = new byte[8];
		data[0] = (byte)0x04;	// TAG
		data[1] = (byte)0x06;	// LENGTH
		data[2] = (byte)0x64;	// 'd'
		data[3] = (byte)0x61;	// 'a'
		data[4] = (byte)0x74;	// 't'
		data[5] = (byte)0x69;	// 'i'
		data[6] = (byte)0x64;	// 'd'
		
		oString = new BitString("TestBitString");
		oString.decode(data);
		System.out.println(oString.toString());
		data = oString.getEncoded();
		for(index = 0; index < data.length; index++) {
			System.out.println(Integer.toString(data[index] & 0xFF, 16));
		}
	}
    public boolean[] getBooleanArray() {
    int bitMax = value.length * 8 - padBits;
    int byteMax = (bitMax + 7)/8;
    boolean[] con = new boolean[bitMax];
    int byteNo, bitNo, conN;
    byte aByte;
    conN = 0;

    for (byteNo = 0; byteNo < byteMax; byteNo++)
    {
        aByte = value[byteNo];
        for (bitNo = 0; bitNo < 8 && conN < bitMax; bitNo++, conN++)
            if (0 != (aByte & (1 << (7 - bitNo))))
                con[conN] = true;
            else{
                    con[conN] = false;
            }
    }
    return con;
  }

    public static byte[] getBitStringByBooleanArray(boolean con[])
  {
    BigInteger bi = new BigInteger("0");
    int i;
    for (i = 0; i < con.length; i++)
        if (con[i]){
            // Element i maps to bit (con.length - i), so the first
            // element ends up as the most significant bit
            bi = bi.setBit(con.length - i);
        }
    // Shift out the trailing zero bits
    int lowestSetBit = bi.getLowestSetBit();
    bi = bi.shiftRight( lowestSetBit);

    // Pad on the right to a whole number of octets; with no bit set, no bits remain
    int bitLength = lowestSetBit < 0 ? 0 : con.length - (lowestSetBit  -1);
    int shiftLength = 8 - bitLength % 8;
    if (shiftLength == 8) shiftLength = 0;
    bi = bi.shiftLeft( shiftLength );
    byte [] result = bi.toByteArray();
    if ( result[0] == 0) {// drop the sign byte
        byte [] temp = new byte[result.length - 1];
        System.arraycopy(result, 1, temp, 0, temp.length);
        result = temp;
    }
    // Put back the leading zero octets that toByteArray leaves out
    byte [] padded = new byte[(bitLength + shiftLength) / 8];
    System.arraycopy(result, 0, padded, padded.length - result.length, result.length);
    result = padded;
    byte [] t = new byte[result.length+3];
    // T = 3, L = content length, V = pad bit count followed by the bits
    t[0] = 3;
    t[1] = (byte)(result.length+1);
    t[2] = (byte)(shiftLength);
    System.arraycopy(result,0,t,3,result.length);
   return t;
  }

}  /* end class BitString */
