package dorlato.crypto.util;

import dorlato.tool.PBETool;
import dorlato.util.HexUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * /sdcard/npki laid out with the TestPki certificates, the user key encrypted with PBETool.
 * open() takes /tmp/npki.lock and notes what is already there; close() removes only what appeared
 * since, puts back files it replaced, and releases the lock.
 */
public class Npki extends TestPki {
    public static final String PASSWORD = "test1234!";
    public static final File BASE = new File("/sdcard/npki");

    public File userDir;

    private RandomAccessFile lockFile;
    private FileLock lock;
    private Set<File> before = new HashSet<File>();
    private List<File[]> replaced = new ArrayList<File[]>();

    /** Locks /tmp/npki.lock and lays out /sdcard/npki with these certificates. */
    public static Npki open() throws Exception {
        Npki n = make(new Npki());
        n.lockFile = new RandomAccessFile("/tmp/npki.lock", "rw");
        n.lock = n.lockFile.getChannel().lock();
        n.note(new File("/sdcard"));
        n.userDir = new File(BASE, "yessign/USER/" + Util.trimSpace(n.user.getSubjectX500Principal().getName()));
        n.put(new File(n.userDir, "signCert.der"), n.user.getEncoded());
        n.put(new File(n.userDir, "signPri.key"),
                new PBETool(PASSWORD).encryptRSAPrivateKey(pkcs1(n.userKey.getPrivate()), n.random));
        n.put(new File(BASE, "yessign/" + HexUtil.toString(new BTWCertificate(n.ca).getSubjectKeyID()).substring(4)
                + "_" + n.ca.getSerialNumber().toString(16) + ".der"), n.ca.getEncoded());
        n.put(new File(BASE, "yessign/yessign.der"), n.ca.getEncoded());
        n.put(new File(BASE, "KISA/KISA.der"), n.root.getEncoded());
        return n;
    }

    private void note(File f) {
        if (!f.exists())
            return;
        before.add(f);
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
            note(list[i]);
    }

    private void put(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        if (f.exists()) {
            File saved = new File(f.getPath() + ".i6saved");
            Files.move(f.toPath(), saved.toPath());
            replaced.add(new File[] { f, saved });
        }
        Files.write(f.toPath(), data);
    }

    public void close() throws Exception {
        try {
            removeNew(new File("/sdcard"));
            for (File[] r : replaced)
                Files.move(r[1].toPath(), r[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            lock.release();
            lockFile.close();
        }
    }

    private void removeNew(File f) {
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
            removeNew(list[i]);
        if (!before.contains(f) && !f.getName().endsWith(".i6saved"))
            f.delete();
    }
}
