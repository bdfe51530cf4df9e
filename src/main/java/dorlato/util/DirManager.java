/*
 * Writes a one-line summary for each subdirectory of a root directory, naming the file in it whose
 * name starts with each of the prefixes EC, IC, RC, ARL, CRL and CTL. init must run before
 * process, since process reads both fields. Each line has the form
 * F:dir|E:...|I:...|R:...|ARL:...|CRL:..., with an empty value for a missing prefix and |CTL:name
 * added only when such a file exists. Progress goes to standard error.
 */
package dorlato.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DirManager {
    String rootDir;

    String output;

    void init(String rootDir, String output) {
        this.rootDir = rootDir;
        this.output = output;
    }

    void process() throws IOException {
        FileWriter fw = new FileWriter(output);

        File root = new File(rootDir);
        // listFiles returns null for a path that is not a directory, so rootDir must be one; its
        // other entries are skipped.
        File[] dirs = root.listFiles();
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].isDirectory())
                continue;
            String tmpName = dirs[i].getName();
            System.err.print(" Read dir: " + tmpName);
            // Each line starts with the directory name; the prefix fields are appended once all of
            // that directory's entries are classified.
            fw.write("F:" + dirs[i].getName());

            File[] tmpDirs = dirs[i].listFiles();
            // Keyed by prefix: a second file with the same prefix replaces the first, so which one
            // is kept depends on listFiles order, which is unspecified.
            Map entry = new HashMap();
            for (int j = 0; j < tmpDirs.length; j++) {
                tmpName = tmpDirs[j].getName();
                System.err.print(" " + tmpName);
                // The prefixes are checked in order and the first match wins; a name that matches
                // none of them is ignored.
                if (tmpName.startsWith("EC"))
                    entry.put("EC", tmpName);
                else if (tmpName.startsWith("IC"))
                    entry.put("IC", tmpName);
                else if (tmpName.startsWith("RC"))
                    entry.put("RC", tmpName);
                else if (tmpName.startsWith("ARL"))
                    entry.put("ARL", tmpName);
                else if (tmpName.startsWith("CRL"))
                    entry.put("CRL", tmpName);
                else if (tmpName.startsWith("CTL")) {
                    System.err.print("[[CTL]]");
                    entry.put("CTL", tmpName);
                }
            }
            System.err.println();

            tmpName = (String) entry.get("EC");
            if (tmpName == null)
                tmpName = "";
            fw.write("|E:" + tmpName);
            tmpName = (String) entry.get("IC");
            if (tmpName == null)
                tmpName = "";
            fw.write("|I:" + tmpName);
            tmpName = (String) entry.get("RC");
            if (tmpName == null)
                tmpName = "";
            fw.write("|R:" + tmpName);
            tmpName = (String) entry.get("ARL");
            if (tmpName == null)
                tmpName = "";
            fw.write("|ARL:" + tmpName);
            tmpName = (String) entry.get("CRL");
            if (tmpName == null)
                tmpName = "";
            fw.write("|CRL:" + tmpName);
            // Unlike the other fields, CTL writes nothing at all when it is absent.
            tmpName = (String) entry.get("CTL");
            if (tmpName != null)
                fw.write("|CTL:" + tmpName);
            // For example, a directory x holding EC1.cer and CRL2.crl yields
            // F:x|E:EC1.cer|I:|R:|ARL:|CRL:CRL2.crl.
            fw.write("\n");
        }
        fw.close();
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: java dorlato.util.DirManager [dir] ["
                    + "output]");
            System.exit(1);
        }

        String rootDir = args[0];
        String output = args[1];

        try {
            DirManager dm = new DirManager();
            dm.init(rootDir, output);
            dm.process();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
