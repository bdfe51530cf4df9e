/*
 * Takes apart the PKCS#7 signedAndEnvelopedData from PKCS7Tool.signAndEnvelop field by field.
 * First it RSA-decrypts the session key from the recipient info and SEED-CBC-decrypts the content.
 * It then decrypts the signer's encrypted digest with the same session key and IV and verifies the
 * result as a SHA1withRSA signature over the content. The second test checks the session key's
 * length for a 2048-bit recipient key.
 */
package dorlato.tool;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class PKCS7ToolTest {

    @Test
    public void signAndEnvelopOpensForTheRecipientAndVerifiesForTheSigner() throws Exception {
        KeyPair signer = Pki.rsa(2048), rcpt = Pki.rsa(1024);
        X509Certificate signerCert = Pki.selfSigned(signer, "CN=signer,O=test", 11);
        X509Certificate rcptCert = Pki.selfSigned(rcpt, "CN=rcpt,O=test", 12);
        byte[] content = "\uc8fc\ubb38 \ud655\uc778".getBytes("UTF-8");

        byte[] p7 = PKCS7Tool.signAndEnvelop(signerCert, signer.getPrivate(), rcptCert, content);

        ContentInfo ci = ContentInfo.getInstance(p7);
        assertEquals("1.2.840.113549.1.7.4", ci.getContentType().getId());
        // Fields by position: 0 version, 1 recipientInfos, 3 encryptedContentInfo, 4 the [0]
        // certificates, 5 signerInfos. Reading signerInfos at 5 means no CRLs may be present.
        ASN1Sequence sed = ASN1Sequence.getInstance(ci.getContent());
        // RecipientInfo: 1 is issuerAndSerialNumber, 3 the encrypted key.
        ASN1Sequence ri = ASN1Sequence.getInstance(ASN1Set.getInstance(sed.getObjectAt(1)).getObjectAt(0));
        assertEquals(rcptCert.getSerialNumber(), IssuerAndSerialNumber.getInstance(ri.getObjectAt(1)).getSerialNumber().getValue());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, rcpt.getPrivate());
        // PKCS#1 v1.5 decryption with the recipient's key yields the raw SEED key.
        byte[] key = rsa.doFinal(ASN1OctetString.getInstance(ri.getObjectAt(3)).getOctets());

        // EncryptedContentInfo: 1 the algorithm with the IV as parameter, 2 the [0] content, read
        // below as implicitly tagged (the false argument).
        ASN1Sequence eci = ASN1Sequence.getInstance(sed.getObjectAt(3));
        AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(eci.getObjectAt(1));
        assertEquals("1.2.410.200004.1.4", alg.getAlgorithm().getId());
        byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
        Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
        seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
        assertArrayEquals(content, seed.doFinal(ASN1OctetString.getInstance((ASN1TaggedObject) eci.getObjectAt(2), false).getOctets()));

        // SignerInfo: 1 issuerAndSerialNumber, 4 encryptedDigest, so no authenticated attributes
        // come before it.
        ASN1Sequence si = ASN1Sequence.getInstance(ASN1Set.getInstance(sed.getObjectAt(5)).getObjectAt(0));
        assertEquals(signerCert.getSerialNumber(), IssuerAndSerialNumber.getInstance(si.getObjectAt(1)).getSerialNumber().getValue());
        Signature v = Signature.getInstance("SHA1withRSA");
        v.initVerify(signerCert);
        v.update(content);
        // In this format the signature is itself encrypted with the content key. seed is still in
        // decrypt mode with the same key and IV after its last doFinal, so this yields the plain
        // RSA signature over the content.
        assertTrue(v.verify(seed.doFinal(ASN1OctetString.getInstance(si.getObjectAt(4)).getOctets())));
        // The certificate under the [0] tag must be the signer's own.
        assertEquals(signerCert, new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
                new org.bouncycastle.cert.X509CertificateHolder(ASN1TaggedObject.getInstance(sed.getObjectAt(4)).getBaseObject().toASN1Primitive().getEncoded())));
        // The structure's version must be 1.
        assertEquals(1, ASN1Integer.getInstance(sed.getObjectAt(0)).intValueExact());
    }

    @Test
    public void aRecipientWithA2048BitKeyOpensTheSessionKey() throws Exception {
        KeyPair signer = Pki.rsa(1024), rcpt = Pki.rsa(2048);
        byte[] p7 = PKCS7Tool.signAndEnvelop(Pki.selfSigned(signer, "CN=signer,O=test", 13), signer.getPrivate(),
                Pki.selfSigned(rcpt, "CN=rcpt,O=test", 14), "x".getBytes("UTF-8"));
        ASN1Sequence sed = ASN1Sequence.getInstance(ContentInfo.getInstance(p7).getContent());
        ASN1Sequence ri = ASN1Sequence.getInstance(ASN1Set.getInstance(sed.getObjectAt(1)).getObjectAt(0));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, rcpt.getPrivate());
        // The recovered session key must be 16 bytes, the SEED key size.
        assertEquals(16, rsa.doFinal(ASN1OctetString.getInstance(ri.getObjectAt(3)).getOctets()).length);
    }
}
