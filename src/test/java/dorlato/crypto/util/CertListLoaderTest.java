package dorlato.crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CertListLoaderTest {
    Npki npki;

    @Before
    public void layOut() throws Exception {
        npki = Npki.open();
    }

    @After
    public void remove() throws Exception {
        npki.close();
    }

    static CertListLoader.CertListInfo find(CertListLoader loader, String subjectDn) {
        for (int i = 0; i < loader.GetCertListNum(); i++)
            if (loader.certListInfo[i].subjectDn.equals(subjectDn))
                return loader.certListInfo[i];
        return null;
    }

    @Test
    public void listsUserCertificateWithItsCa() throws Exception {
        CertListLoader loader = new CertListLoader("/sdcard/npki");
        loader.loadPublicCertList(true);
        CertListLoader.CertListInfo info = find(loader, npki.user.getSubjectDN().toString());
        assertNotNull(info);
        assertEquals(npki.userDir.getAbsolutePath(), info.szBasePath);
        assertEquals("금융결제원", info.issuer);
        assertEquals(npki.user.getSubjectX500Principal().getName().split(",")[0].substring(3), info.subjectCn);
        assertEquals(npki.user.getNotAfter(), info.dtNotAfter);
    }

    @Test
    public void listsCaAndRootCaCertificates() throws Exception {
        CertListLoader loader = new CertListLoader("/sdcard/npki");
        loader.loadCACertList();
        assertNotNull(find(loader, npki.ca.getSubjectDN().toString()));
        loader.loadRootCACertList();
        assertEquals(1, loader.GetCertListNum());
        assertEquals(npki.root, loader.certListInfo[0].certInfo.certificate);
    }
}
