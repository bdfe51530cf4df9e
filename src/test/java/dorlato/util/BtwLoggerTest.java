/*
 * Drives BtwLogger with enough writes to force several rotations, then checks the resulting files.
 * There is the live file, a backup with suffix 0 and an older one with suffix 1, and no backup
 * with suffix 2, because init was given a count of two.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BtwLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logRotatesPastMaxSizeAndDropsTheOldest() throws Exception {
        String path = new File(tmp.getRoot(), "btw.log").getPath();
        BtwLogger logger = new BtwLogger();
        // The arguments are used here as path, backup count 2 and size limit 100 bytes. Forty
        // lines of about 20 bytes total roughly 800 bytes, so the files rotate many times and only
        // the newest three files remain.
        logger.init(path, 2, 100);
        for (int i = 0; i < 40; i++)
            logger.log(String.format("line %02d ..........", i)); // 20 bytes a line

        List<String> cur = Files.readAllLines(new File(path).toPath());
        List<String> prev = Files.readAllLines(new File(path + "0").toPath());
        List<String> oldest = Files.readAllLines(new File(path + "1").toPath());
        assertEquals("line 39 ..........", cur.get(cur.size() - 1));
        assertEquals(6, prev.size()); // a file rotates once it is over 100 bytes
        // The two-digit counter sits at characters 5 and 6 of each line. The first line of a newer
        // file must be exactly one past the last line of the older file, so no line is lost or
        // repeated when a file rotates.
        assertEquals(Integer.parseInt(cur.get(0).substring(5, 7)) - 1, Integer.parseInt(prev.get(5).substring(5, 7)));
        assertEquals(Integer.parseInt(prev.get(0).substring(5, 7)) - 1, Integer.parseInt(oldest.get(5).substring(5, 7)));
        assertFalse(new File(path + "2").exists());
    }
}
