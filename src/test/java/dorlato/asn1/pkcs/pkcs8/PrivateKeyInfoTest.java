package dorlato.asn1.pkcs.pkcs8;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.junit.Test;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.pkcs.pkcs10.Attributes;
import dorlato.asn1.pkcs.pkcs5.PBES2_params;
import dorlato.asn1.pkcs.pkcs5.PBKDF2_params;
import dorlato.asn1.x509.Attribute;
import dorlato.asn1.x509.AttributeType;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class PrivateKeyInfoTest {

    static PrivateKey rsaKey() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        return kpg.generateKeyPair().getPrivate();
    }

    @Test
    public void encodesAndDecodesAPrivateKeyInfo() throws Exception {
        PrivateKey key = rsaKey();
        PrivateKeyInfo jdk = new PrivateKeyInfo("privInfo");
        jdk.decode(key.getEncoded());
        assertEquals("1.2.840.113549.1.1.1", jdk.getprivateKeyAlgorithm().getalgorithm().getValue());
        byte[] pkcs1 = (byte[]) jdk.getprivateKey().getValue();
        assertArrayEquals(key.getEncoded(), jdk.getEncoded());

        // as ImportKeyStore builds one
        PrivateKeyInfo pki = new PrivateKeyInfo("pki");
        pki.setversion(new ASN1Integer("ver", "0"));
        pki.setprivateKeyAlgorithm(AlgorithmIdentifier.getAlgorithmIdentifier("pkAlg", "1.2.840.113549.1.1.1"));
        pki.setprivateKey(new OctetString("pk", pkcs1));
        PrivateKey back = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pki.getEncoded()));
        assertEquals(key, back);
    }

    @Test
    public void encodesAndDecodesAnEncryptedPrivateKeyInfo() throws Exception {
        PrivateKey key = rsaKey();
        byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
        String alg = "PBEWithHmacSHA256AndAES_128";
        char[] pwd = "password".toCharArray();
        Cipher c = Cipher.getInstance(alg);
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(pwd)),
                new PBEParameterSpec(salt, 2048));
        byte[] encrypted = c.doFinal(key.getEncoded());

        // as PBETool writes one
        AlgorithmIdentifier encAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.2.840.113549.1.5.13");
        encAlgid.setparameters(new Any("parameters", c.getParameters().getEncoded()));
        EncryptedPrivateKeyInfo out = new EncryptedPrivateKeyInfo("encPrivInfo");
        out.setencryptionAlgorithm(encAlgid);
        out.setencryptedData(new OctetString("encData", encrypted));
        byte[] der = out.getEncoded();
        org.bouncycastle.asn1.pkcs.PrivateKeyInfo plain = new PKCS8EncryptedPrivateKeyInfo(der)
                .decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider()).build(pwd));
        assertArrayEquals(key.getEncoded(), plain.getEncoded());

        // as PBETool reads one
        EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo("pbe");
        epki.decode(der.clone());
        AlgorithmIdentifier encAlg = epki.getencryptionAlgorithm();
        assertEquals("1.2.840.113549.1.5.13", encAlg.getalgorithm().getValue());
        PBES2_params pbes2 = new PBES2_params("pbes2-params");
        pbes2.decode((byte[]) encAlg.getparameters().getValue());
        PBKDF2_params kdf = new PBKDF2_params("pbkdf2-params");
        kdf.decode((byte[]) pbes2.getkeyDerivationFunc().getparameters().getValue());
        assertArrayEquals(salt, (byte[]) kdf.getsalt().getValue());
        assertEquals(BigInteger.valueOf(2048), kdf.getiterationCount().getValue());
        assertEquals("1.2.840.113549.2.9", kdf.getprf().getalgorithm().getValue());
        assertEquals("2.16.840.1.101.3.4.1.2", pbes2.getencryptionScheme().getalgorithm().getValue());
        assertArrayEquals(encrypted, (byte[]) epki.getencryptedData().getValue());
    }

    @Test
    public void carriesTheRandomNumberAttributeInItsAttributesField() throws Exception {
        byte[] r = { 0x11, 0x22, 0x33 };
        // as PBETool.encodePrivateKeyInfo writes it
        PrivateKeyInfo pki = new PrivateKeyInfo("prvInfo");
        pki.setversion(new ASN1Integer("ver", BigInteger.ZERO));
        pki.setprivateKeyAlgorithm(AlgorithmIdentifier.getAlgorithmIdentifier("privAlg", "1.2.840.113549.1.1.1"));
        pki.setprivateKey(new OctetString("priv", new byte[] { 0x30, 0x00 }));
        Attributes attrs = new Attributes("attrs");
        Attribute attr = new Attribute("attr");
        attr.settype(new AttributeType("attr_type", "1.2.410.200004.10.1.1.3"));
        ((Vector) attr.getvalues().getValue()).addElement(new BitString("bs", r));
        attrs.addElement(attr);
        byte[] a = attrs.getEncoded();
        a[0] = (byte) 0xa0;
        pki.getAny().decode(a);
        byte[] der = pki.getEncoded();

        // as PKCS8PrivateKeyDorlato reads it back
        PrivateKeyInfo back = new PrivateKeyInfo("prvkeyInfo");
        back.decode(der);
        byte[] attrsDer = ((byte[]) back.getAny().getValue()).clone();
        attrsDer[0] = 0x30;
        Attributes read = new Attributes("attrs");
        read.decode(attrsDer);
        Attribute first = (Attribute) ((Vector) read.getValue()).elementAt(0);
        assertEquals("1.2.410.200004.10.1.1.3", first.gettype().getValue());
        BitString bs = new BitString("r");
        bs.decode((byte[]) ((Any) ((Vector) first.getvalues().getValue()).elementAt(0)).getValue());
        assertArrayEquals(r, (byte[]) bs.getValue());
    }
}
