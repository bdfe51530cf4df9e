/*
 * Builds a root folder that holds one subfolder of certificate, revocation-list and trust-list
 * files plus unrelated text files. Runs DirManager.main on it and checks the single listing line
 * it writes.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainListsEachFolderWithItsKnownFiles() throws Exception {
        File root = tmp.newFolder("root");
        File ca = new File(root, "CA1");
        ca.mkdir();
        for (String n : new String[] { "EC_a.der", "IC_b.der", "RC_c.der", "CRL_d.crl", "CTL_e.ctl", "other.txt" })
            new File(ca, n).createNewFile();
        new File(root, "readme.txt").createNewFile();
        File out = new File(tmp.getRoot(), "list.txt");

        DirManager.main(new String[] { root.getPath(), out.getPath() });

        // Each folder gives one line of labelled fields. The ARL field stays empty because no file
        // fills it, and other.txt and readme.txt do not appear.
        assertEquals("F:CA1|E:EC_a.der|I:IC_b.der|R:RC_c.der|ARL:|CRL:CRL_d.crl|CTL:CTL_e.ctl\n",
                new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }
}
