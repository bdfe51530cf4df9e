/*
 * Writes and reads zip archives on top of java.util.zip. The compress methods add files or whole
 * directory trees, map entries or in-memory entries to a ZipOutputStream and close it when done.
 * The decompress methods either extract every entry under a directory, fill a caller's map with
 * the bytes of named entries, or return every entry as a ZipEntryContent list that
 * compressFilesWithList can write back. All copying goes through a BUFFER_SIZE byte array, and
 * stream buffer sizes come from the mutable static fields.
 */
package dorlato.xutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    public static final String ZIP_SEPARATOR = "/";
    public static final char ZIP_SEPARATOR_CHAR = '/';

	/**
	 * Public and not final, so changing them affects every later call in the JVM.
	 */
	public static int BUFFER_SIZE = 1024;
	public static int R_BUFFER_SIZE = 1024;
	public static int W_BUFFER_SIZE = 1024;

	public static void compressFiles(File[] srcFiles, File destFile) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(destFile);
		compressFiles(srcFiles, new BufferedOutputStream(fos, W_BUFFER_SIZE));
		// Output may be cached by the output stream
		fos.flush();
		fos.close();
	}


	public static void compressFiles(File[] srcFiles, OutputStream os) throws IOException
	{
		// The ZipOutputStream is closed at the end, so the caller's stream os is closed as well
		// and cannot take more data.
		ZipOutputStream zos = new ZipOutputStream(os);

		for (int i = 0; i < srcFiles.length; i++) _compress(srcFiles[i], zos);

		// Output may be cached by the output stream
		zos.flush();
		zos.close();
	}

	
	public static void compressFile(File srcFile, File destFile) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(destFile);
		compressFile(srcFile, new BufferedOutputStream(fos, W_BUFFER_SIZE));
		// Output may be cached by the output stream
		fos.flush();
		fos.close();
	}


	public static void compressFile(File srcFile, OutputStream os) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(os);

		_compress(srcFile, zos);

		// Output may be cached by the output stream
		zos.flush();
    	zos.close();
	}


	public static void compressFilesWithEnv(Map env, File srcFile, String srcEntryPath, File destFile) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destFile), W_BUFFER_SIZE));
		// Map entries come first, in the map's iteration order and without timestamps; a null
		// value yields an empty entry.
		Iterator iter = env.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String) iter.next();
			byte[] content = (byte[]) env.get(key);

			ZipEntry entry = new ZipEntry(key);
			zos.putNextEntry(entry);
			if (content != null) zos.write(content, 0, content.length);
		}
		// The tree goes last; when srcFile is a directory, srcEntryPath replaces its name at the
		// top level, so main writes entries under "jutil_altName/".
		_compress(srcFile, "", srcEntryPath, zos);
		
		// Output may be cached by the output stream
		zos.flush();
		zos.close();
	}

	
	public static void compressFilesWithList(List list, File destFile) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destFile), W_BUFFER_SIZE));
		Iterator it = list.iterator();
		while(it.hasNext())
		{
			ZipEntryContent e = (ZipEntryContent) it.next();
			ZipEntry entry = new ZipEntry(e.name);
			zos.putNextEntry(entry);
			// Directory entries get no data; names from decompressFileAsList keep their trailing
			// '/', so a list read from an archive can be written back unchanged.
			if (!e.isDirectory) zos.write(e.content, 0, e.content.length);
		}

		zos.flush();
		zos.close();
	}


	private static void _compress(File f, ZipOutputStream zos) throws IOException { _compress(f, "", zos); }
	private static void _compress(File f, String parentPath, ZipOutputStream zos) throws IOException 
	{
		_compress(f, parentPath, null, zos);
	}
	/**
	 * Builds each entry name from parentPath plus the file name, adding '/' for directories, then
	 * recurses into children with that path as their parent; altPath renames only the top
	 * directory, since recursive calls pass null. For a directory jutil with altPath "x" holding
	 * a.txt, the entries are "x/" and "x/a.txt".
	 */
	private static void _compress(File f, String parentPath, String altPath, ZipOutputStream zos) throws IOException
	{
		String entryPath = null;
		if (f.isDirectory())
		{
			if (altPath != null) entryPath = altPath;
			else entryPath = f.getName();
			if (!entryPath.endsWith(ZIP_SEPARATOR)) entryPath = entryPath.concat(ZIP_SEPARATOR);
		}
		else entryPath = f.getName();
		entryPath = parentPath.concat(entryPath);

		ZipEntry entry = new ZipEntry(entryPath);
		entry.setTime(f.lastModified());
		zos.putNextEntry(entry);
		if (f.isDirectory())
		{
			File[] subFiles = f.listFiles();
			for (int i = 0; i < subFiles.length; i++) _compress(subFiles[i], entryPath, zos);
			return;
		}

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f), R_BUFFER_SIZE);

		int read = 0;
		long index = 0;
		byte buf[] = new byte[BUFFER_SIZE];

		// Reads until at least f.length() bytes are copied; running out earlier throws
		// EOFException with the byte offset reached.
		while (index < f.length())
		{
			read = bis.read(buf);
			if (read < 0) throw new EOFException("reach illegal eof : " + f.getName() + " (idx." + index + ")");
			zos.write(buf, 0, read);
			index += read;
		}

		bis.close();
	}

    public static void decompressFile(File zipFile, File destPath) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), R_BUFFER_SIZE));
        _decompress(zis, destPath);
        zis.close();
    }


	public static void decompressFileWithEnv(File zipFile, Map env) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), R_BUFFER_SIZE));

		int read = 0;
		long index = 0;
		byte buf[] = new byte[BUFFER_SIZE];

		while (true)
		{
			ZipEntry entry = zis.getNextEntry();
			if (entry == null) break;

			// Only entries whose names are keys in env are read; getNextEntry skips the rest, and
			// keys with no matching entry keep their old value.
			if (env.containsKey(entry.getName()))
			{
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        index = 0;
                while (true)
	            {
		            read = zis.read(buf);
			        if (read < 0)
			        {
				        // getSize is -1 when the size is unknown, so the short-read check only
				        // fires when the header gave a size larger than the bytes read.
				        if (index < entry.getSize()) throw new EOFException("reach illegal eof : [ZIP]/" + entry.getName() + " (idx." + index + ")");
                        break;
			        }
                    bos.write(buf, 0, read);
			        index += read;
                }
				bos.flush();
				bos.close();
                env.put(entry.getName(), bos.toByteArray());
			}
        }

        zis.close();
    }

	public static List decompressFileAsList(File zipFile) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), R_BUFFER_SIZE));
		List contentList = new ArrayList();

		int read = 0;
		long index = 0;
		byte buf[] = new byte[BUFFER_SIZE];
		
		while (true)
		{
			ZipEntry entry = zis.getNextEntry();
			if (entry == null) break;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        index = 0;
            while (true)
            {
	            read = zis.read(buf);
		        if (read < 0)
		        {
			        if (index < entry.getSize()) throw new EOFException("reach illegal eof : [ZIP]/" + entry.getName() + " (idx." + index + ")");
                    break;
		        }
                bos.write(buf, 0, read);
		        index += read;
            }
			bos.flush();
			bos.close();
			// Each entry, directories included, is kept with its name, directory flag and bytes,
			// in archive order.
			contentList.add(new ZipUtil.ZipEntryContent(entry.getName(), entry.isDirectory(), bos.toByteArray()));
		}

        zis.close();
		return contentList;
    }


    private static void _decompress(ZipInputStream zis, File destPath) throws IOException
	{
		int read = 0;
		long index = 0;
		byte buf[] = new byte[BUFFER_SIZE];

		// Canonical base with a trailing separator, so a sibling like "out2" does not pass the
		// prefix test for "out".
		String destBase = destPath.getCanonicalPath();
		if (!destBase.endsWith(File.separator)) destBase = destBase + File.separator;

		while (true)
		{
			ZipEntry entry = zis.getNextEntry();
			if (entry == null) return;

			// Zip names use '/', turned into the platform separator before resolving under
			// destPath.
			File entryFile = new File(destPath, entry.getName().replace('/', File.separatorChar));
			// reject entries that would be written outside the destination directory
			if (!entryFile.getCanonicalPath().startsWith(destBase)) throw new IOException("illegal entry path : [ZIP]/" + entry.getName());

			if (entry.isDirectory())
			{
				if (!entryFile.exists()) entryFile.mkdirs();
				continue;
			}

			// Parent directories are created even when the archive holds no directory entry for
			// them.
			if (!entryFile.getParentFile().exists()) entryFile.getParentFile().mkdirs();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));
		
			index = 0;
			while (true)
			{
				read = zis.read(buf);
				if (read < 0)
				{
					if (index < entry.getSize()) throw new EOFException("reach illegal eof : [ZIP]/" + entry.getName() + " (idx." + index + ")");
					break;
				}
				bos.write(buf, 0, read);
				index += read;
			}
			bos.flush();
			bos.close();
		}
	}

	public static void main(String[] args) throws Exception 
	{
		// Builds res.zip from five fixed entries with one-byte contents, followed by the jutil
		// tree under its alternate name.
		Map cableCard_entries = new HashMap();
		
  		// cablecard-cert
		cableCard_entries.put("DC/rootca/dcrootca.der", new byte[] {0x31});
 		cableCard_entries.put("DC/mfgca/cablecardca001.der", new byte[] {0x32});
 		
 		cableCard_entries.put("CVC/rootca/cvcrootca.der", new byte[] {0x33});
 		cableCard_entries.put("CVC/cvcca/cvcca.der", new byte[] {0x34});
 		cableCard_entries.put("CVC/appcvcca/appcvcca.der", new byte[] {0x35});
		
		compressFilesWithEnv(cableCard_entries, new File("jutil"), "jutil_altName", new File("res.zip"));
	}


	/**
	 * One entry held in memory; as decompressFileAsList fills it, content holds the entry's bytes
	 * and is empty for a directory.
	 */
	public static class ZipEntryContent
	{
		public ZipEntryContent(String name, boolean isDirectory, byte[] content)
		{
			this.name = name;
			this.isDirectory = isDirectory;
			this.content = content;
		}
		
		public String name;
		public boolean isDirectory = false;
		public byte content[];
	}
}
