/*
 * Reads META-INF/MANIFEST.MF out of a jar and returns its text. The entry is requested from
 * ZipUtil.decompressFileWithEnv by putting its name with a null value into a map, which comes back
 * holding the bytes. main prints the result for a jar named on the command line.
 */
package dorlato.xutil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class MetaInfoUtil
{
	public static final String LNSP = System.getProperty("line.separator");
	public static String MANIFEST = "META-INF/MANIFEST.MF";
	public static String TITLE = "dorlato4jce";


	public static String getManifest(String jarFile) throws IOException { return getManifest(jarFile, true); }

	public static String getManifest(String jarFile, boolean shortFormat) throws IOException
	{
		Map env = new HashMap();
		// The null value marks the entry as wanted; it is still null afterwards when the jar holds
		// no manifest, and then null is returned.
		env.put(MANIFEST, null);
		ZipUtil.decompressFileWithEnv(new File(jarFile), env);
		
		byte[] content = (byte[]) env.get(MANIFEST);
		if (content != null)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content)));
			StringBuffer sbuf = new StringBuffer();
			while (true)
			{
				String line = reader.readLine();
				if (line == null) break;
				if (shortFormat)
				{
					line = line.trim();
					// In short form, lines are trimmed and reading stops at the first blank line,
					// so only the main section is returned.
					if (line.length() == 0) break;
				}
				sbuf.append(line).append(LNSP);
			}
			reader.close();
			return sbuf.toString();
		}
		else return null;
	}
	

	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			System.out.println("* usage: java dorlato.xutil.MetaInfoUtil JARFILE");
			System.out.println("     eg. java -jar ./dorlato4jce.jar ./dorlato4jce.jar");
			System.exit(0);
		}
		System.out.println("******************* " + MANIFEST + " *******************");
		System.out.print(getManifest(args[0]));
		System.out.println("************************************************************");
	}
}
