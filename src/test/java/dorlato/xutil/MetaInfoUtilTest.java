/*
 * Builds a jar whose manifest has main attributes and one per-entry section, then captures
 * System.out while MetaInfoUtil.main prints it. Only main-section attributes may appear. A plain
 * zip with no manifest must make getManifest return null.
 */
package dorlato.xutil;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaInfoUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainPrintsTheMainSectionOfTheJarManifest() throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, "dorlato4jce");
        mf.getEntries().put("dorlato/A.class", new Attributes());
        mf.getEntries().get("dorlato/A.class").putValue("Sealed", "true");
        File jar = new File(tmp.getRoot(), "lib.jar");
        // Closing the stream at once gives a jar that holds only the manifest.
        new JarOutputStream(new FileOutputStream(jar), mf).close();

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Output goes to a buffer with autoflush on. The finally block restores the original
        // stream even if main throws, so later tests still print normally.
        System.setOut(new PrintStream(buf, true));
        try {
            MetaInfoUtil.main(new String[] { jar.getPath() });
        } finally {
            System.setOut(old);
        }
        String out = buf.toString();
        assertTrue(out, out.contains("Implementation-Title: dorlato4jce"));
        // Sealed exists only in the per-entry section, so its absence shows that section is not
        // printed.
        assertFalse(out, out.contains("Sealed"));
        File zip = new File(tmp.getRoot(), "plain.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The single entry is left empty; closing the stream finishes a valid zip with no
            // manifest.
            z.putNextEntry(new ZipEntry("a.txt"));
        }
        assertNull(MetaInfoUtil.getManifest(zip.getPath()));
    }
}
