package dorlato.asn1.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Decodes an ASN.1 GeneralizedTime type
 */
public class GeneralizedTime
	extends BaseASN1Object {
	private Date 		value;
	/**
	 * Creates an ASN GeneralizedTime object with the given name
	 * 
	 * @param 	name - Name of this object
	 */
	public GeneralizedTime(
		String name) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(24);
		setTagNumber(24);
	}
	/**
	 * Creates an ASN GeneralizedTime object with the given name and value
	 * 
	 * @param 	name - 		Name of this object
	 * @param 	value - 	Initial value for this object
	 */
	public GeneralizedTime(
		String name,
		Object value) {
		super(name, value);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(24);
		setTagNumber(24);
		if(value instanceof byte[]) {
			setValue(value);
		}
	}
	/**
	 * Sets the value of this object
	 * 
	 * @param  date - new date assumed (completely) 
	 */
	@Override
	public void setValue(
		Object date) {
		if(date instanceof byte[]) {
			decode((byte[])date);
		} else {
			this.value = (Date)date;
		}
	}
	/**
	 * Returns the date
	 * 
	 * @return Value of the date
	 */
	@Override
	public Object getValue() {
		return value;
	}
	@Override
	public void decode(
		byte[] data) {
		TagInfo tagInfo;
		String dateString;
		SimpleDateFormat sdf;

		tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);
		setType(24);
		try {
			dateString = new String(data, tagInfo.contentIndex, tagInfo.contentLength);
			trace("GeneralizedTime.decode: " + dateString);
			sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			value = sdf.parse(dateString);
		}
		catch(ParseException pe) {
			pe.printStackTrace();
		}
	}
	/**
	 * Method to get the content encoding: the formatted date
	 * 
	 * @return The content encoding, or null if no date is set
	 */
	@Override
	protected byte[] getContentEncoding() {
		SimpleDateFormat sdf;
		String datestring;
		byte[] byteArray;
		
		if(value != null) {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		    datestring = sdf.format(value);
		    byteArray = datestring.getBytes();
		}
		else {
			byteArray = null;
		}
		return byteArray;
	}
	/**
	 * Prints out a string representation of the object
	 * 
	 * @return The string representation
	 */
	@Override
	public String toString() {
		String s;
		
		s = super.toString();
		if(value != null) {
			s = new String(s + " " + value.toString());
		}
		else {
			s = new String(s);
		}
		return s;
	}
	/**
	 * Method to set the date
	 *
	 * @param tDate - a new date object
	 */
	public void setDate(
		Date tDate) {
		SimpleDateFormat sdf;
		String datestring;
		byte[] data;
		
		sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    datestring = sdf.format(tDate);
	    data = new byte[datestring.length() + 2];
	    data[0] = (byte)24;
	    data[1] = (byte)datestring.length();
	    System.arraycopy(datestring.getBytes(), 0, data, 2, datestring.length());
	    decode(data);
	}
}  /* end of class GeneralizedTime */
