/*
 * Builds and opens CMS enveloped data. Content is encrypted under a fresh random symmetric key
 * (SEED or DES-EDE in CBC mode), and that key is RSA-encrypted with PKCS#1 block type 2 for each
 * recipient certificate added. A tool comes from getInstance, which gives it a per-name Conf:
 * either a clone from the static cache or a freshly initialised one. enroll stores a tool's Conf
 * back into that cache. To envelop, call addRecipientInfo one or more times and then envelop; to
 * open, set the opener certificate and private key and then call open. Static helpers also wrap or
 * unwrap a symmetric-only encrypted-data structure with a caller-supplied key and IV.
 */
package dorlato.tool;

import dorlato.asn1.cms.ContentInfo;
import dorlato.asn1.cms.ContentType;
import dorlato.asn1.cms.EncryptedContentInfo;
import dorlato.asn1.cms.EncryptedData;
import dorlato.asn1.cms.EnvelopedData;
import dorlato.asn1.cms.IssuerAndSerialNumber;
import dorlato.asn1.cms.KeyTransRecipientInfo;
import dorlato.asn1.cms.RecipientInfo;
import dorlato.asn1.cms.RecipientInfos;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Certificate;
import dorlato.jce.provider.rsa.PKCS1Form;
import dorlato.jce.provider.rsa.RSAAlgorithm;
import dorlato.jce.provider.rsa.RSAPrivateCrtKeyDorlato;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.Cipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance holds the state of one envelop or open operation, and envelop and open both reuse
 * and overwrite envelopedData. No instance method synchronizes; only getInstance and enroll hold
 * the static lock.
 */
public class EnvelopTool4cms implements Cloneable {
    /**
     * Per-name settings (keys, certificate, algorithm choices). After enroll this is the same
     * object stored in cache, so setters on this tool also change what later getInstance calls
     * clone.
     */
    private Conf conf;
    private EnvelopedData envelopedData;
    /**
     * Recipient public keys, kept in the same order as the RecipientInfo entries in envelopedData.
     * envelop pairs them by index, so both must change together, as addRecipientInfo and
     * resetRecipientInfo do.
     */
    private Vector rcptPubkeys;
    /**
     * Symmetric key and IV from the most recent envelop call; null until envelop runs.
     */
    private byte[] key, iv;
    /**
     * Filled by open with the recovered key and IV under "key" and "iv".
     */
    private Hashtable cryptoInfo;
    private String name;
    
    public static final String SEED_CBC = "seedCBC";
    public static final String DES_EDE_CBC = "des-ede3-cbc";
    public static final String RSA_ENCRYPTION = "rsaEncryption";
    /**
     * Mutable defaults read by Conf.init, so a change affects only Conf objects created
     * afterwards, not ones already cached.
     */
    public static String DEFAULT_CES = SEED_CBC;
    public static String DEFAULT_KES = RSA_ENCRYPTION;
    final static boolean configInitialized = false;
    
    /**
     * Guards the cache map across getInstance and enroll.
     */
    private static Object lock = new Object();
    /**
     * Maps a tool name to its enrolled Conf.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Maps a scheme name to a pair. Element 0 is the cipher name that the private helpers dispatch
     * on and that sets key and IV sizes; element 1 is the transformation name passed to the cipher
     * or RSA helpers.
     */
    private static Hashtable encSchemes = new Hashtable();
    /**
     * Maps an algorithm OID to a scheme name, so open can turn identifiers found in a received
     * structure back into encSchemes entries.
     */
    private static Hashtable encAlg_oids = new Hashtable();
    
    static {
        // Keys must match the scheme constants, because envelop looks up conf.cencScheme and
        // conf.kencScheme here.
        encSchemes.put(DES_EDE_CBC, new String[] {"DES-EDE", "DES-EDE/CBC/PKCS5Padding"});
        encSchemes.put(SEED_CBC, new String[] {"SEED", "SEED/CBC/PKCS5Padding"});
        encSchemes.put(RSA_ENCRYPTION, new String[] {"RSA", "RSA/PKCS#1"});
        
        encAlg_oids.put("1.2.840.113549.3.7", DES_EDE_CBC);
        encAlg_oids.put("1.2.410.200004.1.4", SEED_CBC);
        encAlg_oids.put("1.2.840.113549.1.1.1", RSA_ENCRYPTION);
    }
    
    
    
    /**
     * Settings that getInstance copies per tool. clone is Object's field-by-field copy, so the key
     * and certificate objects are shared between the cached Conf and its copies rather than
     * duplicated.
     */
    class Conf implements Cloneable {
        PrivateKey prvkey;
        Certificate cert;
        X509Certificate x509cert;
        String contentType;
        String cencScheme; //content-encryption scheme
        String kencScheme; //key-encryption scheme
        AlgorithmIdentifier kencAlgid; //key-encryption algorithm id        
        
        /**
         * Called only by getInstance when the name has no cached Conf; an enrolled name instead
         * keeps whatever values were set before enroll.
         */
        void init() {
        	contentType = "1.2.840.113549.1.7.1"; //id-data (default)
        	cencScheme = DEFAULT_CES; //seedCBC (default)
        	kencScheme = DEFAULT_KES; //rsaEncryption (default)
        	// envelop writes this one identifier object into every RecipientInfo.
        	kencAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("kencAlgid", "1.2.840.113549.1.1.1");
        }
        
        protected Object clone() throws CloneNotSupportedException {
        	return super.clone();
        }
    }
    
    /**
     * Private so that every tool gets its Conf through getInstance, which assigns conf right after
     * construction.
     */
    private EnvelopTool4cms(String name) {
    	this.envelopedData = new EnvelopedData("envelopData");
        this.rcptPubkeys = new Vector();
        this.cryptoInfo = new Hashtable();
        this.name = name;
    }
    
    
    /**
     * Always builds a new tool; only its Conf may come from the cache. A clone failure is printed
     * and rethrown as RuntimeException.
     */
    public static EnvelopTool4cms getInstance(String name) {
    	synchronized (lock) {
    		EnvelopTool4cms envelopTool = new EnvelopTool4cms(name);
    		
    		if (cache.containsKey(name)) {
    			try {
    				envelopTool.conf = (Conf) ((Conf) cache.get(name)).clone();
    			} catch (Exception e) {
    				e.printStackTrace();
    				throw new RuntimeException(e.toString());
    			}
    		} else {
    			// Conf is an inner class, so it is created through the tool instance.
    			envelopTool.conf = envelopTool.new Conf();
    			envelopTool.conf.init();
    		}
    		
    		return envelopTool;
    	}
    }
    
    /**
     * Stores the tool's own Conf object, not a copy, under its name. A later enroll with the same
     * name replaces it, and getInstance for that name then clones whatever is stored.
     */
    public static void enroll(EnvelopTool4cms envTool) {
    	synchronized (lock) {
    		cache.put(envTool.name, envTool.conf);
    	}
    }
    
    
    /**
     * Parses the certificate twice. The library Certificate supplies the issuer and serial number
     * that open uses to match recipients, and the JCA X509Certificate is kept in conf as well. A
     * parse failure in getX509Cert surfaces as IllegalArgumentException.
     */
    public void setOpenerCert(byte[] _openerCert) {
        Certificate cert = new Certificate("cert");
        cert.decode(_openerCert);
        this.conf.cert = cert;
        this.conf.x509cert = getX509Cert(_openerCert);
    }
    
    /**
     * Expects a password-encrypted PKCS#8 PrivateKeyInfo. PBETool decrypts it with the passphrase,
     * and only the rsaEncryption algorithm OID is accepted before the inner PKCS#1 key bytes are
     * parsed.
     */
    public void setOpenerKey(byte[] _encPrvkeyInfo, String passPhrase) {
        PBETool pbeTool = new PBETool(passPhrase);
        byte[] _prvkeyInfo = pbeTool.decrypt(_encPrvkeyInfo);
        
        PrivateKeyInfo prvkeyInfo = new PrivateKeyInfo("prvkeyInfo");
        prvkeyInfo.decode(_prvkeyInfo);
        AlgorithmIdentifier prvkeyAlg = prvkeyInfo.getprivateKeyAlgorithm();
        String prvkeyAlg_oid = (String) prvkeyAlg.getalgorithm().getValue();
        byte[] _pkcs1Prvkey = (byte[]) prvkeyInfo.getprivateKey().getValue();
        // The OID check runs after the key bytes are extracted, but nothing is stored in conf
        // until it passes.
        if (!prvkeyAlg_oid.equals("1.2.840.113549.1.1.1")) {
            throw new IllegalArgumentException("unsupported private-key alg : " + prvkeyAlg_oid);
        }
        setOpenerKey_rsa(_pkcs1Prvkey);
    }
    
    /**
     * Parses PKCS#1 RSA private-key bytes in CRT form from a stream and makes the result the
     * opener key.
     */
    public void setOpenerKey_rsa(byte[] _pkcs1Prvkey) {
        RSAPrivateCrtKeyDorlato pkcs1Prvkey;
        pkcs1Prvkey = new RSAPrivateCrtKeyDorlato(new ByteArrayInputStream(_pkcs1Prvkey));
        this.conf.prvkey = pkcs1Prvkey;
    }
    
    /**
     * Accepts any PrivateKey; open later rejects one that is not an RSAPrivateKey.
     */
    public void setOpenerKey_rsa(PrivateKey pkcs1Prvkey) {
    	this.conf.prvkey = pkcs1Prvkey;
    }
    
    
    /**
     * Returns the field itself from the last envelop call; null before envelop.
     */
    public byte[] getEncryptionKey() {
    	return this.key;
    }
    
    public byte[] getEncryptionIv() {
    	return this.iv;
    }
    
    /**
     * Identifies the recipient by issuer and serial number and records the certificate's public
     * key. envelop fills in the encrypted key later.
     */
    public void addRecipientInfo(byte[] _rcptCert) {
        Certificate rcptCert = new Certificate("rcptCert");
        rcptCert.decode(_rcptCert);
        
        IssuerAndSerialNumber iasn = new IssuerAndSerialNumber("iasn");
        iasn.setissuer(rcptCert.gettbsCertificate().getissuer());
        iasn.setserialNumber(rcptCert.gettbsCertificate().getserialNumber());
        
        RecipientInfo recipientInfo = new RecipientInfo("ktri");
        // Version 0 goes with the issuerAndSerialNumber identifier used here.
        recipientInfo.setversion(new ASN1Integer("ver", BigInteger.ZERO));
        recipientInfo.setrid(iasn);
        
        RecipientInfos recipientInfos = this.envelopedData.getrecipientInfos();
        // For the first recipient the set is created here, because it may be null, for example
        // after resetRecipientInfo.
        if (recipientInfos == null) recipientInfos = new RecipientInfos("ris");
        ((Vector) recipientInfos.getValue()).addElement(recipientInfo);
        this.envelopedData.setrecipientInfos(recipientInfos);
        
        // The subject public key bit string is read as PKCS#1 RSA public key bytes.
        byte[] _pubkey = (byte[]) rcptCert.gettbsCertificate().getsubjectPublicKeyInfo()
        		.getsubjectPublicKey().getValue();
        RSAPublicKeyDorlato pkcs1pubkey = new RSAPublicKeyDorlato(_pubkey);
        this.rcptPubkeys.add(pkcs1pubkey);
    }
    
    /**
     * Clears both recipient lists together so their indexes stay aligned. envelop needs a new
     * addRecipientInfo call after this, because the recipient set is now null.
     */
    public void resetRecipientInfo() {
    	this.envelopedData.setrecipientInfos(null);
    	this.rcptPubkeys.clear();
    }
    
    public void setContentType(String type) {
    	this.conf.contentType = type;
    }
    
    public void setContentEncryptionAlgorithm(String encScheme) {
    	if (!encSchemes.containsKey(encScheme)) { throw new IllegalArgumentException("unsupported content-encryption alg : " + encScheme); }
    	this.conf.cencScheme = encScheme;
    }
    
    /**
     * Returns the live map filled by open, so a later open call overwrites what the caller holds.
     */
    public Hashtable getCryptoInfo() {
        return this.cryptoInfo;
    }
    
    /**
     * Requires at least one addRecipientInfo call, since the recipient set is read without a null
     * check. It generates a fresh key and IV sized for the content cipher, encrypts the content
     * and stores the IV as CBC parameters. It then RSA-encrypts the same key once per recipient,
     * pairing RecipientInfo i with rcptPubkeys element i. The result is a ContentInfo of type
     * id-envelopedData whose content is the EnvelopedData encoding wrapped in [0]. Each call
     * overwrites this.key, this.iv and the structure's contents.
     */
    public byte[] envelop(byte[] content) {
    	String[] cencName = (String[]) encSchemes.get(this.conf.cencScheme); //0: bt-name, 1: jce-name
    	String[] kencName = (String[]) encSchemes.get(this.conf.kencScheme);
    
    	this.envelopedData.setversion(new ASN1Integer("ver", BigInteger.ZERO));
        
        byte[] key = _genRandKey(cencName[0]);
        this.key = key; //record the key, iv
        byte[] iv = _genRandIV(cencName[0]);
        this.iv = iv;
        // cencName[0] selects the cipher helper and cencName[1] is the transformation; for
        // example, seedCBC gives SEED and SEED/CBC/PKCS5Padding.
        byte[] encryptedContent = _encrypt(cencName[0], cencName[1], key, iv, content);
        setEncryptedContentInfo(iv, encryptedContent);
        
        //for each recipient info, get pubkey and encrypt the symmetric key
        SetOf rcptInfos = this.envelopedData.getrecipientInfos();
        Vector rcptInfos_vec = (Vector) rcptInfos.getValue();
        
        // Each recipient receives an encryption of the same symmetric key under its own public
        // key.
        for (int i = 0; i < rcptInfos_vec.size(); ++i) {
            RecipientInfo rcptInfo = (RecipientInfo) rcptInfos_vec.elementAt(i);
            KeyTransRecipientInfo ktri = rcptInfo;
            PublicKey pubkey = (PublicKey) this.rcptPubkeys.elementAt(i);
            
            //encrypt the symmetric key with recipient's public key
            byte[] encryptedKey = _envelop(kencName[1], pubkey, key);
            ktri.setkeyEncryptionAlgorithm(this.conf.kencAlgid);
            ktri.setencryptedKey(new OctetString("enckey", encryptedKey));
        }
        
        ContentInfo contentInfo = new ContentInfo("contentInfo");
        contentInfo.setcontentType(new ContentType("contentType", "1.2.840.113549.1.7.3")); //id-envelopedData
        Any any_content = new Any("ci");
        
        //wrap the encoding in an explicit [0] tag with a long-form length
        byte[] evlData = this.envelopedData.getEncoded();
        // The length always uses long form. toByteArray gives its minimal two's-complement bytes,
        // and h1[1] sets the high bit plus that byte count. A 300-byte encoding gets A0 82 01 2C.
        // For 200 bytes, toByteArray adds a sign byte, giving A0 82 00 C8; 100 bytes gives A0 81
        // 64.
        byte[] evlHeader = BigInteger.valueOf(evlData.length).toByteArray();
        byte[] h1 = new byte[2];
        h1[0] = (byte) 0xA0;
        h1[1] = (byte) (0x80 + evlHeader.length);
        evlData = BytesUtil.add(BytesUtil.add(h1, evlHeader), evlData);
        
        any_content.setValue(evlData);
        contentInfo.setcontent(any_content);
        
        return contentInfo.getEncoded();
    }
    
    /**
     * Fills the EncryptedContentInfo already held by envelopedData: the content type from conf,
     * the algorithm identifier for the content scheme, and the IV encoded as an OCTET STRING in
     * the identifier's parameters. open decodes that OCTET STRING back the same way.
     */
    private void setEncryptedContentInfo(byte[] iv, byte[] encryptedContent) {
        EncryptedContentInfo encInfo = this.envelopedData.getencryptedContentInfo();
        encInfo.setcontentType(new ContentType("ct", this.conf.contentType));
        
        AlgorithmIdentifier cencAlgid = null;
        if (this.conf.cencScheme.equals(DES_EDE_CBC)) {
            cencAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("cencAlg", "1.2.840.113549.3.7");
        } else if (this.conf.cencScheme.equals(SEED_CBC)) {
            cencAlgid = AlgorithmIdentifier.getAlgorithmIdentifier("cencAlg", "1.2.410.200004.1.4");
        }
        
        OctetString cbc_params = new OctetString("cbc_params", iv);
        cencAlgid.setparameters(new Any("params", cbc_params.getEncoded()));
        
        encInfo.setcontentEncryptionAlgorithm(cencAlgid);
        encInfo.setencryptedContent(new OctetString("cenc", encryptedContent));
    }
    
    /**
     * Decodes a received ContentInfo and rejects any type other than id-envelopedData. It then
     * decodes the content value into this tool's envelopedData, replacing what was there.
     */
    private void setContentInfo(byte[] _contentInfo) {
        ContentInfo contentInfo = new ContentInfo("contentInfo");
        contentInfo.decode(_contentInfo);

        String _contentType = (String) contentInfo.getcontentType().getValue();
        if (!_contentType.equals("1.2.840.113549.1.7.3")) {
            throw new IllegalArgumentException("content-type should be 'id-envelopedData' : " + _contentType);
        }
        
        
        this.envelopedData.decode((byte[]) contentInfo.getcontent().getValue());
    }
    
    
    /**
     * Needs setOpenerCert and an opener key first. The first RecipientInfo whose issuer and serial
     * number both equal the opener certificate's is used; if none matches,
     * IllegalArgumentException is thrown. Its encrypted key is RSA-decrypted with the opener
     * private key, and the content algorithm OID is mapped back through encAlg_oids to a scheme.
     * The IV is taken from the algorithm parameters and the content is decrypted.
     */
    public byte[] open(byte[] _enveloped) {
        setContentInfo(_enveloped);

        SetOf rcptInfos = this.envelopedData.getrecipientInfos();
        Vector rcptObjs = (Vector) rcptInfos.getValue();
        RecipientInfo rcptInfo = null;
        
        //for each recipient info, find out those with same iasn
        //if found, then ok.
        for (int i = 0; i < rcptObjs.size(); ++i) {
            RecipientInfo rcptObj = (RecipientInfo) rcptObjs.elementAt(i);
            
            IssuerAndSerialNumber iasn = rcptObj.getrid();
            
            // Both fields must match; the same issuer with a different serial number is another
            // certificate.
            if (this.conf.cert.gettbsCertificate().getissuer().equals(iasn.getissuer())
            		&& this.conf.cert.gettbsCertificate().getserialNumber().equals(iasn.getserialNumber())) {
                rcptInfo = rcptObj;
                break;
            }
        }
        
        if (rcptInfo == null) { throw new IllegalArgumentException("cannot find recipient's info"); }
        
        AlgorithmIdentifier kencAlgid = rcptInfo.getkeyEncryptionAlgorithm();
        String kencAlg_oid = (String) kencAlgid.getalgorithm().getValue();
        // Only rsaEncryption is accepted here, so the lookups that follow always land on
        // RSA_ENCRYPTION and its RSA/PKCS#1 name.
        if (!kencAlg_oid.equals("1.2.840.113549.1.1.1")) {
            throw new IllegalArgumentException("unsupported key-encryption algorithm: " + kencAlg_oid);
        }
        
        String kencScheme = (String) encAlg_oids.get(kencAlg_oid);
        String[] kencName = (String[]) encSchemes.get(kencScheme);

        byte[] encryptedKey = (byte[]) rcptInfo.getencryptedKey().getValue();
        byte[] key = _open(kencName[1], this.conf.prvkey, encryptedKey);
        
        EncryptedContentInfo encInfo = this.envelopedData.getencryptedContentInfo();
        AlgorithmIdentifier cencAlgid = encInfo.getcontentEncryptionAlgorithm();
        String cencAlg_oid = (String) cencAlgid.getalgorithm().getValue();
        if (!encAlg_oids.containsKey(cencAlg_oid)) {
            throw new RuntimeException("unsupported content-encryption alg : " + cencAlg_oid);
        }
        String cencScheme = (String) encAlg_oids.get(cencAlg_oid);
        String[] cencName = (String[]) encSchemes.get(cencScheme);
        
        OctetString cbc_params = new OctetString("cbc_params");
        // Reverses setEncryptedContentInfo: the parameters hold an encoded OCTET STRING whose
        // value is the IV.
        cbc_params.decode((byte[])cencAlgid.getparameters().getValue());
        byte[] iv = (byte[]) cbc_params.getValue();
        
        // Stored before decryption, so the key and IV stay available in cryptoInfo even if
        // decryption throws.
        this.cryptoInfo.put("key", key);
        this.cryptoInfo.put("iv", iv);
        
        byte[] encryptedContent = (byte[]) encInfo.getencryptedContent().getValue();
        return _decrypt(cencName[0], cencName[1], key, iv, encryptedContent);
    }
    
    /**
     * Uses the platform X.509 CertificateFactory; any parse failure is printed and becomes
     * IllegalArgumentException.
     */
    private static X509Certificate getX509Cert(byte[] _cert) {
        try {
            CertificateFactory certFac = CertificateFactory.getInstance("X.509");
            X509Certificate x509cert = (X509Certificate) certFac.generateCertificate(
                    new ByteArrayInputStream(_cert));
            return x509cert;
        } catch (Exception e) {
            System.err.println("<!> getX509cert() failed.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }
    
    /**
     * Key length follows the cipher: 24 bytes for DES-EDE (three DES keys) and 16 for SEED. Any
     * other name leaves bytes null, so nextBytes throws and the catch rethrows the error as
     * IllegalArgumentException.
     */
    private static byte[] _genRandKey(String algorithm) { //generate random bytes
        try {
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            byte[] bytes = null;
            
            if (algorithm.equals("DES-EDE")) { bytes = new byte[24]; } else if (algorithm.equals("SEED")) { bytes = new byte[16]; }
            
            rand.nextBytes(bytes);
            return bytes;
        } catch (Exception e) {
            System.err.println("<!> in _genRandKey(), exception occurs.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }
    
    /**
     * IV length equals the cipher's block size: 8 bytes for DES-EDE and 16 for SEED. Other names
     * fail as in _genRandKey.
     */
    private static byte[] _genRandIV(String algorithm) { //generate random bytes
        try {
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            byte[] bytes = null;
            
            if (algorithm.equals("DES-EDE")) { bytes = new byte[8]; } else if (algorithm.equals("SEED")) { bytes = new byte[16]; }
            
            rand.nextBytes(bytes);
            return bytes;
        } catch (Exception e) {
            System.err.println("<!> in _genRandIV(), exception occurs.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }
    
    /**
     * Uses the library's own Cipher class with a SEED/CBC/PKCS5Padding transformation. The key
     * must suit SEED; _genRandKey supplies 16 bytes.
     */
    private static byte[] _doSEED(int mode, String cipherMode, byte[] key, byte[] iv, byte[] data) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "SEED");
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
        
        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParamSpec);
        byte[] result = cipher.doFinal(data);
        return result;
    }
    
    /**
     * DESKeySpec reads only the first 8 bytes of key, so a longer key is accepted but only that
     * prefix is used. The key passes through the JCE DES SecretKeyFactory before use.
     */
    private static byte[] _doDES(int mode, String cipherMode, byte[] key, byte[] iv, byte[] data) throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(cipherMode);
        cipher.init(mode, secretKey, ivSpec);
        return cipher.doFinal(data);
    }
    
    /**
     * The JCE names triple DES "DESede", so DES-EDE/CBC/PKCS5Padding is rewritten to
     * DESede/CBC/PKCS5Padding. The 24-byte key is wrapped directly without a key factory.
     */
    private static byte[] _do3DES(int mode, String cipherMode, byte[] key, byte[] iv, byte[] data) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(cipherMode.replace("DES-EDE", "DESede"));
        cipher.init(mode, secretKey, ivSpec);
        
        return cipher.doFinal(data);
    }
    
    /**
     * Dispatches on cipherName: DES-EDE, SEED and DES go to their helpers, and any other name
     * returns null without throwing. Cipher errors are printed and rethrown as
     * IllegalArgumentException.
     */
    private static byte[] _encrypt(String cipherName, String cipherMode, byte[] key, byte[] iv, byte[] data) {
        try {
            return cipherName.equals("DES-EDE") ? _do3DES(javax.crypto.Cipher.ENCRYPT_MODE, cipherMode, key, iv, data)
            		: (cipherName.equals("SEED") ? _doSEED(javax.crypto.Cipher.ENCRYPT_MODE, cipherMode, key, iv,
            		data) : (cipherName.equals("DES") ? _doDES(javax.crypto.Cipher.ENCRYPT_MODE, cipherMode, key, iv,
            		data) : null));
        } catch (Exception e) {
            System.err.println("<!> in _encrypt(), exception occurs.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }
    
    /**
     * Mirrors _encrypt in decrypt mode, with the same null result for unknown names and the same
     * exception wrapping.
     */
    private static byte[] _decrypt(String cipherName, String cipherMode, byte[] key, byte[] iv, byte[] data) {
        try {
            return cipherName.equals("DES-EDE") ? _do3DES(javax.crypto.Cipher.DECRYPT_MODE, cipherMode, key, iv, data)
            		: (cipherName.equals("SEED") ? _doSEED(javax.crypto.Cipher.DECRYPT_MODE, cipherMode, key, iv,
            		data) : (cipherName.equals("DES") ? _doDES(javax.crypto.Cipher.DECRYPT_MODE, cipherMode, key, iv,
            		data) : null));
        } catch (Exception e) {
            System.err.println("<!> in _decrypt(), exception occurs.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }
    
    /**
     * Performs RSA encryption with hand-built PKCS#1 padding. k is the modulus length in bytes; a
     * 2048-bit modulus gives (2048+7)/8 = 256. PKCS1Form formats data for k bytes with block type
     * 2, rsaep applies the public exponent mod n, and the integer is turned back into bytes. Only
     * the RSA/PKCS#1 name and RSAPublicKey instances are accepted.
     */
    private static byte[] _envelop(String cipherName, PublicKey pubkey, byte[] data) {
        if (!cipherName.equals("RSA/PKCS#1")) { throw new UnsupportedOperationException("invalid cipher : " + cipherName); }
        if (!(pubkey instanceof RSAPublicKey)) {
            throw new UnsupportedOperationException("invalid rsa public key : " + HexUtil.dumpString(pubkey.getEncoded()));
        } else {
        	try {
        		int k = (((RSAKey) pubkey).getModulus().bitLength() + 7) / 8;
                BigInteger bi = new BigInteger(1, PKCS1Form.generateFormated(k, data, (byte) 2, true));
                bi = RSAAlgorithm.rsaep(bi, ((RSAPublicKey) pubkey).getModulus(), ((RSAPublicKey) pubkey).getPublicExponent());
                byte[] res = bi.toByteArray();
                
                //drop the sign byte added by toByteArray()
                if (res[0] == 0 && !bi.equals(BigInteger.ZERO)) {
                	byte[] res2 = new byte[res.length - 1];
                	System.arraycopy(res, 1, res2, 0, res2.length);
                	res = res2;
                }
                
                return res;
        	} catch (Exception e) {
        		System.err.println("<!> in _envelop(), exception occurs.");
                e.printStackTrace();
                throw new RuntimeException(e.toString());
        	}
        }
    }
    
    /**
     * Inverse of _envelop: rsadp is applied with the modulus and private exponent, then PKCS1Form
     * extracts the key from the padded block. Only the RSA/PKCS#1 name and RSAPrivateKey instances
     * are accepted.
     */
    private static byte[] _open(String cipherName, PrivateKey prvkey, byte[] encKey) {
        if (!cipherName.equals("RSA/PKCS#1")) { throw new UnsupportedOperationException("invalid cipher : " + cipherName); }
        if (!(prvkey instanceof RSAPrivateKey)) {
            throw new UnsupportedOperationException("invalid rsa private key : " + prvkey.getAlgorithm());
        } else {
        	try {
        		BigInteger bi = new BigInteger(1, encKey);
                bi = RSAAlgorithm.rsadp(bi, ((RSAPrivateKey) prvkey).getModulus(), null, ((RSAPrivateKey) prvkey).getPrivateExponent());
                int k = (((RSAKey) prvkey).getModulus().bitLength() + 7) / 8;
                // A correctly padded block starts with 00 02, so toByteArray drops the leading
                // zero and yields k-1 bytes starting with 02. Prepending one zero byte restores
                // the k-byte block; for a 2048-bit key, 255 bytes become 256.
                byte[] rsadec = PKCS1Form.generateContentData(k, BytesUtil.add(new byte[1],bi.toByteArray()), false);
                
                return rsadec;
        	} catch (Exception e) {
        		System.err.println("<!> in _open(), exception occurs.");
                e.printStackTrace();
                throw new RuntimeException(e.toString());
        	}
        }
    }
    
    /**
     * Symmetric-only counterpart of envelop: the caller supplies the key and IV, and algorithm is
     * DES-EDE3-CBC, SEED-CBC or DES-CBC. The ciphertext goes into a version-0 EncryptedData with
     * id-data content and the IV in the algorithm parameters. That is wrapped in a ContentInfo
     * using the same long-form [0] header as envelop. Any failure, including an unrecognised
     * algorithm name, is printed and null is returned.
     */
    public static byte[] encrypt4BT(String algorithm, byte[] key, byte[] iv, byte[] data) {
        try {
            byte[] enc = null;
            if (algorithm.equals("DES-EDE3-CBC")) {
                enc = _encrypt("DES-EDE", "DES-EDE/CBC/PKCS5Padding", key, iv, data);
            } else if (algorithm.equals("SEED-CBC")) enc = _encrypt("SEED", "SEED/CBC/PKCS#7", key, iv, data); else if (algorithm.equals("DES-CBC")) {
                enc = _encrypt("DES", "DES/CBC/PKCS5Padding", key, iv, data);
            }
            EncryptedContentInfo encInfo = new EncryptedContentInfo("encInfo");
            encInfo.setcontentType(new ContentType("ct", "1.2.840.113549.1.7.1")); //id-data
            
            AlgorithmIdentifier algid = null;
            if (algorithm.equals("DES-EDE3-CBC")) {
                algid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.2.840.113549.3.7");
            } else if (algorithm.equals("SEED-CBC")) {
                algid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.2.410.200004.1.4");
            } else if (algorithm.equals("DES-CBC")) {
                algid = AlgorithmIdentifier.getAlgorithmIdentifier("encAlg", "1.3.14.3.2.7");
            }
            
            OctetString cbc_params = new OctetString("cbc_params", iv);
            algid.setparameters(new Any("params", cbc_params.getEncoded()));
            
            encInfo.setcontentEncryptionAlgorithm(algid);
            encInfo.setencryptedContent(new OctetString("enc", enc));
            
            EncryptedData encData = new EncryptedData("encData");
            encData.setversion(new ASN1Integer("ver", BigInteger.ZERO));
            encData.setencryptedContentInfo(encInfo);
            
            ContentInfo contentInfo = new ContentInfo("ci");
            contentInfo.setcontentType(new ContentType("ct", "1.2.840.113549.1.7.6"));
            Any any_content = new Any("ci");
            
            byte[] _encData = encData.getEncoded();
            // The length header is built as in envelop; a 300-byte encoding gets A0 82 01 2C.
            byte[] _encHeader = BigInteger.valueOf(_encData.length).toByteArray();
            byte[] h1 = new byte[2];
            h1[0] = (byte) 0xA0;
            h1[1] = (byte) (0x80 + _encHeader.length);
            _encData = BytesUtil.add(BytesUtil.add(h1, _encHeader), _encData);
            
            any_content.setValue(_encData);
            contentInfo.setcontent(any_content);
            
            return contentInfo.getEncoded();
        } catch (Exception e) {
            System.err.println("<!> encrypt4BT failed : ");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads only the ciphertext from the structure; the algorithm identifier and IV stored inside
     * are not used. The caller must therefore pass the same algorithm name, key and IV given to
     * encrypt4BT. An unknown algorithm name returns null, as does any failure.
     */
    public static byte[] decrypt4BT(String algorithm, byte[] key, byte[] iv, byte[] _encrypted) {
        try {
            ContentInfo contentInfo = new ContentInfo("contentInfo");
            contentInfo.decode(_encrypted);
            EncryptedData encData = new EncryptedData("encData");
            encData.decode((byte[]) contentInfo.getcontent().getValue());
            EncryptedContentInfo encInfo = encData.getencryptedContentInfo();
            byte[] enc = (byte[]) encInfo.getencryptedContent().getValue();
            
            byte[] dec = null;
            if (algorithm.equals("DES-EDE3-CBC")) {
                dec = _decrypt("DES-EDE", "DES-EDE/CBC/PKCS5Padding", key, iv, enc);
            } else if (algorithm.equals("SEED-CBC")) dec = _decrypt("SEED", "SEED/CBC/PKCS#7", key, iv, enc); else if (algorithm.equals("DES-CBC")) {
                dec = _decrypt("DES", "DES/CBC/PKCS5Padding", key, iv, enc);
            }
            return dec;
        } catch (Exception e) {
            System.err.println("<!> decrypted4BT failed : ");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Command-line driver. Any mode other than open, in any letter case, envelops IN_FILE for the
     * holder of the certificate in CERT. open decrypts it with that certificate and the
     * password-protected private key. With no arguments it prints usage and exits.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("* Usage : java dorlato.tool.EnvelopTool4cms \\");
            System.out.println("                  MODE IN_FILE OUT_FILE CERT [PRVKEY PASSPHRASE]");
            System.out.println();
            
            System.out.println("          eg. java.dorlato.tool.EnvelopTool4cms \\");
            System.out.println("                   envelop data.txt enveloped.der SignCert.der");
            System.out.println("          eg. java.dorlato.tool.EnvelopTool4cms \\");
            System.out.println("                   open enveloped.der open.res SignCert.der SignPri.key <passphrase>");
            System.exit(0);
        }
        
        //mode check
        boolean envelopMode = true;
        if (args[0].equalsIgnoreCase("open")) envelopMode = false;
        
        //reads input
        File inFile = new File(args[1]);
        FileInputStream fis = new FileInputStream(inFile);
        byte[] inputData = new byte[(int) inFile.length()];
        fis.read(inputData);
        fis.close();
        
        //output filename
        File outFile = new File(args[2]);
        
        //reads cert
        File certFile = new File(args[3]);
        FileInputStream cfis = new FileInputStream(certFile);
        byte[] _cert = new byte[(int) certFile.length()];
        cfis.read(_cert);
        cfis.close();
        cfis = null;
        
        //encrypted private key and passphrase
        byte[] _pbeprvkey = null;
        String passphrase = null;
        // The key file and passphrase are read together, so open mode needs all six arguments;
        // envelop mode ignores them.
        if (args.length > 4) {
            File pbepkFile = new File(args[4]);
            FileInputStream pfis = new FileInputStream(pbepkFile);
            _pbeprvkey = new byte[(int) pbepkFile.length()];
            pfis.read(_pbeprvkey);
            pfis.close();
            
            passphrase = args[5];
        }
        
        // The settings are applied and then enrolled under a fixed name, so a later getInstance
        // with that name in the same JVM starts from them.
        EnvelopTool4cms envTool = EnvelopTool4cms.getInstance("dorlato4jce-test");
        envTool.setContentType("1.2.840.113549.1.7.1"); //id-data
        envTool.setContentEncryptionAlgorithm("seedCBC");
        if (!envelopMode) {
            envTool.setOpenerCert(_cert);
            envTool.setOpenerKey(_pbeprvkey, passphrase);
        }
        EnvelopTool4cms.enroll(envTool);
        
        if (envelopMode) {
            //add recipient-info
            envTool.addRecipientInfo(_cert);
            
            //envelop
            byte[] result = envTool.envelop(inputData);
            
            //FileOutputStream open
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(result);
            fos.close();
        } else {
        	//open
            byte[] result = envTool.open(inputData);
            
            //FileOutputStream open
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(result);
            fos.close();
        }
    }
    
}
