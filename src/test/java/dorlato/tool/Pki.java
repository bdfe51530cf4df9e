/*
 * Helpers the tool tests share to make RSA key pairs, X.509 v3 certificates, PKCS#1 key encodings
 * and files on the spot. cert makes each certificate valid from one minute before the call to one
 * day after it, so a certificate is valid as soon as it is made. Certificates are always signed
 * with SHA256withRSA, so issuerKey must be an RSA key.
 */
package dorlato.tool;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test keys and certificates made on the spot (JDK key generation, BouncyCastle certificate builder). */
public class Pki {

    public static KeyPair rsa(int bits) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(bits);
        return g.generateKeyPair();
    }

    /** A certificate for kp's public key, named subject, issued by issuer (signed with issuerKey). */
    public static X509Certificate cert(KeyPair kp, String subject, String issuer, PrivateKey issuerKey, long serial) throws Exception {
        Date now = new Date();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial),
                new Date(now.getTime() - 60000L), new Date(now.getTime() + 86400000L), new X500Name(subject), kp.getPublic());
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    public static X509Certificate selfSigned(KeyPair kp, String dn, long serial) throws Exception {
        // Subject and issuer get the same name, and the key pair signs its own certificate.
        return cert(kp, dn, dn, kp.getPrivate(), serial);
    }

    /** The PKCS#1 RSAPrivateKey inside a JDK private key's PKCS#8 encoding. */
    public static byte[] pkcs1(PrivateKey key) throws Exception {
        // The PKCS#8 encoding wraps an RSAPrivateKey; parsePrivateKey unwraps it, and the result
        // is re-encoded as DER.
        return PrivateKeyInfo.getInstance(key.getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded("DER");
    }

    public static File write(File f, byte[] data) throws Exception {
        // Files.write creates or overwrites the file; returning f lets calls be nested inside
        // other expressions.
        Files.write(f.toPath(), data);
        return f;
    }
}
