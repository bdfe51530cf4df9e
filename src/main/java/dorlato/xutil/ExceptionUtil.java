/*
 * Renders a throwable's stack trace into a string by printing it through a PrintWriter over a
 * StringWriter.
 */
package dorlato.xutil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil
{
	public ExceptionUtil() {}
	public static String getStackTrace(Throwable e)  
	{  
		StringWriter s_writer = new StringWriter();  
		PrintWriter p_writer = new PrintWriter(s_writer);  
		e.printStackTrace(p_writer);  
		p_writer.flush();
		return s_writer.toString();
	}  
}
