/*
 * Tests two LogFileUtil operations on temporary folders. One moves the files sharing a prefix into
 * folders named by date; the other deletes dated files older than a given number of days. A file's
 * date sits between dots in the pattern given, and files with no date are moved to the destination
 * root or kept.
 */
package dorlato.xutil;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Stands for a commons-logging Log: LogFileUtil calls info/error by reflection. */
    public static class Log {
        public final List<Object> lines = new ArrayList<Object>();
        public void info(Object o) { lines.add(o); }
        public void error(Object o) { lines.add(o); }
    }

    @Test
    public void moveFilesSortsDatedLogsIntoDateFolders() throws Exception {
        File src = tmp.newFolder("src");
        File dest = tmp.newFolder("dest");
        new File(src, "app.20260101.log").createNewFile();
        new File(src, "app.log").createNewFile();
        new File(src, "other.20260101.log").createNewFile();
        Log log = new Log();

        // Only names starting with app are moved. The dated file goes into a folder named by its
        // date, the undated one goes to the root of dest, and other.* stays in src. Two recorded
        // lines mean one message per moved file.
        LogFileUtil.moveFiles(src, "app", dest, new SimpleDateFormat("yyyyMMdd"), log, "[mv] ");

        assertTrue(new File(dest, "20260101/app.20260101.log").exists());
        assertTrue(new File(dest, "app.log").exists());
        assertTrue(new File(src, "other.20260101.log").exists());
        assertEquals(2, log.lines.size());
    }

    @Test
    public void expireFilesDeletesOnlyFilesDatedBeforeTheValidity() throws Exception {
        File dir = tmp.newFolder("logs");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());
        // Both dates are computed from today, so the old file is always 10 days back and the
        // result does not depend on when the test runs.
        c.add(Calendar.DAY_OF_MONTH, -10);
        String old = sdf.format(c.getTime());
        new File(dir, "app." + today + ".log").createNewFile();
        new File(dir, "app." + old + ".log").createNewFile();
        new File(dir, "app.log").createNewFile();

        // With a limit of 7 days, the file 10 days old is deleted and today's file stays. app.log
        // has no date to compare and is kept. The test also shows a null log is accepted.
        LogFileUtil.expireFiles(dir, sdf, 7, null, "");

        assertTrue(new File(dir, "app." + today + ".log").exists());
        assertFalse(new File(dir, "app." + old + ".log").exists());
        assertTrue(new File(dir, "app.log").exists());
    }
}
