/*
 * Tests the library's X.509 and PKCS classes against structures built and signed with Bouncy
 * Castle using one RSA key made once for the class. Certificates, a CRL, a PKCS#10 request and a
 * key usage period are decoded, their fields read, and the result re-encoded to the same bytes.
 * Distinguished names are built from text and read back through the JDK's X500Principal. Setters
 * on key, parameter and name-constraint types are checked against fixed DER bytes or against
 * Bouncy Castle's own encoding.
 */
package dorlato.asn1.x509;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.IA5String;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.pkcs.pkcs10.CertificationRequest;
import dorlato.sslsign.X509CertInfo;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateTest {
    /**
     * Milliseconds in one day, used for validity periods.
     */
    static final long DAY = 86400000L;
    /**
     * Signs every certificate, CRL and request in these tests, and its public key is also the
     * certificate key, so the certificates are self-issued.
     */
    static KeyPair ca;
    static ContentSigner signer;
    /**
     * Shared by several tests; each one decodes a clone, so no test sees another's changes.
     */
    static byte[] certDer;
    /**
     * The key identifier Bouncy Castle puts into the authority key identifier extension, compared
     * with what the library reads.
     */
    static byte[] akid;

    @BeforeClass
    public static void makeCertificate() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        ca = kpg.generateKeyPair();
        signer = new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate());
        JcaX509ExtensionUtils ext = new JcaX509ExtensionUtils();
        akid = ext.createAuthorityKeyIdentifier(ca.getPublic()).getKeyIdentifier();
        // Truncated to whole seconds because certificate times carry no milliseconds, so decoded
        // Dates compare equal to the ones given.
        long now = System.currentTimeMillis() / 1000 * 1000;
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
                new X500Name("C=KR,O=Test Bank,CN=Test CA"), BigInteger.valueOf(4711),
                new Date(now), new Date(now + 365 * DAY),
                new X500Name("CN=홍길동,OU=personal,O=Test Bank,C=KR"), ca.getPublic());
        b.addExtension(Extension.authorityKeyIdentifier, false, ext.createAuthorityKeyIdentifier(ca.getPublic()));
        b.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(ca.getPublic()));
        // Critical basic constraints marking a non-CA certificate.
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        certDer = b.build(signer).getEncoded();
    }

    @Test
    public void decodesACertificateAndReencodesItByteForByte() {
        Certificate cert = new Certificate("cert");
        cert.decode2(certDer.clone());
        // The OID of SHA-256 with RSA, from the SHA256withRSA signer.
        assertEquals("1.2.840.113549.1.1.11", cert.getsignatureAlgorithm().getalgorithm().getValue());
        assertEquals(BigInteger.valueOf(4711), cert.gettbsCertificate().getserialNumber().getValue());
        assertArrayEquals(akid, cert.getAuthorityKeyId());
        // drop the cached TBSCertificate so every field is encoded again
        cert.gettbsCertificate().setEncodedValue(null);
        assertArrayEquals(certDer, cert.getEncoded());
    }

    @Test
    public void decodesAVersion1Certificate() throws Exception {
        // version 1 leaves the [0] version field out
        long now = System.currentTimeMillis() / 1000 * 1000;
        byte[] v1Der = new JcaX509v1CertificateBuilder(new X500Name("C=KR,O=Test Bank,CN=Test CA"), BigInteger.valueOf(4712),
                new Date(now), new Date(now + DAY), new X500Name("C=KR,O=Test Bank,CN=Test User"), ca.getPublic())
                .build(signer).getEncoded();
        Certificate cert = new Certificate("cert");
        cert.decode2(v1Der.clone());
        assertEquals(BigInteger.valueOf(4712), cert.gettbsCertificate().getserialNumber().getValue());
        // As in the first test, the cached TBSCertificate bytes are dropped so that the check
        // covers encoding without the version field.
        cert.gettbsCertificate().setEncodedValue(null);
        assertArrayEquals(v1Der, cert.getEncoded());
    }

    @Test
    public void readsACertificateValidInto2050() throws Exception {
        // from 2050 on the time is a GeneralizedTime
        long now = System.currentTimeMillis() / 1000 * 1000;
        Date notAfter = new Date(2556144000000L);
        X509CertInfo info = new X509CertInfo(new JcaX509v1CertificateBuilder(new X500Name("C=KR,O=Test Bank,CN=Test CA"),
                BigInteger.valueOf(4713), new Date(now), notAfter, new X500Name("C=KR,O=Test Bank,CN=Test User"),
                ca.getPublic()).build(signer).getEncoded());
        assertEquals(notAfter, info.getNotAfter());
        // With now between notBefore and notAfter, the test expects checkValidity to return 0.
        assertEquals(0, info.checkValidity());
    }

    @Test
    public void buildsADistinguishedNameAndReadsItBack() {
        NameMaker maker = new NameMaker("subject");
        maker.decode("CN=홍길동,OU=personal,O=Test Bank,C=KR");
        byte[] der = maker.getName().getEncoded();
        // X500Principal.getName lists RDNs in reverse of their DER order, so this match shows that
        // NameMaker stored C first in the DER.
        assertEquals("CN=홍길동,OU=personal,O=Test Bank,C=KR", new X500Principal(der).getName());
        Name name = new Name("subject");
        name.decode(der);
        // toString must turn that C-first DER back into the text it started from.
        assertEquals("CN=홍길동,OU=personal,O=Test Bank,C=KR", NameMaker.toString(name));
    }

    @Test
    public void nameStoredCnFirstKeepsItsLastRdn() {
        Certificate cert = new Certificate("cert");
        cert.decode2(certDer.clone());
        // Bouncy Castle's X500Name keeps the string's order, so this subject's DER starts with CN,
        // and toString must still give the same text as for the C-first name.
        assertEquals("CN=홍길동,OU=personal,O=Test Bank,C=KR", NameMaker.toString(cert.gettbsCertificate().getsubject()));
    }

    @Test
    public void decodesACrl() throws Exception {
        long now = System.currentTimeMillis() / 1000 * 1000;
        X509v2CRLBuilder b = new X509v2CRLBuilder(new X500Name("C=KR,O=Test Bank,CN=Test CA"), new Date(now));
        b.setNextUpdate(new Date(now + DAY));
        // Two entries; the second is read back by index below, so decoding must keep their order.
        b.addCRLEntry(BigInteger.valueOf(4711), new Date(now - DAY), CRLReason.keyCompromise);
        b.addCRLEntry(BigInteger.valueOf(300), new Date(now - DAY), CRLReason.superseded);
        byte[] crlDer = b.build(signer).getEncoded();

        CertificateList crl = new CertificateList("crl");
        crl.decode(crlDer.clone());
        TBSCertList tbs = crl.gettbsCertList();
        assertEquals(new Date(now), tbs.getthisUpdate().getValue());
        // The issuer was built C first, and getName reverses the DER order, so the issuer prints
        // CN first.
        assertEquals("CN=Test CA,O=Test Bank,C=KR", new X500Principal(tbs.getissuer().getEncoded()).getName());
        Vector revoked = (Vector) tbs.getrevokedCertificates().getValue();
        assertEquals(2, revoked.size());
        assertEquals(BigInteger.valueOf(300), ((RevokeCertificate) revoked.elementAt(1)).getuserCertificate().getValue());
        assertArrayEquals(crlDer, crl.getEncoded());
    }

    @Test
    public void decodesARequestWithEmptyAttributes() throws Exception {
        // [0] with no attributes (A0 00), as openssl and CmpRequest's P10CR write it
        byte[] csrDer = new JcaPKCS10CertificationRequestBuilder(new X500Name("C=KR,O=Test Bank,CN=Test User"), ca.getPublic())
                .build(signer).getEncoded();
        CertificationRequest csr = new CertificationRequest("csr");
        csr.decode(csrDer.clone());
        assertEquals("CN=Test User,O=Test Bank,C=KR",
                new X500Principal(csr.getcertificationRequestInfo().getsubject().getEncoded()).getName());
        // Re-encoding must reproduce the empty [0] attributes exactly.
        assertArrayEquals(csrDer, csr.getEncoded());
    }

    @Test
    public void readsAPrivateKeyUsagePeriodInGeneralizedTime() throws Exception {
        Date from = new Date(1767323045000L), to = new Date(1798859045000L);
        // Both times are implicitly tagged [0] and [1] (the false argument), so decoding must take
        // the GeneralizedTime type from the field rather than from the tag.
        byte[] der = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                new DERTaggedObject(false, 0, new DERGeneralizedTime(from)),
                new DERTaggedObject(false, 1, new DERGeneralizedTime(to)) }).getEncoded();
        PrivateKeyUsagePeriod period = new PrivateKeyUsagePeriod("period");
        period.decode(der);
        assertEquals(from, period.getnotBefore().getValue());
        assertEquals(to, period.getnotAfter().getValue());
        assertArrayEquals(der, period.getEncoded());
    }

    /** Objects given to the setters are the ones encoded. */
    @Test
    public void settersReplaceWhatIsEncoded() throws Exception {
        RSAPublicKey pub = new RSAPublicKey("pub");
        pub.setmodulus(new ASN1Integer("n", BigInteger.valueOf(3233)));
        pub.setpublicExponent(new ASN1Integer("e", BigInteger.valueOf(17)));
        // 3233 is 0x0ca1, whose high bit is clear, so it takes two content bytes and no sign byte.
        assertArrayEquals(new byte[] { 0x30, 7, 2, 2, 0x0c, (byte) 0xa1, 2, 1, 17 }, pub.getEncoded());

        RSAPrivateKey prv = new RSAPrivateKey("prv");
        prv.setversion(new Version("v"));
        prv.getversion().setValue(BigInteger.ZERO);
        // A small textbook key: p = 61 and q = 53 multiply to n = 3233, e = 17 and d = 2753, and
        // the last three values are the CRT exponents and coefficient.
        int[] values = { 3233, 17, 2753, 61, 53, 53, 49, 38 };
        prv.setmodulus(new ASN1Integer("n", BigInteger.valueOf(values[0])));
        prv.setpublicExponent(new ASN1Integer("e", BigInteger.valueOf(values[1])));
        prv.setprivateExponent(new ASN1Integer("d", BigInteger.valueOf(values[2])));
        prv.setprime1(new ASN1Integer("p", BigInteger.valueOf(values[3])));
        prv.setprime2(new ASN1Integer("q", BigInteger.valueOf(values[4])));
        prv.setexponent1(new ASN1Integer("dp", BigInteger.valueOf(values[5])));
        prv.setexponent2(new ASN1Integer("dq", BigInteger.valueOf(values[6])));
        prv.setcoefficient(new ASN1Integer("c", BigInteger.valueOf(values[7])));
        RSAPrivateKey prvBack = new RSAPrivateKey("back");
        prvBack.decode(prv.getEncoded());
        assertEquals(BigInteger.valueOf(2753), prvBack.getprivateExponent().getValue());
        assertEquals(BigInteger.valueOf(38), prvBack.getcoefficient().getValue());

        ValidationParams vp = new ValidationParams("vp");
        vp.setseed(new OctetString("seed", new byte[] { 7 }));
        vp.setcount(new ASN1Integer("count", BigInteger.valueOf(5)));
        KCDSAParameters params = new KCDSAParameters("params");
        params.setp(new ASN1Integer("p", BigInteger.valueOf(23)));
        params.setq(new ASN1Integer("q", BigInteger.valueOf(11)));
        params.setg(new ASN1Integer("g", BigInteger.valueOf(4)));
        params.setvalidationParams(vp);
        // Lengths add up as three INTEGERs of 3 bytes each plus the 8-byte ValidationParams (30 06
        // holding seed and count): 9 + 8 = 17.
        assertArrayEquals(new byte[] { 0x30, 17, 2, 1, 23, 2, 1, 11, 2, 1, 4, 0x30, 6, 4, 1, 7, 2, 1, 5 },
                params.getEncoded());

        DigestInfo di = new DigestInfo("di");
        DigestAlgorithmIdentifier alg = new DigestAlgorithmIdentifier("alg");
        // The SHA-1 OID. The expected bytes hold an algorithm SEQUENCE of length 7 containing only
        // the OID, with no parameters field.
        alg.getalgorithm().setValue("1.3.14.3.2.26");
        di.setdigestAlgorithm(alg);
        Digest digest = new Digest("digest");
        digest.setValue(new byte[] { 1, 2 });
        di.setdigest(digest);
        assertArrayEquals(new byte[] { 0x30, 13, 0x30, 7, 6, 5, 0x2b, 14, 3, 2, 26, 4, 2, 1, 2 }, di.getEncoded());

        GeneralSubtree subtree = new GeneralSubtree("subtree");
        GeneralName base = subtree.getbase();
        base.setChosenObject(new IA5String("", "example.com"));
        base.setTaggingMethod(1);
        // (byte) -128 is 0x80, the context class. With tag 1 and primitive form, the result must
        // equal Bouncy Castle's encoding of a GeneralName of tag 1 around the same text.
        base.setTagClass((byte) -128);
        base.setConstructed(false);
        base.setTagNumber(1);
        GeneralSubtrees permitted = new GeneralSubtrees("permitted");
        permitted.addElement(subtree);
        NameConstraints constraints = new NameConstraints("constraints");
        constraints.setpermittedSubtrees(permitted);
        assertArrayEquals(new org.bouncycastle.asn1.x509.NameConstraints(new org.bouncycastle.asn1.x509.GeneralSubtree[] {
                new org.bouncycastle.asn1.x509.GeneralSubtree(new org.bouncycastle.asn1.x509.GeneralName(1, "example.com")) },
                null).getEncoded(), constraints.getEncoded());
    }
}
