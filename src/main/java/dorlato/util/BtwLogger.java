/*
 * Appends lines to a log file and, when a size limit is set, moves it into numbered backups once
 * it grows past that limit. One init method must run before log, since it opens the PrintWriter
 * that log and logWrite share. log checks the file size before each write and calls rotateFile
 * when it is exceeded. No timestamp is added.
 */
package dorlato.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 로그를 기록하고, 로그 파일의 크기가 지정된 크기보다 클 경우, 로그를 순환시킨다
 *
 */

public class BtwLogger
{
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String prePath;
    private int maxCount;
    private long maxSize;
    private PrintWriter pw;

    /**
     * 크기 제한 없이 하나의 로그 파일에 로그를 남긴다 (순환하지 않음)
     * @param path  로그 파일의 경로 및 로그 파일의 접두사
     */    
    public void init(String path) {
        this.prePath = path;
        // maxSize 0 makes checkSize always return true, so this log never rotates.
        this.maxSize = 0;

        try {
            this.pw = new PrintWriter(new FileWriter(prePath, true), true);
        } catch (IOException ie) {
            System.err.println("<!> Con't open the log file: " + prePath);
            this.pw = new PrintWriter(System.err);
        }
    }

    /**
     * 로그 파일의 갯수와 크기를 정해서 로그를 남긴다.
     * 로그파일은 지정된 갯수로 순환되어, 가장 오래된 로그는 갯수를 넘었을때 삭제된다.
     * @param prePath  로그 파일의 경로 및 로그 파일의 접두사
     * @param maxCount  로그 파일의 갯수
     * @param maxSize  로그 파일의 크기로서, 이 크기를 넘어서면 파일이 순환된다.
     */    
    public void init(String prePath, int maxCount, int maxSize) {
        this.prePath = prePath;
        this.maxCount = maxCount;
        this.maxSize = maxSize;

        try {
            this.pw = new PrintWriter(new FileWriter(prePath, true), true);
        } catch (IOException ie) {
            System.err.println("<!> Con't open the log file: " + prePath);
            this.pw = new PrintWriter(System.err);
        }
    }

    /**
     * 로그 파일의 크기가 지정된 크기를 넘으면 파일을 순환시킨 후 메시지를 기록한다.
     * 순환된 파일의 이름은 로그 파일 경로 + 순환 번호가 된다.
     * @param msg  기록할 메시지
     */    
    public void log(String msg) {
        try {
            // The size is checked before writing, so a file can exceed maxSize by the last message
            // written before rotation.
            if (!checkSize()) {
                rotateFile();
            }
            logWrite(msg);
        } catch (Exception e) {
            System.err.println("<!> Con't rotate the log file: " + prePath + " (" + e + ")");
            // After any size-check or rotation failure, this and all later messages go to stderr.
            this.pw = new PrintWriter(System.err, true);
			logWrite(msg);
        }
    }

	public static String getTimeString() 
	{
		return sdf.format(new Date());
	}

    public void logWrite(String msg) {
        pw.println(msg);
    }

    boolean checkSize() throws IOException {
        File logFile = new File(prePath);

		if (maxSize == 0) return true;

        if (logFile.length() > maxSize) { // 현재 로그 파일의 크기가 최대 지정 파일 크기보다 큰 경우
            return false;
        } else {
            return true;
        }
    }

    /**
     * With prePath "x.log" and maxCount 4, x.log3 is deleted and each backup moves up one: 2→3,
     * 1→2, 0→1, with a rename from "x.log-1" tried at i = 0. toRename ends as x.log0, which
     * receives the current file. delete and renameTo results are ignored, so missing files are
     * skipped.
     */
    public void rotateFile() throws IOException {
        pw.close();

        int step = maxCount - 1;
        File toRename = null;
        File logFile = new File(prePath + step);

        if (logFile.exists()) { // 가장 마지막 로그 파일이 존재하는 경우
            logFile.delete(); // 가장 오래된 백업 파일을 지운다
        }

        for (int i = step; i >= 0; i--) { 
            int preIndex = i - 1; // 백업시 한단계 오래된 로그 파일
            File preFile = new File(prePath + preIndex);
            toRename = new File(prePath + i);
            preFile.renameTo(toRename);
        }

        // 현재 로그 파일을 첫 번째 백업 파일로 옮긴다
        File curFile = new File(prePath);
        curFile.renameTo(toRename);

        FileWriter w = new FileWriter(prePath, true);

        this.pw = new PrintWriter(w, true);
    }

    public static void main(String [] args)
    {
        try {
            BtwLogger logger = new BtwLogger();
			
            // Each message is about 50 bytes, so 30 messages pass the 1000-byte limit and rotate
            // once.
            logger.init("/user/extended/work/test/logger.log", 4, 1000);

			for (int i = 0; i < 30; i++) {
				logger.log(i + ": Log Test Log Test Log Test Log Test Log Test");
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
