/*
 * Checks that PKCS7Encoder.getEncryptedData wraps ciphertext made outside it into a CMS
 * EncryptedData. The test SEED-CBC-encrypts random content with BouncyCastle and passes the
 * ciphertext, the name "seedCBC" and the IV. It then parses the result with BouncyCastle and
 * decrypts the embedded content with the same key. The encoder never sees the key, so only the
 * content type, algorithm OID, IV placement and ciphertext are under test.
 */
package dorlato.tool;

import static org.junit.Assert.*;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EncryptedData;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class PKCS7EncoderTest {

    @Test
    public void encryptedDataHoldsSeedCbcContentThatOpens() throws Exception {
        byte[] key = new byte[16], iv = new byte[16], content = new byte[1000];
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(key);
        rnd.nextBytes(iv);
        rnd.nextBytes(content);
        // The provider instance is passed directly, so nothing is registered globally.
        Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
        seed.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));

        // doFinal leaves the cipher ready for reuse; it is re-initialized for decryption further
        // down.
        byte[] p7 = new PKCS7Encoder().getEncryptedData(seed.doFinal(content), "seedCBC", iv);

        ContentInfo ci = ContentInfo.getInstance(p7);
        assertEquals(CMSObjectIdentifiers.encryptedData, ci.getContentType());
        EncryptedContentInfo eci = EncryptedData.getInstance(ci.getContent()).getEncryptedContentInfo();
        assertEquals(CMSObjectIdentifiers.data, eci.getContentType());
        // The name "seedCBC" must map to this OID, and the IV must be carried as the OCTET STRING
        // parameter.
        assertEquals("1.2.410.200004.1.4", eci.getContentEncryptionAlgorithm().getAlgorithm().getId());
        assertArrayEquals(iv, ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets());
        seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
        assertArrayEquals(content, seed.doFinal(eci.getEncryptedContent().getOctets()));
    }
}
