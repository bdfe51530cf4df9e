/*
 * Writes timing trace lines to a replaceable stream, each tagged with the thread name, the
 * milliseconds since the previous trace and a per-method call index. Counts live in a shared table
 * keyed by method name, and the last trace time is shared by all callers.
 */
package dorlato.jsse.provider;

import java.io.PrintStream;
import java.util.Hashtable;

public class Trace
{
	static Hashtable htab = new Hashtable();
	static long lastTrace = 0;
	static PrintStream out = System.out;
	static boolean debug = false;
	static {
		// The flag turns on only when the property is "jsse", in any case.
		String _debug = Util.getProperty( "dorlato.debug" );
		if ( _debug != null && _debug.equalsIgnoreCase( "jsse" ) )
			debug = true;
	}
	public static void setPrintStream( PrintStream ps )
	{
		out = ps;
	}
	public static void logTrace( String method, String msg )
	{
		Integer calls = (Integer)htab.get( method );
		if ( calls == null )
		{
			calls = new Integer( 0 );
			htab.put( method, calls );
		}
		// "INIT_COUNT" resets the call counter, "SET_TRACE" only resets the timer
		if ( msg.equals( "INIT_COUNT" ) )
		{
			calls = new Integer( 0 );
			htab.put( method, calls );
			return;
		}
		long now = System.currentTimeMillis();
		if ( msg.equals( "SET_TRACE" ) )
		{
			lastTrace = now;
			return;
		}
		long elapsed = 0;
		// A zero timestamp means nothing has been timed yet, so the first line shows 0 ms.
		if ( lastTrace > 0 )
			elapsed = now - lastTrace;
		String elapsedStr = "" + elapsed;
		// Pads on the left to five characters, so 42 becomes "   42"; longer values are not cut.
		while ( elapsedStr.length() < 5 )
			elapsedStr = " " + elapsedStr;
		int count = calls.intValue();
		String countStr = "" + count;
		while ( countStr.length() < 2 )
			countStr = " " + countStr;
		out.println
		(
			Thread.currentThread().getName() 
			+ "\t"
			+ ">> "
			+ elapsedStr 
			+ "ms"
			+ ", "
			+ "["
			+ method
			+ "."
			+ countStr
			+ "] "
			+ msg
		);
		// The count advances only after printing, so a method's first line shows index 0.
		calls = new Integer( count + 1 );
		htab.put( method, calls );
		lastTrace = now;
	}
}
