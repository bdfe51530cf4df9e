/*
 * Encrypts and decrypts DER-encoded PKCS#8 private-key data under a password, deriving the cipher
 * key and IV by one of three schemes: a repeated SHA-1 hash (kdf), PBKDF2 with HmacSHA1 (kdf2), or
 * the PKCS#12 key derivation (p12kdf with p12kdf_sub). On encryption, engineEncrypt draws a random
 * salt and derives key and IV. It then runs SEED, TripleDES or RC2 in CBC mode through
 * dorlato.xcrypto.Cipher and hands the ciphertext to encodeEncryptedData, which wraps it in one of
 * four ASN.1 containers. On decryption, the decode methods parse the container into a PBEContext,
 * and decrypt(PBEContext) re-derives key and IV and checks the plaintext's outer DER length. The
 * password is the only per-instance state; everything else is static, and PBE_SCHEME_TABLE decides
 * which scheme OIDs are accepted in both directions.
 */
package dorlato.tool;

import dorlato.asn1.cms.ContentType;
import dorlato.asn1.cms.EncryptedContentInfo;
import dorlato.asn1.cms.EncryptedData;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.pkcs.pkcs10.Attributes;
import dorlato.asn1.pkcs.pkcs5.PBEParameter;
import dorlato.asn1.pkcs.pkcs5.PBES2_params;
import dorlato.asn1.pkcs.pkcs5.PBKDF2_params;
import dorlato.asn1.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Attribute;
import dorlato.asn1.x509.AttributeType;
import dorlato.xcrypto.Cipher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one password; each call derives fresh key material from it, so one instance can serve any
 * number of encrypt and decrypt calls.
 */
public class PBETool {       
    /**
     * Output formats for encodeEncryptedData, chosen by the public encrypt and make methods: bare
     * ciphertext, EncryptedPrivateKeyInfo, EncryptedContentInfo, or EncryptedContentInfo wrapped
     * in EncryptedData.
     */
    public static final int PKCS8_PRIVATE_KEY      = 0;
    public static final int PKCS8_PRIVATE_KEY_INFO = 1;
    public static final int ENCRYPTED_CONTENT      = 2;
    public static final int ENCRYPTED_INFO         = 3;
    
    /**
     * Scheme used by encrypt(byte[]) and encryptRSAPrivateKey(byte[], byte[]); it must be a key of
     * PBE_SCHEME_TABLE or engineEncrypt throws.
     */
    private static String DEFAULT_PBE_SCHEME       = "1.2.410.200004.1.15";
    private static int    DEFAULT_SALT_LEN         = 8;
    /**
     * Every encryption uses an 8-byte salt and 1024 iterations. Both are written into the output
     * parameters, except in the bare PKCS8_PRIVATE_KEY form, so decryption reads them back instead
     * of relying on these values.
     */
    private static int    DEFAULT_ITERATION_COUNT  = 0x400;
    
    /**
     * Maps each accepted scheme OID to {digest name, cipher transformation}. The cipher name is
     * the part before the first slash, and it selects key length, block length and cipher branch.
     * Which key derivation runs is decided separately by OID in engineEncrypt and decrypt, not by
     * this table.
     */
    private static Hashtable PBE_SCHEME_TABLE      = new Hashtable();
    static {
        PBE_SCHEME_TABLE.put("1.2.410.200004.1.15", new String[] { "SHA-1", "SEED/CBC/PKCS5Padding" });        
        PBE_SCHEME_TABLE.put("1.2.410.200004.1.4", new String[] { "SHA-1", "SEED/CBC/PKCS5Padding" }); 
        PBE_SCHEME_TABLE.put("1.2.410.200004.1.4.2", new String[] { "SHA-1", "SEED/CBC/PKCS5Padding" });        
        // pbe-sha1-3-key-triple-cbc(pkcs12용)
        PBE_SCHEME_TABLE.put("1.2.840.113549.1.12.1.3", new String[] { "SHA-1", "TripleDES/CBC/PKCS5Padding" });        
        // pbe-sha1-rc2-cbc(pkcs12용)
        PBE_SCHEME_TABLE.put("1.2.840.113549.1.12.1.6", new String[] { "SHA-1", "RC2/CBC/PKCS5Padding" });        
    }
    
    /**
     * Raw password bytes fed to every key derivation; set once by a constructor and never null.
     */
    private byte[] password = null;
    
    //------------------------------------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------------------------------------
    
    public PBETool(String passwdStr) {
        // A null string is rejected; an empty string is accepted and gives a zero-length password.
        if(passwdStr==null)
            throw new IllegalArgumentException("Invalid password : "+passwdStr);
        // getBytes() uses the platform default charset, so a non-ASCII password can yield
        // different bytes, and so different keys, on machines with different defaults.
        password = passwdStr.getBytes();
    }
    
    public PBETool(byte[] passwd) {
        if(passwd==null)
            throw new IllegalArgumentException("Invalid password : null");
        // The caller's array is kept by reference, so changing it later changes the password used
        // by subsequent calls.
        password = passwd;
    }
    
    //------------------------------------------------------------------------
    // 암호화 관련 알고리즘
    //------------------------------------------------------------------------
    
    private static byte[] digest(String algorithm, byte[] data) {
        return digest(algorithm, data, 1);
    }
    
    /**
     * Returns SHA-1 applied c times. c<0 gives null, c==0 returns the input array itself, c==1
     * gives one hash, and each further round hashes the previous 20-byte result. The algorithm
     * name is not consulted; SHA-1 is used for every call.
     */
    private static byte[] digest(String algorithm, byte[] data, int c) {
        byte[] digest = null;
        
        if(c<0) {
            digest = null;
            return digest;
        } else if(c==0) {
            digest = data;
            return digest;
        }
        
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("illegal algorithm : "+e);
        }
        
        digest = md.digest(data);
        // Rounds 2..c rehash the previous digest: for c=3 the result is SHA1(SHA1(SHA1(data))).
        for(int i=1; i<c; i++) {
            md.update(digest);
            digest = md.digest();
        }
        
        return digest;
    }
    
    /**
     * Computes a one-shot MAC over data, using key as the raw key bytes. Any setup failure is
     * rethrown as IllegalArgumentException, including the one SecretKeySpec raises for an empty
     * key, so an empty password fails in kdf2.
     */
    private static byte[] mac(String algorithm, byte[] key, byte[] data) {
        Mac hmac;
        try {
            hmac = Mac.getInstance(algorithm);
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            hmac.init(keySpec);
        } catch (Exception e) {
            throw new IllegalArgumentException("illegal algorithm : "+e);
        }
        
        return hmac.doFinal(data);        
    }
    
    /**
     * Returns saltLen bytes from a new SecureRandom; P and M do not influence the result.
     */
    private static byte[] generateRandomSalt(byte[] P, byte[] M, int saltLen) {
        byte[] salt = new byte[saltLen];
        new SecureRandom().nextBytes(salt);
        return salt;        
    }    
    
    /* 반복 해시로 키와 IV를 유도 */
    private static byte[][] kdf(String mdName, String cipherName, byte[] P, byte[] S, int c, int kLen, int bLen, boolean ksign_pbes1) {
        // Hashes password followed by salt c times and takes the first kLen bytes as the key. With
        // SHA-1 the digest is 20 bytes, so kLen must not exceed 20; for SEED, kLen=16 leaves 4
        // bytes that feed the IV.
        byte[] PS = new byte[P.length+S.length];
        System.arraycopy(P, 0, PS, 0, P.length);
        System.arraycopy(S, 0, PS, P.length, S.length);
        byte[] digest = digest(mdName, PS, c);
        byte[] K = new byte[kLen];
        System.arraycopy(digest, 0, K, 0, K.length);
        byte[] IV;
        
        // For SEED without ksign_pbes1, the IV is the first bLen bytes of SHA-1 of the 4 leftover
        // digest bytes. With ksign_pbes1 a fixed IV is used; only decryption takes that path,
        // since engineEncrypt always passes false.
        if(cipherName.equals("SEED")) {
            if(ksign_pbes1) {
                IV = "0123456789012345".getBytes();
            } else {
                byte[] rest = new byte[digest.length-kLen];
                System.arraycopy(digest, kLen, rest, 0, rest.length);
                digest = digest(mdName, rest);
                IV = new byte[bLen];
                System.arraycopy(digest, 0, IV, 0, IV.length);
            }
        } else {
            // Other ciphers take the IV from the tail of the digest: with a 20-byte digest and
            // bLen=8 that is bytes 12..19.
            IV = new byte[bLen];
            System.arraycopy(digest, digest.length-IV.length, IV, 0, IV.length);
        }
        
        return new byte[][] { K, IV };
    }
    
    /* PKCS#5 - PBKDF2 */
    private static byte[] kdf2(byte[] P, byte[] S, int c, int kLen) {
        // P : byte-array with master secret
        // S : byte-array with salt
        // c : iteration count
        // kLen : derived key length in bytes
        
        // step 2)
        int hLen = 20;
        // l is the number of 20-byte HMAC-SHA1 blocks, rounded up, and r is the number of bytes
        // used from the last one. kLen=32 gives l=2, r=12; kLen=16 gives l=1, r=16.
        int l = ((kLen-1)/hLen)+1;
        int r = kLen-((l-1)*hLen);

        byte[] K = new byte[kLen];
        byte[] data = new byte[S.length+4];
        byte[] xorSum = new byte[hLen];
        
        // Each block Ti is the XOR of U1..Uc, where U1 = HMAC(P, S || INT(i)) and each later Uj =
        // HMAC(P, Uj-1). data carries Uj between rounds, and xorSum must be zeroed for each block.
        for(int i=1; i<=l; i++) {
            // step 3)
            data = new byte[S.length+4];
            System.arraycopy(S, 0, data, 0, S.length);
            // Block index i is appended as a 4-byte big-endian integer, so block 1 ends in 00 00
            // 00 01.
            data[data.length-4] = (byte)((i>>24)&0xff);
            data[data.length-3] = (byte)((i>>16)&0xff);
            data[data.length-2] = (byte)((i>>8)&0xff);
            data[data.length-1] = (byte)((i>>0)&0xff);
            
            for(int k=0; k<hLen; k++)
                xorSum[k] = 0;
            
            // step 4)
            int j=0;
            // With c=0 the loop does not run and the block stays all zero, so callers must check
            // c; decrypt rejects c<1.
            while(j<c) {
                // step 3 -> 1)
                data = mac("HmacSHA1", P, data);
                // step 3 -> 2)
                for(int k=0; k<hLen; k++)
                    xorSum[k] ^= data[k];
                j++;
            }
            
            // step 5)
            if(i<l) {
                // Full blocks fill K at offset (i-1)*20; the final block contributes only its
                // first r bytes, ending K exactly at kLen.
                System.arraycopy(xorSum, 0, K, (i-1)*hLen, hLen);
            } else {
                System.arraycopy(xorSum, 0, K, (l-1)*hLen, r);
            }
        }
        
        return K;        
    }
    
    private static void initArray(byte[] a, byte v) {
        for(int i=0; i<a.length; i++) {
            a[i] = v;
        }
    }
    
    /**
     * Ceiling division for positive x and y: _up(24,20)=2, _up(8,64)=1, _up(0,64)=0.
     */
    private static int _up(int x, int y) {
        return (x+y-1)/y;
    }
    
    /* pkcs#12 PBE 스킴의 키 유도 */
    private static byte[][] p12kdf(String mdName, byte[] _pwd, byte[] salt, int itc, int kLen, int bLen) {
        // 각 바이트 앞에 0을 붙이고 끝에 0x0000을 둔다
        int pwd_len = _pwd.length*2+2;
        // The password becomes big-endian two-byte characters with a zero high byte, plus a
        // two-byte zero terminator. "ab" (61 62) becomes 00 61 00 62 00 00, and an empty password
        // becomes 00 00.
        byte[] pwd = new byte[pwd_len];
        initArray(pwd, (byte)0);
        for(int i=0; i<_pwd.length; i++) {
            pwd[i*2+1] = (byte)_pwd[i];
        }
        
        int nPwd = pwd.length;
        int nSalt = salt.length;
        int u, v;
        // u is the digest length and v the digest block size, both in bytes; any other digest name
        // throws.
        if(mdName.equalsIgnoreCase("SHA-1")) {
            u = 160/8;
            v = 512/8; 
        } else if(mdName.equalsIgnoreCase("MD5")) { 
            u = 128/8;
            v = 512/8; 
        } else {
            throw new IllegalArgumentException("unsupported hash-alg in pkcs12-kdf : "+mdName);
        }
        
        // ● 1) Steps
        byte[] D1 = new byte[v];
        // Diversifier blocks: byte 1 repeated v times for the key, byte 2 repeated for the IV.
        initArray(D1, (byte)1);
        byte[] D2 = new byte[v];
        initArray(D2, (byte)2);
    
        // ● 2) Steps
        byte[] S = new byte[_up(nSalt,v)*v];
        // S is the salt repeated up to the next multiple of v bytes: an 8-byte salt with v=64
        // makes seven whole copies in the loop and an eighth in the final copy. An empty salt
        // makes the loop bound divide by zero and throws ArithmeticException.
        int nS = S.length;
        int sIdx = 0;            
        for(sIdx = 0; sIdx<(nS-1)/nSalt; sIdx++)
            System.arraycopy(salt, 0, S, (sIdx*nSalt), nSalt);
        System.arraycopy(salt, 0, S, (sIdx*nSalt), nS-(sIdx*nSalt));
    
        // ● 3) Steps
        byte[] P = new byte[_up(nPwd,v)*v];
        int nP = P.length;
        int pIdx = 0;            
        // Same repetition for the encoded password: 6 bytes become 64 as ten whole copies plus a
        // 4-byte partial copy. The encoded password is never empty, so this bound cannot divide by
        // zero.
        for(pIdx = 0; pIdx<(nP-1)/nPwd; pIdx++)
            System.arraycopy(pwd, 0, P, (pIdx*nPwd), nPwd);
        System.arraycopy(pwd, 0, P, (pIdx*nPwd), nP-(pIdx*nPwd));
    
        // ● 4) Setps
        byte[] I = new byte[nS + nP];
        System.arraycopy(S, 0, I, 0, nS);
        System.arraycopy(P, 0, I, nS, nP);
    
        // ● 5) Steps
        int n1 = kLen;
        int n2 = bLen;
        // c1 and c2 count the digest outputs needed: a 24-byte TripleDES key needs _up(24,20)=2,
        // and an 8-byte IV needs 1.
        int c1 = _up(n1,u);
        int c2 = _up(n2,u);
        int k = _up(nSalt,v)+_up(nPwd,v);
        
        byte[] K = p12kdf_sub(mdName, itc, D1, I, c1, k, n1, u, v);
        byte[] IV = p12kdf_sub(mdName, itc, D2, I, c2, k, n2, u, v);
        
        return new byte[][] { K, IV } ;
    }
    
    
    private static byte[] p12kdf_sub(String mdName, int itc, byte[] D, byte[] I_org, int c, int k, int n, int u, int v) {
        int nD = D.length;
        int nI = I_org.length;
        // Working copy: the block updates below rewrite I_tmp, and the caller reuses I_org for the
        // IV derivation.
        byte[] I_tmp = new byte[nI];
        for(int i=0; i<nI; i++) 
            I_tmp[i] = I_org[i];
        // Indexed 1..c to follow the step numbering; A[0] stays null.
        byte[][] A = new byte[c+1][];
        int i, j, j1;
        
        for(i=1; i<=c; i++) {
            // 6)
            A[i] = new byte[nD+nI];
            System.arraycopy(D, 0, A[i], 0, nD);
            System.arraycopy(I_tmp, 0, A[i], nD, nI);
            // itc=0 leaves A[i] as the unhashed D || I, and a negative itc leaves it null, so
            // callers pass a positive count.
            A[i] = digest(mdName, A[i], itc); // repeated hashing
            // v바이트로 연결된 B를 만들자
            byte[] B1 = new byte[v];
            int nB = B1.length;
            
            // B is A[i] repeated to v bytes: with u=20 and v=64 the loop copies at offsets 0, 20
            // and 40, and the final copy takes the first 4 bytes at offset 60.
            for(j=0; j<(nB-1)/u; j++)
                System.arraycopy(A[i], 0, B1, j*u, u);
            System.arraycopy(A[i], 0, B1, j*u, nB-(j*u));        
            // 8)
            int[] dims = new int[] { k, v };
            // I1 holds the k blocks of I, each v bytes long, while they are updated.
            byte[][] I1 = new byte[dims[0]][dims[1]]; 
            
            for(j1 = 0; j1<k; j1++) {
                System.arraycopy(I_tmp, j1*v, I1[j1], 0, v);
                // Each block becomes (Ij + B + 1) mod 2^(8v), computed with unsigned BigIntegers.
                // toByteArray may return v+1 bytes when a carry or sign byte appears, or fewer
                // than v when leading bytes are zero.
                byte[] res = (new BigInteger(1, I1[j1])).add(new BigInteger(1, B1)).add(BigInteger.ONE).toByteArray();
                int nRes = res.length;                    
                initArray(I1[j1], (byte)0);
                // Too long: keep the low v bytes and drop the carry. Too short: right-align and
                // keep the leading zeros set by initArray.
                if(nRes > v) {
                    System.arraycopy(res, nRes-v, I1[j1], 0, v);
                } else {
                    System.arraycopy(res, 0, I1[j1], v-nRes, nRes);
                }   
                // Writes the updated block back so the next round hashes the new I.
                System.arraycopy(I1[j1], 0, I_tmp, j1*v, v);
            } //next j1
        }// next i 
        // Concatenates every full A[i], then only n-(c-1)*u bytes of the last one: n=24, u=20
        // takes 20 bytes of A[1] and 4 of A[2].
        byte[] A_sum = new byte[n];
        
        for(i=1; i<c; i++)
            System.arraycopy(A[i], 0, A_sum, (i-1)*u, u);
        System.arraycopy(A[c], 0, A_sum, (c-1)*u, n-(c-1)*u);
        
        return A_sum;
    }    
    
    
    //------------------------------------------------------------------------
    // PrivateKeyInfo 생성, 암호화, 복호화
    //------------------------------------------------------------------------
    
    // to get pkcs#8 privKeyInfo
    private static byte[] encodePrivateKeyInfo(byte[] _p1privKey, byte[] _r) {
        // Builds a PKCS#8 PrivateKeyInfo with version 0, the RSA algorithm identifier, and the
        // caller's key bytes as the privateKey OCTET STRING. _p1privKey is not parsed, so any
        // bytes are wrapped.
        PrivateKeyInfo privKeyInfo = new PrivateKeyInfo("prvInfo");
        privKeyInfo.setversion(new ASN1Integer("ver", BigInteger.ZERO));
        privKeyInfo.setprivateKeyAlgorithm(AlgorithmIdentifier.getAlgorithmIdentifier("privAlg", "1.2.840.113549.1.1.1"));
        privKeyInfo.setprivateKey(new OctetString("priv", _p1privKey));
        
        // When _r is given, it is stored as a BIT STRING, the only value of a single attribute of
        // the type below; decryptRSAPrivateKey finds it again by the same type.
        if(_r!=null) {
            Attributes attrs = new Attributes("attrs");
            Attribute attr = new Attribute("attr");
            attr.settype(new AttributeType("attr_type", "1.2.410.200004.10.1.1.3"));
            
            SetOf attr_vals = attr.getvalues();
            ((Vector)attr_vals.getValue()).addElement(new BitString("bs", _r));
            attrs.addElement(attr);
            
            // The first byte of the encoded SET OF, its tag, is replaced by 0xa0 so the attributes
            // appear as the [0]-tagged constructed field. The length octets stay unchanged, which
            // is why a one-byte tag swap is enough.
            byte[] _attrs = attrs.getEncoded();
            // SET OF 태그를 [0] 태그로 바꾼다
            _attrs[0] = (byte)0xa0;
            
            Any attrs2 = privKeyInfo.getAny();
            // The retagged bytes are decoded into the Any slot of privKeyInfo, so getEncoded emits
            // them after privateKey.
            attrs2.decode(_attrs);                
        }
        
        byte[] _privKeyInfo = privKeyInfo.getEncoded();
        return _privKeyInfo;        
    }
    
    /**
     * Wraps the ciphertext with the algorithm identifier needed to decrypt it. For PBES2 the
     * identifier nests PBKDF2 parameters (salt and count) and the encryption scheme, with the IV
     * as an OCTET STRING. Otherwise the scheme OID carries a PBEParameter of salt and count.
     * preparePBEContext reads these same layouts back.
     */
    private static byte[] encodeEncryptedData(boolean pbes2, String encSchemeOID, byte[] S, int c, byte[] IV, byte[] encryptedData, int type) {
        AlgorithmIdentifier encAlgid;
        
        if(pbes2) {
            encAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.2.840.113549.1.5.13");
            PBES2_params pbes2_params = new PBES2_params("pbes2-params");
        
            // No keyLength or prf is written, so on decoding the PRF takes its default value.
            AlgorithmIdentifier kdf = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.2.840.113549.1.5.12");
            PBKDF2_params pbkdf2_params = new PBKDF2_params("pbkdf2-params");
            pbkdf2_params.setsalt(new OctetString("salt", S));
            pbkdf2_params.setiterationCount(new ASN1Integer("c", BigInteger.valueOf(c)));
            Any param = new Any("parameters");
            param.setValue(pbkdf2_params.getEncoded());
            kdf.setparameters(param);
            
            AlgorithmIdentifier encScheme = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", encSchemeOID);
            OctetString cbc_params = new OctetString("cbc-params", IV);
            Any param1 = new Any("parameters");
            param1.setValue(cbc_params.getEncoded());
            encScheme.setparameters(param1);
            
            pbes2_params.setkeyDerivationFunc(kdf);
            pbes2_params.setencryptionScheme(encScheme);
            
            Any param2 = new Any("parameters");
            param2.setValue(pbes2_params.getEncoded());
            encAlgid.setparameters(param2);
        } else {
            encAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", encSchemeOID);
            PBEParameter params = new PBEParameter("pbe-params");
            params.setsalt(new OctetString("salt", S));
            params.setiterationCount(new ASN1Integer("c", BigInteger.valueOf(c)));
            Any param = new Any("parameters");
            param.setValue(params.getEncoded());
            encAlgid.setparameters(param);
        }
        
        byte[] res = null;
        
        // type picks the container; a value outside the four constants leaves res null.
        switch(type) {
        case PKCS8_PRIVATE_KEY :
            // Bare ciphertext only; salt, iteration count and IV are not included in these bytes.
            res = encryptedData;
            break;
        case PKCS8_PRIVATE_KEY_INFO :
            EncryptedPrivateKeyInfo encPrivKeyInfo = new EncryptedPrivateKeyInfo("encPrivInfo");
            encPrivKeyInfo.setencryptionAlgorithm(encAlgid);
            encPrivKeyInfo.setencryptedData(new OctetString("encData", encryptedData));
            res = encPrivKeyInfo.getEncoded();
            break;
        // Both content forms share one EncryptedContentInfo with the PKCS#7 data content type.
        // ENCRYPTED_INFO also wraps it in EncryptedData version 0, the shape decodeEncryptedData
        // expects.
        case ENCRYPTED_CONTENT :
        case ENCRYPTED_INFO :
            EncryptedContentInfo encInfo = new EncryptedContentInfo("EncCon");
            ContentType ct = new ContentType("ct", "1.2.840.113549.1.7.1"); 
            encInfo.setcontentType(ct);
            encInfo.setcontentEncryptionAlgorithm(encAlgid);
            encInfo.setencryptedContent(new OctetString("encData", encryptedData));
            if(type==ENCRYPTED_CONTENT) {
                res = encInfo.getEncoded();
            } else {
                EncryptedData encData = new EncryptedData("encData");
                encData.setversion(new ASN1Integer("ver", "0"));
                encData.setencryptedContentInfo(encInfo);
                res = encData.getEncoded();
            }
            break;
        }
        
        return res;
    }
    
    /**
     * Parses an EncryptedData, as written for ENCRYPTED_INFO, pulls out the algorithm and the
     * encrypted content, and passes them to preparePBEContext; decrypt(PBEContext) then finishes
     * the job.
     */
    public static PBEContext decodeEncryptedData(byte[] _encData) {
        EncryptedData encData = new EncryptedData("encData");
        encData.decode(_encData);
        
        EncryptedContentInfo encInfo = encData.getencryptedContentInfo();
        AlgorithmIdentifier encAlg = encInfo.getcontentEncryptionAlgorithm();
        byte[] encBody = (byte[])encInfo.getencryptedContent().getValue();
        
        return preparePBEContext(encAlg, encBody);
    }
    
    public static PBEContext decodeEncryptedPrivKeyInfo(byte[] _encPrivKeyInfo) {
        // pkcs#8 EncryptedPrivateKeyInfo 디코딩
        EncryptedPrivateKeyInfo encPrivKeyInfo = new EncryptedPrivateKeyInfo("pbe");
        // Parses the EncryptedPrivateKeyInfo written for PKCS8_PRIVATE_KEY_INFO; decrypt(byte[])
        // calls this.
        encPrivKeyInfo.decode(_encPrivKeyInfo);
        AlgorithmIdentifier encAlg = encPrivKeyInfo.getencryptionAlgorithm();
        byte[] encBody = ((byte[])encPrivKeyInfo.getencryptedData().getValue());
        return preparePBEContext(encAlg, encBody);
    }
    
    /**
     * Turns an algorithm identifier into a PBEContext along one of three paths: PBES2; a SEED
     * scheme whose parameters are a raw OCTET STRING rather than a SEQUENCE; and PBEParameter for
     * every other OID. The scheme OID is not checked here; decrypt checks it against
     * PBE_SCHEME_TABLE.
     */
    private static PBEContext preparePBEContext(AlgorithmIdentifier encAlg, byte[] encData) {
        PBEContext ctx = new PBEContext();
        String encAlg_oid = (String)encAlg.getalgorithm().getValue();
        ctx.encryptedData = encData;
        
        if(encAlg_oid.equals("1.2.840.113549.1.5.13")) {
            ctx.pbes2 = true;
            PBES2_params pbes2_params = new PBES2_params("pbes2-params");
            pbes2_params.decode((byte[])encAlg.getparameters().getValue());
            AlgorithmIdentifier kdf = pbes2_params.getkeyDerivationFunc();
            
            ctx.kdfOID = (String)kdf.getalgorithm().getValue();
            // Only the PBKDF2 OID is accepted as the key derivation function; any other throws.
            if(!ctx.kdfOID.equals("1.2.840.113549.1.5.12"))
                throw new IllegalArgumentException("unsupported pbkdf alg : "+ctx.kdfOID);
            
            PBKDF2_params kdf2_params = new PBKDF2_params("pbkdf2-params");
            kdf2_params.decode((byte[])kdf.getparameters().getValue());
            ctx.salt = (byte[])kdf2_params.getsalt().getValue();
            ctx.c = ((BigInteger)kdf2_params.getiterationCount().getValue()).intValue();
            // keyLength is optional; kLen is set only when it is present, and then it overrides
            // the cipher default in decrypt.
            ASN1Integer keyLength_obj = kdf2_params.getkeyLength();
            if(keyLength_obj.getValue()!=null)
                ctx.kLen = ((BigInteger)keyLength_obj.getValue()).intValue();
            AlgorithmIdentifier prf = kdf2_params.getprf();
            // An absent PRF defaults to the OID below, and a present one must equal it; kdf2 uses
            // HmacSHA1 in either case.
            if(prf.getalgorithm().getValue()==null) {
                ctx.prfOID = "1.2.840.113549.2.7";
            } else {
                ctx.prfOID = (String)prf.getalgorithm().getValue();
                if(!ctx.prfOID.equals("1.2.840.113549.2.7"))
                    throw new IllegalArgumentException("unsupported prf alg : "+ctx.prfOID);
            }
            
            AlgorithmIdentifier encScheme = pbes2_params.getencryptionScheme();
            
            ctx.encSchemeOID = (String)encScheme.getalgorithm().getValue();
            // The IV is read only for this scheme OID. For other encryption schemes ctx.iv keeps
            // whatever PBEContext holds, and decrypt throws if that is null.
            if(ctx.encSchemeOID.equals("1.2.410.200004.1.4")) {
                OctetString cbc_params = new OctetString("cbc-params");
                cbc_params.decode((byte[])encScheme.getparameters().getValue());
                ctx.iv = (byte[])cbc_params.getValue();
            }
        } else if(encAlg_oid.equals("1.2.410.200004.1.4") &&
                  ((byte[])encAlg.getparameters().getValue())[0]!=0x30) {
            // Taken when the first parameter byte is not 0x30, that is, not a SEQUENCE. The OCTET
            // STRING content is read at fixed offsets: bytes 2..9 are the 8-byte salt, and bytes
            // 12 to the end are the iteration count as a signed big-endian integer. Bytes 0-1 and
            // 10-11 are skipped.
            ctx.ksign_pbes1 = true;
            
            ctx.encSchemeOID = encAlg_oid;
            OctetString salt_c_params = new OctetString("salt-c-params");
            salt_c_params.decode((byte[])encAlg.getparameters().getValue());
            byte[] salt_c = (byte[])salt_c_params.getValue();
            ctx.salt = new byte[8];
            System.arraycopy(salt_c, 2, ctx.salt, 0, ctx.salt.length);
            // For a 14-byte value the count is the 2 bytes at 12..13. A value of 12 bytes or fewer
            // throws, since the count would be empty or the copy would run out of range.
            byte[] itc = new byte[salt_c.length-ctx.salt.length-4];
            System.arraycopy(salt_c, ctx.salt.length+4, itc, 0, itc.length);
            ctx.c = (new BigInteger(itc)).intValue();
        } else {
            // Default path: the parameters are a PBEParameter SEQUENCE of salt and iteration
            // count.
            ctx.encSchemeOID = encAlg_oid;
            PBEParameter params = new PBEParameter("pbe-params");
            params.decode((byte[])encAlg.getparameters().getValue());
            ctx.salt = (byte[])params.getsalt().getValue();
            ctx.c = ((BigInteger)params.getiterationCount().getValue()).intValue();
        }
        
        return ctx;
        
    }
    
    //------------------------------------------------------------------------
    // 암호화, 복호화 모듈
    //------------------------------------------------------------------------
    
    public byte[] encryptRSAPrivateKey(byte[] _p1privKey, byte[] _r) {
        // Non-PBES2 path with DEFAULT_PBE_SCHEME.
        return encryptRSAPrivateKey(false, DEFAULT_PBE_SCHEME, _p1privKey, _r);
    }
    
    /** Privat Key를 암호화 한다. */
    public byte[] encryptRSAPrivateKey(boolean pbes2, String encSchemeOID, byte[] _p1privKey, byte[] _r) {
        // Only the key is required; a null _r simply omits the attribute. The result is always an
        // EncryptedPrivateKeyInfo.
        if(_p1privKey==null) throw new IllegalArgumentException("input is null.");
        byte[] _p8privKeyInfo = encodePrivateKeyInfo(_p1privKey, _r);
        return engineEncrypt(pbes2, encSchemeOID, _p8privKeyInfo, PKCS8_PRIVATE_KEY_INFO);
    }
    
    /**
     * Encrypts already-encoded PKCS#8 bytes exactly as given; they are not parsed or checked.
     */
    public byte[] encrypt(byte[] _p8privKeyInfo) {
        return engineEncrypt(false, DEFAULT_PBE_SCHEME, _p8privKeyInfo, PKCS8_PRIVATE_KEY_INFO);
    }
    
    public byte[] encrypt(byte[] _p8privKeyInfo, String alg) {
        return engineEncrypt(false, alg, _p8privKeyInfo, PKCS8_PRIVATE_KEY_INFO);
    }
    
    /**
     * These three differ only in the output container; all use the non-PBES2 path and require alg
     * to be a key of PBE_SCHEME_TABLE.
     */
    public byte[] makeEncryptedInfo(byte[] _p8privKeyInfo, String alg) {
        return engineEncrypt(false, alg, _p8privKeyInfo, ENCRYPTED_INFO);
    }
    
    public byte[] makeEncryptedContent(byte[] _p8privKeyInfo, String alg) {
        return engineEncrypt(false, alg, _p8privKeyInfo, ENCRYPTED_CONTENT);
    }
    
    public byte[] makeEncryptedPrivateKey(byte[] _p8privKeyInfo, String alg) {
        return engineEncrypt(false, alg, _p8privKeyInfo, PKCS8_PRIVATE_KEY);
    }
    
    /**
     * Validates the scheme, picks key and block lengths from the cipher name, derives K and IV
     * from a fresh random salt, encrypts in CBC with PKCS5 padding, and wraps the result. Because
     * the salt is random, two calls on the same input give different output.
     */
    public byte[] engineEncrypt(boolean pbes2, String encSchemeOID, byte[] _p8privKeyInfo, int type) {
        // 표준 지원 알고리즘 체크
        if(pbes2 && !encSchemeOID.equals("1.2.410.200004.1.4"))
            throw new IllegalArgumentException("unsupported encryption-scheme for pbes2 : "+encSchemeOID);
        // PBES2 is allowed only with the SEED scheme OID checked above, and every scheme must be a
        // table key.
        if(!PBE_SCHEME_TABLE.containsKey(encSchemeOID))
            throw new IllegalArgumentException("invalid encryption algorithm : "+encSchemeOID);
        
        String mdName = ((String[])PBE_SCHEME_TABLE.get(encSchemeOID))[0];
        String cipherMode = ((String[])PBE_SCHEME_TABLE.get(encSchemeOID))[1];
        String cipherName = cipherMode.substring(0, cipherMode.indexOf("/"));
        int kLen = 0, bLen;
        
        // Key bytes per cipher: SEED 16, TripleDES 24, RC2 5, which is passed on as 40 effective
        // bits. No table OID maps to DES.
        if(cipherName.equals("SEED")) kLen = 16;
        else if(cipherName.equals("TripleDES")) kLen = 24;
        else if(cipherName.equals("DES")) kLen = 8;
        else if(cipherName.equals("RC2")) kLen = 5;
        
        // Block length doubles as IV length: 16 for SEED, 8 otherwise.
        if(cipherName.equals("SEED")) bLen = 16;
        else bLen = 8;
        
        // [1] generate salt
        byte[] P = password;
        // 8 random bytes; P and the plaintext are passed in but do not affect the salt.
        byte[] S = generateRandomSalt(P, _p8privKeyInfo, DEFAULT_SALT_LEN);
        int c = DEFAULT_ITERATION_COUNT;
        
        // [2] kdf
        byte[] K, IV;
        if(pbes2) {
            // PBES2 derives key and IV in one run: 16+16=32 bytes for SEED, split into K (bytes
            // 0..15) and IV (16..31). The IV is then written into the output, because decryption
            // reads it from there rather than re-deriving it.
            byte[] kiv = kdf2(P, S, c, kLen+bLen);
            K = new byte[kLen]; IV = new byte[bLen];
            System.arraycopy(kiv, 0, K, 0, kLen);
            System.arraycopy(kiv, kLen, IV, 0, bLen);
        } else {
            byte[][] kdf1_res;
            // These three OIDs use the PKCS#12 derivation. The remaining table OIDs, both SEED,
            // use kdf, always with ksign_pbes1 false.
            if(encSchemeOID.equals("1.2.410.200004.1.4.2") ||
               encSchemeOID.equals("1.2.840.113549.1.12.1.3") ||
               encSchemeOID.equals("1.2.840.113549.1.12.1.6"))
                kdf1_res = p12kdf(mdName, P, S, c, kLen, bLen); 
            else { 
                kdf1_res = kdf(mdName, cipherName, P, S, c, kLen, bLen, false);
            }
            K = kdf1_res[0]; IV = kdf1_res[1];                
        }
        
        // [3] do encryption (cipher mode 1 : encrypt)
        byte[] encryptedData = null;
        byte[] tbeData = _p8privKeyInfo; // tbe : to be encrypted-data
        SecretKeySpec secretKey;
        IvParameterSpec ivParamSpec;
        Cipher cipher;
        RC2ParameterSpec rc2ParamSpec;
        
        // Each branch builds the key and parameter spec for its cipher; a cipher name with no
        // branch leaves encryptedData null, which is caught below.
        try{
            if(cipherName.equals("SEED")) {
                cipher = Cipher.getInstance(cipherMode);
                secretKey = new SecretKeySpec(K, "SEED");
                ivParamSpec = new IvParameterSpec(IV);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParamSpec);
                encryptedData = cipher.doFinal(tbeData);                
            } else if(cipherName.equals("TripleDES")) {
                secretKey = new SecretKeySpec(K, "TripleDES");
                ivParamSpec = new IvParameterSpec(IV);
                cipher = Cipher.getInstance(cipherMode);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParamSpec);
                encryptedData = cipher.doFinal(tbeData);                                
            } else if(cipherName.equals("RC2")) {
                secretKey = new SecretKeySpec(K, "RC2");
                // RC2's effective key size comes from the key length: 5*8=40 bits.
                rc2ParamSpec = new RC2ParameterSpec(K.length*8, IV);
                cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, rc2ParamSpec);
                encryptedData = cipher.doFinal(tbeData);                                
            } 
            
        } catch(Exception e) {
            // Any provider, key or padding failure surfaces as IllegalArgumentException carrying
            // the original exception text.
            throw new IllegalArgumentException("cipher.init() failed : "+e); 
        }
        
        if(encryptedData==null)
            throw new IllegalArgumentException("encryption result is null");
        
        // Salt, count and IV travel with the ciphertext so decryption can rebuild the same key.
        return encodeEncryptedData(pbes2, encSchemeOID, S, c, IV, encryptedData, type);
    }
    
    /**
     * Decrypts an EncryptedPrivateKeyInfo and returns the plaintext PrivateKeyInfo bytes, after
     * the DER length check in decrypt(PBEContext).
     */
    public byte[] decrypt(byte[] _encPrivKeyInfo) {
        if(_encPrivKeyInfo==null) throw new IllegalArgumentException("input is null.");
        PBEContext ctx = decodeEncryptedPrivKeyInfo(_encPrivKeyInfo);
        return decrypt(ctx);
    }
    
    /**
     * Reverses engineEncrypt from a decoded context. It validates the inputs and derives key and
     * IV the same way, except that PBES2 takes the IV from the context. It then decrypts and
     * accepts the result only if it is one DER SEQUENCE whose length octets match the plaintext
     * size.
     */
    public byte[] decrypt(PBEContext ctx) {
        // 표준 지원 알고리즘 체크
        if(!PBE_SCHEME_TABLE.containsKey(ctx.encSchemeOID))
            throw new IllegalArgumentException("Unsupported pbe alg : "+ctx.encSchemeOID);
        
        String mdName = ((String[])PBE_SCHEME_TABLE.get(ctx.encSchemeOID))[0];
        String cipherMode = ((String[])PBE_SCHEME_TABLE.get(ctx.encSchemeOID))[1];
        String cipherName = cipherMode.substring(0, cipherMode.indexOf("/"));
        
        //[1] check essential data
        byte[] P = password;
        byte[] S = ctx.salt;
        int c = ctx.c;
        byte[] encryptedData = ctx.encryptedData;
        
        // Salt must be present and the count at least 1; c=0 would make kdf2 produce zeros and
        // digest return unhashed input.
        if(S==null) throw new IllegalArgumentException("invalid salt : "+S);
        if(c<1) throw new IllegalArgumentException("invalid iteration-count : "+c);
        // PBES2 needs the IV decoded from the parameters; it is not derived.
        if(ctx.pbes2 && ctx.iv==null) throw new IllegalArgumentException("iv is null in pbes2.");
        if(encryptedData==null) throw new IllegalArgumentException("encrypted-data is null.");
        
        int kLen = 0, bLen;
        // A keyLength from the PBKDF2 parameters overrides the per-cipher default.
        if(ctx.kLen>0) kLen = ctx.kLen;
        else if(cipherName.equals("SEED")) kLen = 16;
        else if(cipherName.equals("TripleDES")) kLen = 24;
        else if(cipherName.equals("DES")) kLen = 8;
        else if(cipherName.equals("RC2")) kLen = 5;
        
        if(cipherName.equals("SEED")) bLen = 16;
        else bLen = 8;                
        
        // CBC ciphertext must be a whole number of blocks: a 40-byte SEED ciphertext (40%16=8) is
        // rejected before any key derivation. Zero length passes this check.
        if(encryptedData.length%bLen>0)
            throw new IllegalArgumentException("Invalid decryption-block length : "+encryptedData.length);
        
        // [2] kdf(generate key&iv)
        byte[] K, IV;
        // For PBES2, kdf2 produces only the key, sized kLen.
        if(ctx.pbes2) {
            K = kdf2(P, S, c, kLen);
            IV = ctx.iv;
        } else {
            byte[][] kdf1_res;
            // Same OID split as engineEncrypt; the ksign_pbes1 flag set by preparePBEContext
            // reaches kdf only on this path.
            if(ctx.encSchemeOID.equals("1.2.410.200004.1.4.2") ||
               ctx.encSchemeOID.equals("1.2.840.113549.1.12.1.3") ||
               ctx.encSchemeOID.equals("1.2.840.113549.1.12.1.6"))
                kdf1_res = p12kdf(mdName, P, S, c, kLen, bLen);
            else
                kdf1_res = kdf(mdName, cipherName, P, S, c, kLen, bLen, ctx.ksign_pbes1);
            K = kdf1_res[0]; IV = kdf1_res[1];
        }
        
        // [3] do decryption (cipher mode 2 : decrypt)
        byte[] _privKeyInfo = null;
        SecretKeySpec secretKey;
        IvParameterSpec ivParamSpec;
        Cipher cipher;
        RC2ParameterSpec rc2ParamSpec;
        
        try{
            if(cipherName.equals("SEED")) {
                cipher = Cipher.getInstance(cipherMode);
                secretKey = new SecretKeySpec(K, "SEED");
                ivParamSpec = new IvParameterSpec(IV);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParamSpec);
                _privKeyInfo = cipher.doFinal(encryptedData);
                
            } else if(cipherName.equals("TripleDES")) {
            	secretKey = new SecretKeySpec(K, "TripleDES");
                ivParamSpec = new IvParameterSpec(IV);
                cipher = Cipher.getInstance(cipherMode);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParamSpec);
                _privKeyInfo = cipher.doFinal(encryptedData);
                                
            } else if(cipherName.equals("RC2")) {
                secretKey = new SecretKeySpec(K, "RC2");
                rc2ParamSpec = new RC2ParameterSpec(K.length*8, IV);
                cipher = Cipher.getInstance(cipherMode);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, rc2ParamSpec);
                _privKeyInfo = cipher.doFinal(encryptedData);
                
            } 
        } catch(Exception e) {
            // Any failure in cipher setup or doFinal is reported as a possible wrong password,
            // with the underlying message appended.
            throw new IllegalArgumentException("pbe-decryption failed, check passwd : "+e.getMessage());
        }                
        // [4] check length-octet(s)
        if(_privKeyInfo[0]!=0x30)
            throw new IllegalArgumentException("invalid tag");
        
        boolean isSeedCBC_kica = true;
        // The plaintext must start with tag 0x30, checked just above, and its length octets must
        // account for every byte. Short form is below 0x80; long forms 0x81..0x84 carry one to
        // four length bytes. Example: 30 82 01 2C declares 300 content bytes, so the plaintext
        // must be exactly 304 bytes. Indefinite length 0x80 and forms above 0x84 throw.
        int len = ((int)_privKeyInfo[1])&0xff;
        if(len<0x80) {
            if(!(_privKeyInfo.length==len+2))
                throw new IllegalArgumentException("invalid length-octet(s)");
        } else if(len==0x81) {
            len = ((int)_privKeyInfo[2])&0xff;            
            if(!(_privKeyInfo.length==len+3))
                throw new IllegalArgumentException("invalid length-octet(s)");
        } else if(len==0x82) {
            len = ((((int)_privKeyInfo[2])&0xff)<<8)|(((int)_privKeyInfo[3])&0xff);
            // When the two-byte length disagrees, the last byte is taken as a count of extra
            // trailing bytes, those bytes are cut off, and the length is rechecked. Example: 320
            // bytes declaring 300 with a final byte 0x10 trims 16 bytes to 304 and passes. This
            // trimming applies only to the 0x82 form.
            if(!(_privKeyInfo.length==len+4)) {
                // 패딩이 한 번 더 붙은 SEED-CBC 데이터는 마지막 패딩을 잘라낸다
                if(isSeedCBC_kica) {                   
                    int dupPadByte = ((int)_privKeyInfo[_privKeyInfo.length-1])&0xff;
                    byte[] buf = new byte[_privKeyInfo.length-dupPadByte];
                    System.arraycopy(_privKeyInfo, 0, buf, 0, buf.length);
                    _privKeyInfo = buf;
                    if(!(_privKeyInfo.length==len+4))
                        throw new IllegalArgumentException("[kica-seedCBC] invalid length-octet(s)");
                } else {
                    throw new IllegalArgumentException("invalid length-octet(s)");
                }
            }
        } else if(len==0x83) {
            len = ((((int)_privKeyInfo[2])&0xff)<<16)|((((int)_privKeyInfo[3])&0xff)<<8)|(((int)_privKeyInfo[4])&0xff);
            if(!(_privKeyInfo.length==len+5))
                throw new IllegalArgumentException("invalid length-octet(s)");
        } else if(len==0x84) {
            len = ((((int)_privKeyInfo[2])&0xff)<<24)|((((int)_privKeyInfo[3])&0xff)<<16)|((((int)_privKeyInfo[4])&0xff)<<8)|(((int)_privKeyInfo[5])&0xff);
            if(!(_privKeyInfo.length==len+6))
                throw new IllegalArgumentException("invalid length-octet(s)");            
        } else {
            throw new IllegalArgumentException("illegal length-octet(s)");
        }
        
        return _privKeyInfo;
    }
    
    /**
     * Decrypts, then splits the PrivateKeyInfo into the inner key bytes and the optional attribute
     * value written by encryptRSAPrivateKey. Returns {privateKey bytes, r or null, whole
     * PrivateKeyInfo}.
     */
    public Object[] decryptRSAPrivateKey(byte[] _encPrivKeyInfo) {
        byte[] _privKeyInfo = decrypt(_encPrivKeyInfo);
        
        PrivateKeyInfo privKeyInfo = new PrivateKeyInfo("privInfo");
        privKeyInfo.decode(_privKeyInfo);
        
        byte[] _p1privKey = (byte[])privKeyInfo.getprivateKey().getValue();
        
        byte[] _r = null;
        byte[] _attrs = (byte[])privKeyInfo.getAny().getValue();
        
        if(_p1privKey!=null && _attrs!=null) {
            // Works on a copy so the bytes held by privKeyInfo's Any stay unchanged, and replaces
            // the [0] tag with 0x30 before decoding them as Attributes.
            byte[] _attrs2 = new byte[_attrs.length];
            System.arraycopy(_attrs, 0, _attrs2, 0, _attrs.length);
            _attrs2[0] = (byte)0x30;
            Attributes attrs = new Attributes("attrs");
            attrs.decode(_attrs2);
            Vector attrObjs = (Vector)attrs.getValue();
            for(int i=0; i<attrObjs.size(); i++) {
                Attribute attr = (Attribute)attrObjs.elementAt(i);
                String attr_type = (String)attr.gettype().getValue();
                // Only the first value of each attribute is examined, and the first attribute with
                // the matching type wins.
                Object attr_value = ((Vector)attr.getvalues().getValue()).elementAt(0);
                if(attr_type.equals("1.2.410.200004.10.1.1.3")) {
                    BitString bs = new BitString("r");
                    // The value comes back as an Any whose bytes are the encoded BIT STRING;
                    // decoding it again yields the raw bytes.
                    bs.decode((byte[])((Any)attr_value).getValue());
                    _r = (byte[])bs.getValue();
                    break;
                }
            }
        }
        return new Object[] {_p1privKey, _r, _privKeyInfo};        
    }
    
    //------------------------------------------------------------------------
    // MAIN FOR TEST
    //------------------------------------------------------------------------
    
    public static void main(String[] args) throws Exception {
        
        // Command-line driver: args[0] is the mode, args[1] the input file and args[2] the
        // password; encRSA also reads args[3] as the attribute value file. Outputs go to fixed
        // file names in the working directory.
        if(args.length==0) {
            System.out.println();
            System.out.println("<!> usage : dorlato.tool.PBETool {enc|encRSA|dec|decRSA|decED} IN_FILE PASSWD [R]");
            System.out.println();
            System.out.println();
            System.exit(0);
        }
        
        FileInputStream fis = new FileInputStream(args[1]);
        byte[] inData = new byte[fis.available()];
        fis.read(inData);
        fis.close();
        
        PBETool pbe = new PBETool(args[2]);
        
        // dec and decRSA expect an EncryptedPrivateKeyInfo; decED expects an EncryptedData, as
        // written by makeEncryptedInfo.
        if(args[0].equals("dec")) {
            byte[] privKeyInfo = pbe.decrypt(inData);
            System.out.println(">> write private-key-info : ./p8privKeyInfo.der");
            FileOutputStream fos = new FileOutputStream("p8privKeyInfo.der");
            fos.write(privKeyInfo);
            fos.close();
            
        } else if(args[0].equals("decRSA")) {
            // res[1] is the attribute value, null when the key carried none.
            Object[] res = pbe.decryptRSAPrivateKey(inData);
            byte[] p1privKey = (byte[])res[0];
            byte[] r = (byte[])res[1];
            
            System.out.println(">> write rsa private-key : ./p1privKey.der");
            FileOutputStream fos = new FileOutputStream("p1privKey.der");
            fos.write(p1privKey);
            fos.close();
            System.out.println(">> write r : r.bin");
            FileOutputStream fos1 = new FileOutputStream("r.bin");
            fos1.write(r);
            fos1.close();

        } else if(args[0].equals("decED")) {
            PBEContext ctx = PBETool.decodeEncryptedData(inData);
            byte[] dec = pbe.decrypt(ctx);
            System.out.println(">> write safe-contents: ./p12safe-contents.der");
            FileOutputStream fos = new FileOutputStream("p12safe-contents.der");
            fos.write(dec);
            fos.close();
            
        } else if(args[0].equals("enc")) {
            // enc uses the default scheme and the EncryptedPrivateKeyInfo form; the input file is
            // encrypted as-is.
            byte[] encPrivKeyInfo = pbe.encrypt(inData);
            System.out.println(">> write enc-private-key-info : ./p8encPrivKeyInfo.der");
            FileOutputStream fos = new FileOutputStream("p8encPrivKeyInfo.der");
            fos.write(encPrivKeyInfo);
            fos.close();
            
        } else if(args[0].equals("encRSA")) {        
            FileInputStream fis1 = new FileInputStream(args[3]);
            byte[] R = new byte[fis1.available()];
            fis1.read(R);
            fis1.close();
            
            byte[] encPrivKeyInfo = pbe.encryptRSAPrivateKey(inData, R);
            
            System.out.println(">> write enc-private-key-info (R) : ./p8encPrivKeyInfo.der");
            FileOutputStream fos = new FileOutputStream("p8encPrivKeyInfo.der");
            fos.write(encPrivKeyInfo);
            fos.close();        
        }
        // Reached for any mode string, including one that matches no branch.
        System.out.println(">> terminated successfully");
        System.out.println();
    }
}
