package dorlato.crypto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.junit.BeforeClass;
import org.junit.Test;

public class BTWCertificateTest {
    static TestPki pki;

    @BeforeClass
    public static void makeCerts() throws Exception {
        pki = TestPki.certs();
    }

    @Test
    public void readsCertificateDetails() throws Exception {
        BTWCertificate cert = new BTWCertificate(pki.user);
        assertEquals("1.2.410.200005.1.1.4", cert.getPolicy());
        assertEquals("은행개인", cert.getCertPolicy());
        assertArrayEquals(TestPki.identifyData("홍길동", TestPki.RID, pki.random).toASN1Primitive().getEncoded(), cert.getVid());
        byte[] caKeyId = SubjectKeyIdentifier.getInstance(ASN1OctetString.getInstance(
                pki.ca.getExtensionValue(Extension.subjectKeyIdentifier.getId())).getOctets()).getKeyIdentifier();
        assertArrayEquals(caKeyId, cert.getAuthorityKeyID());
        assertEquals("http://127.0.0.1/crl/dp1.crl", cert.getCrlDistPoint());
        assertEquals("digitalSignature, nonRepudiation", cert.getKeyUsage());
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(pki.user.getEncoded()), cert.getThumbPrint());
        assertNull(new BTWCertificate(TestPki.cert("C=KR,O=yessign,OU=personal,CN=novid", pki.userKey.getPublic(),
                pki.ca, pki.caKey, false, null)).getVid());
    }

    @Test
    public void readsVidWithLongFormLength() throws Exception {
        String name = new String(new char[100]).replace('\0', 'x');
        byte[] identifyData = TestPki.identifyData(name, TestPki.RID, pki.random).toASN1Primitive().getEncoded();
        BTWCertificate cert = new BTWCertificate(TestPki.cert("C=KR,O=yessign,OU=personal,CN=long", pki.userKey.getPublic(),
                pki.ca, pki.caKey, false, TestPki.identifyData(name, TestPki.RID, pki.random)));
        assertArrayEquals(identifyData, cert.getVid());
    }
}
