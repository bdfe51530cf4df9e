/*
 * Parses a user and a CA certificate from TestPki with X509CertInfo. It checks that the serial
 * number matches the JDK's, that verify accepts the CA's key and throws CertInfoException for the
 * user's own key, and that getVID returns a value for the TestPki user certificate but null for
 * one built through TestPki.cert with false and null.
 */
package dorlato.sslsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dorlato.crypto.util.TestPki;

import org.junit.Test;

public class X509CertInfoTest {
    @Test
    public void verifiesSignatureAndReadsVid() throws Exception {
        TestPki pki = TestPki.certs();
        X509CertInfo user = new X509CertInfo(pki.user.getEncoded());
        X509CertInfo ca = new X509CertInfo(pki.ca.getEncoded());
        assertEquals(pki.user.getSerialNumber(), user.getSerialNumber());
        user.verify(ca.getPublicKey());
        try {
            user.verify(user.getPublicKey());
            fail("a signature the key did not make must fail");
        } catch (CertInfoException expected) {
        }
        assertNotNull(user.getVID());
        assertNull(new X509CertInfo(TestPki.cert("C=KR,O=yessign,OU=personal,CN=novid", pki.userKey.getPublic(),
                pki.ca, pki.caKey, false, null).getEncoded()).getVID());
    }
}
