/*
 * Moves and deletes log files whose names embed a date written in a SimpleDateFormat pattern.
 * datePatternToRegex turns that pattern into a regex. moveFiles and moveFile use it to file each
 * log into a subdirectory named after the matched date, and expireFiles parses the matched date to
 * delete files older than a cutoff. Logging goes through any object with a public info or error
 * method taking an Object, called by reflection.
 */
package dorlato.xutil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFileUtil
{
	public static String datePatternToRegex(String pattern)
	{
		String regex = pattern;
		int idx = 0;

    	// Only the first yyyy, MM and dd are replaced and other characters stay literal, so
    	// "yyyy-MM-dd" becomes "[0-9]{4}-[0-9]{2}-[0-9]{2}"; the inserted text holds none of those
    	// letters, so later steps cannot match it.
    	if ((idx = regex.indexOf("yyyy")) >= 0) regex = regex.substring(0, idx) + "[0-9]{4}" + regex.substring(idx + 4);
    	if ((idx = regex.indexOf("MM")) >= 0) regex = regex.substring(0, idx) + "[0-9]{2}" + regex.substring(idx + 2);
    	if ((idx = regex.indexOf("dd")) >= 0) regex = regex.substring(0, idx) + "[0-9]{2}" + regex.substring(idx + 2);
    	return regex;
	}

	
	public static void moveFiles(File srcDir, String srcFileHead, File destDir, 
	                                    			SimpleDateFormat sdfNestDir, Object log, String logHeader)
	{
		Pattern srcFileDatePattern = null; 
		// Compiled once here and shared by every file moved in this call.
		if (sdfNestDir != null) srcFileDatePattern = Pattern.compile(LogFileUtil.datePatternToRegex(sdfNestDir.toPattern()));
		
		String[] ft_filenames = srcDir.list();
		// Sorting makes the move order, and so the log order, alphabetical.
		Arrays.sort(ft_filenames);
		for(int i = 0; i < ft_filenames.length; i++)
		{
			if (!ft_filenames[i].startsWith(srcFileHead)) continue;
			File ft_file = new File(srcDir, ft_filenames[i]);
			
			if (ft_file.isDirectory()) continue;
			moveFile(ft_file, destDir, srcFileDatePattern, log, logHeader);
		}
	}

	
	public static void moveFile(File srcFile, File destDir, SimpleDateFormat sdfNestDir, Object log, String logHeader)
	{
		Pattern srcFileDatePattern = null; 
		if (sdfNestDir != null) srcFileDatePattern = Pattern.compile(LogFileUtil.datePatternToRegex(sdfNestDir.toPattern()));
		moveFile(srcFile, destDir, srcFileDatePattern, log, logHeader);
	}

	
	public static void moveFile(File srcFile, File destDir, Pattern srcFileDatePattern, Object log, String logHeader)
	{
		String srcFileName = srcFile.getName();

		File destFile = null;

		if (srcFileDatePattern != null)  // check sub-dir
		{
			Matcher rm = srcFileDatePattern.matcher(srcFileName);
			String matCont = null;
			// The first date-shaped substring names the subdirectory; a name with no match goes
			// straight into destDir.
			if (rm.find()) matCont = rm.group(0);
			if (matCont != null)
			{
				File subDestDir = new File(destDir, matCont);
				if (!subDestDir.exists()) subDestDir.mkdirs();
				destFile = new File(subDestDir, srcFileName);
			}
		}
		if (destFile == null) destFile = new File(destDir, srcFileName);
				
		// The result is only reported in the log message; a failed rename raises nothing.
		boolean moved = srcFile.renameTo(destFile);

		if (log != null) 
		{
			try
			{
				String msg = logHeader + "'" + srcFileName + (moved ? "' moved : " : "' move failed : ") + destFile.getPath();
				Class logClass = log.getClass();
				Method logMethod = logClass.getMethod("info", new Class[]{ Object.class });
				logMethod.invoke(log, new Object[]{ msg });
			}
			catch(Exception ce) { throw new RuntimeException("commons-logging required: " + ce); }
		}
	}


	public static void expireFiles(File srcDir, SimpleDateFormat sdfFile, int dayValidity, 
																				Object log, String logHeader)
	{
		if (dayValidity < 0) return;  // - no-expire.

		Calendar expired_cal = Calendar.getInstance();
		// The cutoff is now minus dayValidity+1 days; with a date-only pattern and dayValidity 7,
		// a file dated 7 days ago (midnight) is after it and kept, and one dated 8 days ago is
		// before it and deleted, so today plus 7 earlier days survive.
		dayValidity = -1 * (dayValidity + 1);
		expired_cal.add(Calendar.DAY_OF_MONTH, dayValidity);

		String[] files = srcDir.list();
		Arrays.sort(files);
		for(int i = 0; i < files.length; i++)
		{
			File f = new File(srcDir, files[i]);
			if (f.isDirectory()) continue;

			Pattern p = Pattern.compile(LogFileUtil.datePatternToRegex(sdfFile.toPattern()));
			Matcher m = p.matcher(files[i]);
			String matCont = null;
			if (m.find()) matCont = m.group(0);
			else continue;

			Calendar matched_cal = Calendar.getInstance();
			// On a parse failure the calendar keeps the current time, which is later than the
			// cutoff, so the file is kept.
			try { matched_cal.setTime(sdfFile.parse(matCont)); }
			catch(ParseException e) 
			{
				if (log != null)
				{
					try
					{
						String msg = logHeader + e + ", in FileMoveUtil.expire()";
						Class logClass = log.getClass();
						Method logMethod = logClass.getMethod("error", new Class[]{ Object.class });
						logMethod.invoke(log, new Object[]{ msg });
					}
					catch(Exception ce) { throw new RuntimeException("commons-logging required: " + ce); }
				}
			}

			if (matched_cal.before(expired_cal))
			{
				String logPath = f.getPath();
				f.delete();
				
				if (log != null)
				{
					try
					{
						String msg = logHeader + "expired-file deleted : " + logPath;
						Class logClass = log.getClass();
						Method logMethod = logClass.getMethod("info", new Class[]{ Object.class });
						logMethod.invoke(log, new Object[]{ msg });
					}
					catch(Exception ce) { throw new RuntimeException("commons-logging required: " + ce); }
				}
			}
		}
	}
}
