package dorlato.asn1.stream;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import dorlato.asn1.stream.x509.BasicConstraints;

public class ASN1InputStreamTest {

    @Test
    public void readsCertificateExtensionsAsTheCertificateClassesDo() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=CA"), BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=CA"), kp.getPublic());
        b.addExtension(Extension.basicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(true));
        b.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation[] {
                new PolicyInformation(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.410.200004.5.2.1.2")),
                new PolicyInformation(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.410.200004.5.2.1.1")) }));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));

        // as CertManager reads basicConstraints
        DERObject obj = new ASN1InputStream(cert.getExtensionValue("2.5.29.19")).readObject();
        DERObject obj2 = new ASN1InputStream(((DEROctetString) obj).getOctets()).readObject();
        assertTrue(new BasicConstraints((ASN1Sequence) obj2).isCA());

        // as BTWCertificate reads certificatePolicies
        ASN1OctetString octs = (ASN1OctetString) new ASN1InputStream(cert.getExtensionValue("2.5.29.32")).readObject();
        Enumeration e = ((ASN1Sequence) new ASN1InputStream(octs.getOctets()).readObject()).getObjects();
        StringBuilder oids = new StringBuilder();
        while (e.hasMoreElements())
            oids.append(dorlato.asn1.stream.x509.PolicyInformation.getInstance(e.nextElement()).getPolicyIdentifier().getId()).append(' ');
        assertEquals("1.2.410.200004.5.2.1.2 1.2.410.200004.5.2.1.1 ", oids.toString());
    }
}
