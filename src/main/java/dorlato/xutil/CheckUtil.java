/*
 * String helpers: calculateTime multiplies numbers written as a product, and applyProperty
 * replaces ${name} tags with property values in one left-to-right pass.
 */
package dorlato.xutil;

import java.util.Properties;
import java.util.StringTokenizer;

public class CheckUtil
{
    public static String TAG_BEGIN = "${";
    public static String TAG_END = "}";

	public static long calculateTime(String str)
	{
		// Tokens split on '*' and space, so "60 * 60 * 1000" gives 3600000; an empty string gives
		// 1, and a non-number throws NumberFormatException.
		long result = 1;
		StringTokenizer st = new StringTokenizer(str, "* ");
		while(st.hasMoreTokens()) result *= Long.parseLong(st.nextToken());
		return result;
	}


	public static String applyProperty(String content)
	{
        return applyProperty(content, System.getProperties());
	}


	public static String applyProperty(String content, Properties prop)
	{
		String _content = content;

		int offset = 0;
		while (true)
		{
			offset = _content.indexOf(TAG_BEGIN, offset);
			if (offset < 0) break;

			int beg_offset = offset + TAG_BEGIN.length();

			offset = _content.indexOf(TAG_END, beg_offset);
			if (offset < 0) throw new IllegalArgumentException("illegal mismatched format ${name} : " + _content);

			String property_name = _content.substring(beg_offset, offset);
			String property_value = prop.getProperty(property_name);
			// Unknown names are written back unchanged, so the tag stays in the text and the
			// search moves past it.
			if (property_value == null) property_value = TAG_BEGIN + property_name + TAG_END;

            int end_offset = offset + TAG_END.length();
			_content = _content.substring(0, beg_offset - TAG_BEGIN.length()) + property_value
                                                              + _content.substring(end_offset);
            //     continue searching right after the inserted value
            offset = end_offset + (property_value.length() 
                                - (property_name.length() + TAG_BEGIN.length() + TAG_END.length()));
		}

		return _content;
	}
}
