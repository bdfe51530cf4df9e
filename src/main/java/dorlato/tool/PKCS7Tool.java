/*
 * Produces a signed-and-enveloped PKCS#7 message from a signer certificate and RSA private key, a
 * recipient certificate and content bytes. signAndEnvelop draws one random 16-byte SEED key and IV
 * and RSA-encrypts the key to the recipient. It then signs the content with SHA1withRSA, encrypts
 * both the signature and the content under that key and IV, and passes everything with both
 * issuer-and-serial identifiers to PKCS7Encoder. main loads these inputs from files, decrypts the
 * signer key with PBETool and writes the result beside the input file.
 */
package dorlato.tool;

import dorlato.jce.provider.rsa.PKCS1Form;
import dorlato.jce.provider.rsa.RSAAlgorithm;
import dorlato.xcrypto.Cipher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class PKCS7Tool 
{
    /**
     * This generator is shared by all calls. It stays null if the SHA1PRNG lookup fails, and
     * signAndEnvelop then throws NullPointerException at its first nextBytes.
     */
    static SecureRandom rand;
    static {
        rand = null;
        try {
            rand = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception ex) {}
    }

    /**
     * mode is passed to init unchanged, and signAndEnvelop passes 1 in both of its calls. When
     * encrypting with PKCS5 padding and SEED's 16-byte block, output rounds up to the next
     * multiple of 16, and an aligned input gains a full block: 20 bytes give 32, and 32 bytes give
     * 48.
     */
    private static byte[] _seed (int mode, byte[] key, byte[] iv, byte[] data) throws Exception
    {
        SecretKeySpec secretKey = new SecretKeySpec(key, "SEED");
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding");
            
        // init cipher with the given mode
        cipher.init(mode, secretKey, ivParamSpec);
            
        byte[] result = cipher.doFinal(data);
        return result;
    }

    private static byte[] _rsaEncrypt (PublicKey pubkey, byte[] data) throws Exception
    {
        // k is the modulus length in bytes, rounded up: a 2048-bit modulus gives (2048 + 7) / 8 =
        // 256, and so does a 2047-bit one.
        int k = (((RSAPublicKey) pubkey).getModulus().bitLength() + 7) / 8;
        byte[] pkcs1Input = PKCS1Form.generateFormated(k, data, (byte) 2, true);
        BigInteger bi = new BigInteger(1, pkcs1Input);
        byte[] res = RSAAlgorithm.rsaep(bi, ((RSAPublicKey) pubkey).getModulus(), ((RSAPublicKey) pubkey).getPublicExponent()).toByteArray();
        // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set, giving k +
        // 1 bytes. That byte is dropped here, so 257 bytes become 256.
        if (res.length == k + 1 && res[0] == 0) {
            byte[] res2 = new byte[res.length-1];
            System.arraycopy(res, 1, res2, 0, res2.length);
            res = res2;
        }
        return res;
    }

    private static byte[] _rsaSign (byte[] data, PrivateKey prvkey) throws Exception
    {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(prvkey);
        sig.update(data);
        return sig.sign();
    }
                                                                                                                   
    public static byte[] signAndEnvelop (Certificate signerCert, PrivateKey signerKey, Certificate rcptCert, byte[] content)
    {
        byte[] encryptedKey;
        byte[] signature;
        byte[] encryptedContent;
        byte[] signer_iasn;
        byte[] rcpt_iasn;

        X500Principal signerIssuer = ((X509Certificate)signerCert).getIssuerX500Principal();
        BigInteger signerSerialNumber = ((X509Certificate)signerCert).getSerialNumber();
        signer_iasn = genIssuerAndSerialNumber(signerIssuer, signerSerialNumber);

        // gen random seed key
        byte[] cencKey = new byte[16];
        rand.nextBytes(cencKey);
        byte[] iv = new byte[16];
        rand.nextBytes(iv);

        /* encrypt seed key with rcpt-pub-key */
        try {
            PublicKey rcptPubkey = rcptCert.getPublicKey();
            encryptedKey = _rsaEncrypt(rcptPubkey, cencKey);
        } catch (Exception ex) {
            System.err.println("rsa-encryption failed : " + ex);
            ex.printStackTrace();
            // Only the message survives in the RuntimeException; the original exception is printed
            // here but not attached as its cause, and the same holds for the handlers below.
            throw new RuntimeException(ex.getMessage());
        };

        /* sign and blind with signer-priv-key */
        try {
            // The signature covers the plaintext content and is then encrypted with the content
            // key, so the signer entry carries ciphertext rather than the raw RSA signature.
            signature = _rsaSign(content, signerKey);
            signature = _seed(1, cencKey, iv, signature);
        } catch (Exception ex) {
            System.err.println("rsa-signing and blinding failed : " + ex);
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        };

        /* encrypt content with seed key */        
        try {
            encryptedContent = _seed(1, cencKey, iv, content);
        } catch (Exception ex) {
            System.err.println("seed encryption failed : " + ex);
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        };

        X500Principal rcptIssuer = ((X509Certificate)rcptCert).getIssuerX500Principal();
        BigInteger rcptSerialNumber = ((X509Certificate)rcptCert).getSerialNumber();
        rcpt_iasn = genIssuerAndSerialNumber(rcptIssuer, rcptSerialNumber);                
        rcptIssuer = null;

        try {
            PKCS7Encoder encoder = new PKCS7Encoder();
            byte[] result = encoder.getSignAndEnvelopedData(
                    rcpt_iasn, encryptedKey, encryptedContent,
                    iv, signerCert.getEncoded(), signer_iasn, signature);
            return result;
        } catch (Exception ex) {
            System.err.println("p7 encoding failed : " + ex);
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Encodes SEQUENCE { issuer Name, INTEGER serialNumber }. X500Principal.getEncoded() already
     * returns DER, and BigInteger.toByteArray() gives minimal two's complement as a DER INTEGER
     * needs: serial 128 becomes 00 80, and serial 127 becomes 7F.
     */
    static byte[] genIssuerAndSerialNumber (X500Principal dn, BigInteger sn)
    {
        try {            
            Asn1Encoder iasn = new Asn1Encoder();
            byte[] dnBytes = dn.getEncoded();
            byte[] snBytes = sn.toByteArray();
            int iasn_valueLen = dnBytes.length + Asn1Encoder.getAsn1Length(snBytes.length);
            
            iasn.writeHeader(0x30, iasn_valueLen);
            iasn.write(dnBytes);
            iasn.writeHeader(0x02, snBytes.length);
            iasn.write(snBytes);
            return iasn.toByteArray();
        } catch (Exception ex) {
            System.err.println("p7-iasn encoding failed : " + ex);
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        }        
    }

                                                                                                                   
    public static void main(String[] args) throws Exception
    {
        // Any nonempty args must hold all five paths; fewer than five throws
        // ArrayIndexOutOfBoundsException further down.
        if (args.length == 0) {
            System.out.println("*usage : java dorlato.tool.PKCS7Tool \\");
            System.out.println("         SIGNER_CERT SIGNER_PBEK SIGNER_PBEK_PWD \\");
            System.out.println("         RCPT_CERT IN_FILE");
            System.out.println();
            System.exit(0);
        }
                                                                                                                   
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                                                                                                   
        FileInputStream signerCertIn = new FileInputStream(args[0]);
        Certificate signerCert = cf.generateCertificate(signerCertIn);
        signerCertIn.close();

        FileInputStream keyIn = new FileInputStream(args[1]);
        // The buffer is sized from available() and filled by a single read call; the content file
        // below is loaded the same way.
        byte[] _encPrvkeyInfo = new byte[keyIn.available()];
        keyIn.read(_encPrvkeyInfo);
        keyIn.close();

        // args[2] is the password, and the decrypted bytes are parsed as a PKCS#8 RSA private key.
        PBETool pbeTool = new PBETool(args[2]);
        byte[] _prvkeyInfo = pbeTool.decrypt(_encPrvkeyInfo);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(_prvkeyInfo);
        PrivateKey signerKey = keyFactory.generatePrivate(keySpec);

        FileInputStream rcptCertIn = new FileInputStream(args[3]);
        Certificate rcptCert = cf.generateCertificate(rcptCertIn);
        rcptCertIn.close();
                                                                                                                   
        FileInputStream contentIn = new FileInputStream(args[4]);
        byte[] content = new byte[contentIn.available()];
        contentIn.read(content);
        contentIn.close();
                                                                                                                   
        byte[] result = signAndEnvelop(signerCert, signerKey, rcptCert, content);

        FileOutputStream fos = new FileOutputStream(args[4] + "_signAndEnveloped");
        fos.write(result);
        fos.close();
    }
}
