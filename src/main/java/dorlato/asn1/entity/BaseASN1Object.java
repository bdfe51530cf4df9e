package dorlato.asn1.entity;

import java.math.BigInteger;

/**
 * This is the base class for encoding and decoding ASN.1 object data
 */
abstract class BaseASN1Object
	implements ASN1Object {
	/**
	 * Enables trace output
	 */
	private static final boolean DEBUG = false;
	/**
	 * The class of the current tag
	 */
	protected byte tagClass = (byte)0;
	/**
	 * The tagging method (EXPLICIT, IMPLICIT) for this ASN type
	 */
	protected int tagMethod = 0;
	/**
	 * The number to use in the tag, if different from the type
	 */
	protected int tagNumber = -1;
	/**
	 * The type of this ASN object
	 */
	protected int type = -1;
	/**
	 * Indicates whether this object is constructed or not
	 */
	protected boolean constructed = false;
	/**
	 * Indicates whether this object is optional or not
	 */
	protected boolean optional = false;
	/**
	 * Indicates that the test to see if the calculated length of the message
	 * will match the stated length of the data should be skipped. Some data
	 * is buggy or just seems to be inconsistent in how they calculate the
	 * length of the message
	 */
	protected boolean skipTagTest;
	/**
	 * The name of this object
	 */
	private String name;

	/**
	 * Constructor
	 *
	 */
	public BaseASN1Object() {
	}

	/**
	 * Constructor
	 *
	 * @param name - the name of the component
	 */
	public BaseASN1Object(
		String name) {
		this.name = name;
	}

	/**
	 * Constructor
	 *
	 * @param name - the name of the component
	 * @param value - the initial value to set
	 */
	public BaseASN1Object(
		String name,
		Object value) {
		this.name = name;
		setValue(value);
	}

	/**
	 * Sets the name of the component
	 *
	 * @param name - the name of the component
	 */
	@Override
	public void setName(
		String name) {
		this.name = name;
	}
	/**
	 * Returns the name of the component
	 *
	 * @return name of the component
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * Sets the tag class
	 *
	 * @param tagClass - new tag class
	 */
	@Override
	public void setTagClass(
		byte tagClass) {
		this.tagClass = tagClass;
	}
	/**
	 * 
	 * Returns the tag class
	 * 
	 * @return tag class
	 */
	@Override
	public byte getTagClass() {
		return tagClass;
	}
	/**
	 * 
	 * Sets the tagging method
	 * 
	 * @param method - the tagging method
	 */
	@Override
	public void setTaggingMethod(int method) {
		tagMethod = method;
	}
	/**
	 * 
	 * Returns the tagging method
	 * 
	 * @return tagging method
	 */
	@Override
	public int getTaggingMethod() {
		return tagMethod;
	}
	/**
	 * 
	 * Indicates whether the current tagging method is IMPLICIT
	 * 
	 * @return True if the tagging method is implicit, false otherwise
	 */
	@Override
	public boolean isImplicitlyTagged() {
		return (tagMethod == 1);
	}
	/**
	 * 
	 * Indicates whether the current tagging method is EXPLICIT
	 * 
	 * @return True if the tagging method is explicit, false otherwise
	 */
	@Override
	public boolean isExplicityTagged() {
		return (tagMethod == 2);
	}
	/**
	 * 
	 * Sets the tag number
	 * 
	 * @param tagNumber - new tag number
	 */
	@Override
	public void setTagNumber(
		int tagNumber) {
		this.tagNumber = tagNumber;
	}
	/**
	 * 
	 * Returns the current tag number
	 * 
	 * @return tag number
	 */
	@Override
	public int getTagNumber() {
		return tagNumber;
	}
	/**
	 * 
	 * Sets the type for this object
	 * 
	 * @param objectType - code for new type
	 */
	@Override
	public void setType(
		int objectType) {
		this.type = objectType;
	}
	/**
	 * 
	 * Returns the type of this object
	 * 
	 * @return the type
	 */
	@Override
	public int getType() {
		return type;
	}
	/**
	 * 
	 * Sets the construction status for this object
	 * 
	 * @param flag - true for constructed, false for not
	 */
	@Override
	public void setConstructed(
		boolean flag) {
		this.constructed = flag;
	}
	/**
	 * 
	 * Indicates whether this object is constructed or not
	 * 
	 * @return True if constructed, false otherwise
	 */
	@Override
	public boolean isConstructed() {
		return constructed;
	}
	/**
	 * 
	 * Sets the optionality of this object
	 * 
	 * @param flag - true for optional, false for not
	 */
	@Override
	public void setOptional(
		boolean flag) {
		this.optional = flag;
	}
	/**
	 * 
	 * Indicates whether this object is optional or not
	 * 
	 * @return True if optional, false otherwise
	 */
	@Override
	public boolean isOptional() {
		return optional;
	}
	@Override
	public void setDefaultValue(
		Object value) {
		// This method deliberately does nothing, subclasses should override
	}
	/**
	 * Default implementation of method to get the default value for the object
	 * from the perspective of encoding
	 *
	 * @return The value to send out on encoding if a different value has not
	 * yet been explicitly set. Default implementation is to return the
	 * current value.
	 */
	@Override
	public Object getDefaultValue() {
		return getValue();
	}
	/**
	 * Indicates whether this object is set to its default value or not.
	 *
	 * @return True if the object is set to its default value, false otherwise
	 */
	@Override
	public boolean isDefaultValue() {
		return false;
	}
	/**
	 * 
	 * Method to decode data for this object. Default implementation does
	 * nothing.
	 * 
	 * @param data - encoded ByteArray containing data for the ASN object
	 */
	@Override
	public void decode(
		byte[] data) {
	}
	/**
	 * 
	 * Method to get the encoding for this object
	 * 
	 * @return a byte array containing the encoded information for 
	 * 			the ASN object
	 */
	@Override
	public byte[] getEncoded() {
		byte[] contents;
		byte[] buffer;
		byte[] lengthBytes;
		int contentLength;
		int lengthLength;
		int bufferLength;
		int index;

		contents = getContentEncoding();
		if((contents == null) && (isOptional() == true)) {
			trace("BaseASN1Object." + getName() + ".getEncoded: no contents for optional field, returning null");
			return null;
		}
		lengthBytes = getLengthEncoding(contents);
		contentLength = contents.length;
		lengthLength = lengthBytes.length;
		bufferLength = lengthLength + 1 + contentLength;
		buffer = new byte[bufferLength];
        if(this.tagMethod == 0) {
        	tagNumber = this.type;
        }

		if (tagMethod == 2) {
            buffer[0] = (byte)type;
		}
		else { 
            buffer[0] = (byte)(tagClass | tagNumber);
		}
		if(constructed) {
			buffer[0] |= 0x20;
		}
		index = 1;
		System.arraycopy(lengthBytes, 0, buffer, index, lengthLength);
		index += lengthLength;
		System.arraycopy(contents, 0, buffer, index, contentLength);
		if (tagMethod == 2) {
			lengthBytes = getLengthEncoding(buffer);
			byte [] tempArray = new byte [1 + lengthBytes.length + buffer.length];
			tempArray[0] = (byte)(tagClass | 0x20 | tagNumber);
            System.arraycopy(lengthBytes, 0, tempArray, 1, lengthBytes.length);
            System.arraycopy(buffer, 0,	tempArray, lengthBytes.length + 1, buffer.length);
            buffer = tempArray;
        }
		return buffer;
	}
	/**
	 * 
	 * Method to get the data field information from a T L V sequence
	 * 
	 * @param data - ByteArray containing decoded information
	 * @param index - index into data byte array, signifying the
	 * 			start of the T L V sequence
	 * @return - tagInfo object containing information on the TLV
	 * 			data sequence.
	 */
	protected TagInfo getTagInfo2(
		byte[] data,
		int index) {
		int sLength;
		int sLengthLength;
		int sTmpIndex;
		int xLength;
		int xLengthLength;
		int xTmpIndex;
		int i;
		int j;		
		TagInfo dTagInfo;
		TagInfo sTagInfo;
		int start;

		start = index;
		dTagInfo = new TagInfo();
		dTagInfo.tagIndex = index;
		dTagInfo.tagClass = (byte)(data[index] & 0xC0);
		dTagInfo.tagNumber = data[index] & 0x1F;
		if(((data[index] & 0x20) != 0) && (dTagInfo.tagClass != 0) && (data[index + 1] != 0)) {
			// EXPLICIT TAGGING: SKIP THE OUTER TAG AND LENGTH (AN EMPTY FIELD HAS NOTHING TO UNWRAP)
			dTagInfo.tagMethod = 2;
			index++;
			if((data[index] & 0x80) == 0) {
				// SINGLE BYTE LENGTH ENCODING
				index++;
			}
			else {
				// MULTIPLE BYTE LENGTH ENCODING
				index = (data[index] & 0x7F) + index + 1;
			}
			index++;
			if((data[index] & 0x80) != 0) {
				xLength = 0;
				xLengthLength = (data[index++] & 0x7F);
				for(i = 0; i < xLengthLength; i++) {						
					xLength = (xLength << 8) | (data[index++] & 0xFF);
				}
			}
			else {
				xLength = (data[index++] & 0x7F);
				xLengthLength = 1;
			}	
			dTagInfo.contentLength = xLength;
			
			// LOOK AT THE OUTER (SINGLE) TAG TO SEE IF THINGS MATCH UP
			j = start + 1;	// DON'T CARE ABOUT OUTER TAG
			if((data[j] & 0x80) != 0) {
				sLength = 0;
				sLengthLength = (data[j++] & 0x7F);
				for(i = 0; i < sLengthLength; i++) {						
					sLength = (sLength << 8) | (data[j++] & 0xFF);
				}
			}
			else {
				sLength = (data[j++] & 0x7F);
				sLengthLength = 1;
			}	
			sTmpIndex = j;
			xTmpIndex = index;
			if((sLength - dTagInfo.contentLength) != (xTmpIndex - sTmpIndex)) {
				skipTagTest = true;
				/* SIZE CALC OF TLV DOES NOT MATCH SPECIFIED LENGTH? FIX DATA */
				data[start] = 0x30;
			}
			else {
				skipTagTest = false;
			}
		}
		sTagInfo = getTagInfo(data, start);
		return sTagInfo;
	}
	/**
	 * Method to get all subfields from a T L V sequence. This method does not
	 * try and decode the contents of the contents field, merely identify
	 * the start and stop points.
	 * 
	 * @param data - byte array containing the encoded object
	 * @param index - the index into data at which the TL sequence begins
	 * @return - A TagInfo object containing the TL fields from the T L V
	 * 			sequence in data, starting at index
	 */
	protected TagInfo getTagInfo(
		byte[] data,
		int index) {
		TagInfo tagInfo;
		int i;
		int j;		
		
		tagInfo = new TagInfo();
		tagInfo.tagIndex = index;
		tagInfo.tagClass = (byte)(data[index] & 0xC0);
		tagInfo.tagNumber = data[index] & 0x1F;
		switch(tagInfo.tagClass) {
		case -128:
			trace("Context class");
			break;
		case 64:
			trace("Application class");
			break;
		case -64:
			trace("Private class");
			break;
		default:
			break;
		}
		if((data[index] & 0x20) != 0) {
			// EXPLICIT TAGGING: SKIP THE OUTER TAG AND LENGTH
			int xxxxx = data[index] & 0x20;
			if(tagInfo.tagClass != 0 && data[index + 1] != 0) {
				tagInfo.tagMethod = 2;
				index++;
				if((data[index] & 0x80) == 0) {
					// SINGLE BYTE LENGTH ENCODING
					index++;
				}
				else {
					// MULTIPLE BYTE LENGTH ENCODING
					index = (data[index] & 0x7F) + index + 1;
				}
			}
		}
		else if (tagInfo.tagClass != 0) {
			tagInfo.tagMethod = 1;	// SINGLE TAGGING AT WORK
		}
		if(tagInfo.tagMethod != 1) {
			tagInfo.type = data[index] & 0x1F;	// PULL OUT THE TYPE FROM HERE
		}
		switch(tagInfo.tagMethod) {
		default:
			break;
		case 1:
			trace("Implicit tag " + tagInfo.tagNumber);
		case 2:
			trace("Explicit tag " + tagInfo.tagNumber);
			break;
		}
		index++;
		if((data[index] & 0x80) != 0) {
			tagInfo.contentLength = 0;
			j = (data[index++] & 0x7F);
			for(i = 0; i < j; i++) {						
				tagInfo.contentLength = (tagInfo.contentLength << 8) | (data[index++] & 0xFF);
			}
		}
		else {
			tagInfo.contentLength = (data[index++] & 0x7F);
		}
		tagInfo.contentIndex = index;
		return tagInfo;
	}
	/**
	 * 
	 * Method to return a byte array containing the length octets for a given
	 * content byte array.
	 * 
	 * @param contents - byte array of contents for a given object
	 * @return A byte array containing the length encoding
	 */
	protected byte[] getLengthEncoding(
		byte[] contents) {
		byte[] result;
		byte[] byteArray;
		BigInteger bigInt;
		String cs;
		int j;
		int cl;
		
		if(contents == null) {
			result = new byte[1];
			result[0] = 0;
		}
		else {
			cl = contents.length;
			if(cl < 128) {	// SHORT FORM (SINGLE BYTE) LENGTH
				result = new byte[1];
				result[0] = (byte)cl;
			}
			else {
				cs = Integer.toString(cl);
				bigInt = new BigInteger(cs);
				result = bigInt.toByteArray();
				if(result[0] == 0) {
					byteArray = new byte[result.length-1];
					System.arraycopy(result, 1, byteArray, 0, byteArray.length);
					result = byteArray;
				}
				byteArray = new byte[result.length + 1];
				byteArray[0] = (byte)(result.length | 0x80);	// TOP BIT MARKS THE LONG FORM
				for(j = 0; j < result.length; j++) {
					byteArray[j+1] = result[j];
				}
				result = byteArray;
			}
		}
		return result;
	}
	/**
	 * 
	 * Should be overridden on a class-by-class basis! Default implementation
	 * returns a null.
	 * 
	 * @return null
	 */
	protected byte[] getContentEncoding() {
		return null;
	}
	/**
	 * 
	 * Returns a String representation of the object
	 * 
	 * @return String version of the provided object
	 */
	@Override
	public String toString() {
		String x = new String("[");
		
		switch(this.tagClass) {
        case 64:
            x = x.concat("Application ");
            break;
        case -128:
            x = x.concat("Context ");
            break;
        case -64:
            x = x.concat("Private ");
            break;
        default:
            x = x.concat("Universal ");
            break;
		}

		switch(tagMethod) {
		case 1:
			x = x.concat("Implicit ");
			break;
		case 2:
			x = x.concat("Explicit ");
			break;
		default:
			break;
		}

		if(tagClass == 0) {
			switch(tagNumber) {
			case 2:
				x = x.concat("Integer");
				break;
			case 3:
				x = x.concat("Bit string");
				break;
			case 4:
				x = x.concat("Octet string");
				break;
			case 5:
				x = x.concat("NULL");
				break;
			case 6:
				x = x.concat("");
				break;
			case 16:
				x = x.concat("Sequence");
				break;
			case 17:
				x = x.concat("Set");
				break;
			case 19:
				x = x.concat("Printable\tstring");
				break;
			case 20:
				x = x.concat("T61 string");
				break;
			case 22:
				x = x.concat("IA5 string");
				break;
			case 23:
				x = x.concat("UTC Time");
				break;
			default:
				break;
			}
		}
		else {
			x = x.concat(Integer.toString(tagNumber));
		}
		x = x.concat(" " + getName() + "]");
		return x;
	}
	/**
	 * 
	 * Method to do a rough hex dump of data to the console
	 * 
	 * @param data - byte array containing data
	 */
	protected void hexDump(
		byte[] data) {
		int j;
		int num;
			
		for(j = 0; j < data.length; ++j) {
			num = data[j] & 0xFF;
			if(num < 16)
				System.out.print("0" + Integer.toString(num, 16) + " ");
			else
				System.out.print(Integer.toString(num, 16) + " ");
		
			if(((j+1) % 8) == 0) System.out.print(" ");
			if(((j+1) % 16) == 0) System.out.println("");
		}
			
		System.out.println("");
	}
	/**
	 * 
	 * Trace method
	 * 
	 * @param s - message
	 */
	protected static void trace(
		String s) {
		if(DEBUG) {
			System.out.println(s);
		}
	}
}
