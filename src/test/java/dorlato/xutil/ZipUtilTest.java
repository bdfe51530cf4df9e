/*
 * Round-trip test of ZipUtil: it writes a short text file and a 5000-byte binary file into a JUnit
 * temporary folder, packs both into one archive, unpacks that archive into a fresh folder, and
 * checks that each file comes back byte for byte under its own name.
 */
package dorlato.xutil;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipGivesTheSameFiles() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.bin");
        Files.write(a.toPath(), "hello zip".getBytes("UTF-8"));
        byte[] big = new byte[5000];
        // The cast to byte wraps modulo 256, so i = 40 gives 280, which is stored as 24. The
        // content therefore runs through every byte value instead of being text.
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        Files.write(b.toPath(), big);
        File zip = new File(tmp.getRoot(), "out.zip");
        ZipUtil.compressFiles(new File[] { a, b }, zip);

        File dest = tmp.newFolder("dest");
        ZipUtil.decompressFile(zip, dest);
        assertArrayEquals("hello zip".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "a.txt").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(dest, "b.bin").toPath()));
    }
}
