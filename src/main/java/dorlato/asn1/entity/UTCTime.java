/*
 * Converts between a Date and the text content of a UTCTime element. decode reads the content as
 * characters, picks a pattern with or without seconds, builds a time zone from a 'Z' or a signed
 * offset, and parses the date in that zone. getContentEncoding always writes the date back in GMT
 * with seconds and a trailing 'Z'. A byte array given to setValue or the two-argument constructor
 * is decoded; any other value is cast to Date.
 */
package dorlato.asn1.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UTCTime extends BaseASN1Object {

	private Date value;

	public UTCTime(String name) {

		super(name);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(23);

		setTagNumber(23);
	}

	public UTCTime(String name, Object value) {

		super(name, value);

		setTagClass((byte) 0);

		setTaggingMethod(0);

		setType(23);

		setTagNumber(23);

		if (value instanceof byte[])
			setValue(value);
	}

	public void setValue(Object date) {

		// Values that are neither byte arrays nor Dates (nor null) fail the cast with
		// ClassCastException.
		if (date instanceof byte[])
			decode((byte[]) date);
		else
			this.value = (Date) date;
	}

	public Object getValue() {

		return value;
	}

	public void decode(byte[] bytes) {

		TagInfo tagInfo = getTagInfo(bytes, 0);

		setTagClass(tagInfo.tagClass);

		setTaggingMethod(tagInfo.tagMethod);

		setTagNumber(tagInfo.tagNumber);

		setType(23);

		try {

			String dateString = new String(bytes, tagInfo.contentIndex,
					tagInfo.contentLength);

			trace("UTCTime.decode: " + dateString);

			String shortString;

			SimpleDateFormat sdf;

			// The eleventh character picks the pattern: a digit means seconds follow the minutes,
			// anything else starts the zone. In "9905260909+1000" it is '+', so the ten characters
			// "9905260909" are parsed with yyMMddHHmm.
			if (dateString.charAt(10) >= '0' && dateString.charAt(10) <= '9') {

				trace("UTCTime.decode: seconds are included");

				shortString = dateString.substring(0, 12);

				sdf = new SimpleDateFormat("yyMMddHHmmss");
			}

			else {

				trace("UTCTime.decode: seconds are not included");

				shortString = dateString.substring(0, 10);

				sdf = new SimpleDateFormat("yyMMddHHmm");
			}

			// The whole string is searched, so a 'Z' anywhere takes precedence over a signed
			// offset.
			int tzIdx = dateString.indexOf('Z');

			TimeZone tz;

			if (tzIdx != -1) {

				trace("UTCTime.decode: using UTC");

				tz = TimeZone.getTimeZone("GMT");
			}

			else {

				int offsetIdx = dateString.indexOf('+');

				if (offsetIdx == -1) {

					offsetIdx = dateString.indexOf('-');

					if (offsetIdx == -1) {

						trace("UTCTime.decode: no time zone specified in "
								+ dateString);

						// With neither 'Z' nor a signed offset, value is left as it was.
						return;
					}
				}

				// sign and hours, then minutes of the offset
				String tzString = new String("GMT"
						+ dateString.substring(offsetIdx, ++offsetIdx + 2));

				// The previous substring read offsetIdx before the increment, so with '+' at 10 it
				// took "+10" from index 10 to 13 and left offsetIdx at 11; this line appends "00"
				// from 13 to 15, giving "GMT+10:00".
				tzString = tzString.concat(":"
						+ dateString.substring(offsetIdx + 2, offsetIdx + 4));

				trace("UTCTime.decode: creating a time zone of " + tzString);

				tz = TimeZone.getTimeZone(tzString);
			}

			sdf.setTimeZone(tz);

			trace("UTCTime.decode: short string is " + shortString);

			this.value = sdf.parse(shortString);

		} catch (ParseException e) {

			// A parse failure prints the trace and leaves value unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no date is set. A date parsed from "9905260909+1000" encodes as
	 * "990525230900Z", because 09:09 at +10:00 is 23:09 of the previous day in GMT.
	 */
	protected byte[] getContentEncoding() {

		if (this.value != null) {

			TimeZone tz = TimeZone.getTimeZone("GMT");

			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss'Z'");

			sdf.setTimeZone(tz);

			String x = sdf.format(value);

			byte[] bytes = x.getBytes();

			return bytes;
		}

		return null;
	}

	public String toString() {

		return (this.value != null ? new String(super.toString() + " "
				+ this.value.toString()) : new String(super.toString()));
	}

	/**
	 * Demonstration: wraps "9905260909+1000" in a tag byte and a one-byte length, decodes it, then
	 * prints the date and its re-encoding in hex.
	 */
	public static void main(String[] args) {

		String text = new String("9905260909+1000");

		byte[] data = new byte[text.length() + 2];

		data[0] = (byte) 0x17;

		data[1] = (byte) text.length();

		System.arraycopy(text.getBytes(), 0, data, 2, text.length());

		UTCTime time = new UTCTime(text);

		time.decode(data);

		System.out.println(time.toString());

		byte[] encoded = time.getEncoded();

		for (int i = 0; i < encoded.length; i++) {

			System.out.print(Integer.toString(((int) encoded[i]) & 0x00ff, 16)
					+ " ");
		}

		System.out.println("");
	}
}
