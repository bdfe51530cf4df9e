/*
 * Builds and checks CMS SignedData messages. A signer is set up with a certificate and a key,
 * content is encapsulated, and sign() returns an encoded ContentInfo; setContentInfo() loads such
 * a message and verify() checks each SignerInfo against a certificate carried inside it.
 * Per-signer settings (certificate, key, algorithms, flags) live in an inner Conf, which
 * getInstance() clones from a static cache when the name was enrolled, while the SignedData,
 * SignerInfo and signed attributes being built belong to each instance. Signing needs
 * setSignerCert, setSignerKey and setEncapContent before sign(); verification needs setContentInfo
 * before verify().
 */
package dorlato.tool;

import dorlato.asn1.cms.ContentInfo;
import dorlato.asn1.cms.ContentType;
import dorlato.asn1.cms.EncapsulatedContentInfo;
import dorlato.asn1.cms.IssuerAndSerialNumber;
import dorlato.asn1.cms.SignedAttributes;
import dorlato.asn1.cms.SignedData;
import dorlato.asn1.cms.SignerIdentifier;
import dorlato.asn1.cms.SignerInfo;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.entity.UTCTime;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Attribute;
import dorlato.asn1.x509.AttributeType;
import dorlato.asn1.x509.Certificate;
import dorlato.asn1.x509.CertificateSet;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.asn1.x509.TBSCertificate;
import dorlato.jce.provider.kcdsa.KCDSASignTool;
import dorlato.jce.provider.rsa.RSAPrivateKeyDorlato;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.Signature;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <p> This class is a simple tool for CMS signed-data signing and verification.
 * <br> (RSA with MD5/SHA-1, KCDSA-1 with HAS-160)
 *
 */

public class SignTool4cms implements Cloneable {

  public static final boolean ACC_FLAG = false;
  private static final boolean TIME_DEBUG = false;

  /**
   * Static and mutable, so it affects every instance at once: while true, setSignerCert puts the
   * certificate subject rather than the issuer into the signer identifier, and
   * useSignedAttrs(true) and useSigningTime(true) throw.
   */
  public static boolean KOSCOM_MODE = true;

  /**
   * Maps an instance name to the Conf stored by enroll(); it is shared by all instances and read
   * by getInstance().
   */
  private static Hashtable cache = new Hashtable();

  //////////////////////////////////////////////////////////////////////////


  private Conf conf;

  /**
   * Starts at 0 so that the constructor's setVersion(1) always differs and writes version 1 into
   * both structures.
   */
  private int version = 0;
  /**
   * The message under construction or loaded by setContentInfo; each instance owns its own, even
   * when Conf comes from the cache.
   */
  private SignedData signedData = new SignedData("signedData");
  private SignerInfo signerInfo = new SignerInfo("signerInfo");
  /**
   * Filled by initSignedAttrs during sign(), or replaced by the attributes of the SignerInfo being
   * checked in verify(idx).
   */
  private SignedAttributes signedAttrs;
  /**
   * Collects every certificate matched by searchCert, so it grows with each verify call and is
   * never cleared.
   */
  private Vector signerCerts = new Vector();


  //////////////////////////////////////////////////////////////////////////


  private String name;

  /**
   * The Conf is not created here; getInstance() assigns it right after construction, so the
   * constructor must stay private.
   */
  private SignTool4cms(String name) {
    this.name = name;

    //default cms-scheme
    setVersion(1);
  }

  /**
   * if name is registered, retrive it.
   * otherwise allocate new instance.
   */
  public static SignTool4cms getInstance(String name) {
    // A fresh tool is built on every call, so signedData and signerInfo are never shared; only the
    // settings in Conf come from the cache.
    SignTool4cms signTool = new SignTool4cms(name);
    if (cache.containsKey(name)) {
      try {
        // Conf.clone() is shallow, so the clone shares the cached certificate, private key, KCDSA
        // tool and AlgorithmIdentifier objects with the cached Conf and with every other clone.
        signTool.conf = (Conf)((Conf)cache.get(name)).clone();
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e.toString());
      }
    } else {
      // Conf is an inner class, so it is created through the tool instance; init() sets the
      // defaults SHA-1 and RSA.
      signTool.conf = signTool.new Conf();
      signTool.conf.init();
    }
    return signTool;
  }

  public void enroll() {
    // Stores this instance's Conf itself, not a copy, so later setter calls on this instance also
    // change what future getInstance(name) calls clone.
    cache.put(name, conf);
  }

  //////////////////////////////////////////////////////////////////////////

  // default algorithm-info & signer-certificate in 'conf' object.

  private static PublicKey getPublicKey(Certificate cert) {
    // Always decodes the subjectPublicKey bits as an RSA key; _verify only calls this for
    // algorithm names ending in "RSA".
    TBSCertificate tbsCert = cert.gettbsCertificate();
    SubjectPublicKeyInfo spki = tbsCert.getsubjectPublicKeyInfo();
    byte[] pubKeyBytes = (byte [])spki.getsubjectPublicKey().getValue();
    RSAPublicKeyDorlato rsaPubkey = null;
    try {
      // If the key bytes cannot be parsed, the trace is printed and null is returned instead of
      // throwing.
      rsaPubkey = new RSAPublicKeyDorlato(pubKeyBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rsaPubkey;
  }

  /**
   * Decodes the DER certificate, keeps it in Conf for attachment by sign(), and sets the signer
   * identifier of this instance's SignerInfo.
   */
  public void setSignerCert(byte[] _signerCert) {
    Certificate cert = new Certificate("cert");
    cert.decode(_signerCert);
    conf.cert = cert;

    IssuerAndSerialNumber iasn = new IssuerAndSerialNumber("iasn");
    // The serial number is taken from the certificate in both modes; only the name part depends on
    // KOSCOM_MODE.
    if (!KOSCOM_MODE)
      iasn.setissuer(cert.gettbsCertificate().getissuer());
    else
      iasn.setissuer(cert.gettbsCertificate().getsubject());
    iasn.setserialNumber(cert.gettbsCertificate().getserialNumber());
    iasn.getEncoded();

    signerInfo.setsid(iasn);
  }

  public void setSignerKey(int priKeyNum) {
    conf.priKeyNum = priKeyNum;
  }
  /**
   * @param _encPrvkeyInfo PBE-encrypted private-key info (pkcs8)
   */
  public void setSignerKey(byte[] _encPrvkeyInfo, String passPhrase) {
    // The PBE tool decrypts the PKCS#8 structure with the passphrase; the private-key algorithm
    // OID inside then chooses RSA or KCDSA handling.
    PBETool pbeTool = new PBETool(passPhrase);
    byte[] _prvkeyInfo = pbeTool.decrypt(_encPrvkeyInfo);
    PrivateKeyInfo prvkeyInfo = new PrivateKeyInfo("prvkeyInfo");
    prvkeyInfo.decode(_prvkeyInfo);

    AlgorithmIdentifier prvkeyAlg = prvkeyInfo.getprivateKeyAlgorithm();
    String prvkeyAlg_oid = (String)prvkeyAlg.getalgorithm().getValue();
    byte[] _pkcs1Prvkey = (byte[])prvkeyInfo.getprivateKey().getValue();

    if (prvkeyAlg_oid.equals("1.2.840.113549.1.1.1")) { // rsaEncryption
      // Only the PKCS#1 private-key octets are passed on; the signature scheme keeps its current
      // value, which is rsaEncryption from Conf.init() unless changed.
      setSignerKey_rsa(_pkcs1Prvkey);

    } else if (prvkeyAlg_oid.equals("1.2.410.200004.1.21")) { // kcdsa-1
      // The KCDSA tool is built for HAS-160 and kept in Conf, so the digest and signature
      // algorithms are switched to match; a later setDigestAlgorithm call changes the declared
      // digest but not the tool.
      conf.kcdsa = new KCDSASignTool("kcdsa1WithHAS160");
      conf.kcdsa.initSign(prvkeyInfo);
      conf.setDigestAlgorithm("has160");
      conf.setSignatureAlgorithm("kcdsa1");
      // The domain parameters read from the key are encoded into the signature AlgorithmIdentifier
      // parameters, so a verifier gets them from the SignerInfo.
      conf.signatureAlgid.getparameters().setValue( // for kcdsa-1
        conf.kcdsa.params.getEncoded()
      );

    } else {
      throw new IllegalArgumentException("unsupported private-key alg : "+prvkeyAlg_oid);
    }
  }
  /**
   * @param _pkcs1Prvkey data of RSA priv-key(pkcs1)
   */
  public void setSignerKey_rsa(byte[] _pkcs1Prvkey) {
    // Only the modulus and private exponent are used to build the JCA key, through the platform
    // "RSA" KeyFactory; any failure becomes a RuntimeException.
    RSAPrivateKeyDorlato pkcs1Prvkey = new RSAPrivateKeyDorlato(_pkcs1Prvkey);

    PrivateKey prvkey;
    try {
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      RSAPrivateKeySpec prvkeySpec = new
        RSAPrivateKeySpec(pkcs1Prvkey.getModulus(), pkcs1Prvkey.getPrivateExponent());
      prvkey = keyFactory.generatePrivate(prvkeySpec);
    } catch (Exception e) {
      throw new RuntimeException("pkcs1 private-key format failed : "+e.toString());
    }
    conf.prvkey = prvkey;
  }

  //////////////////////////////////////////////////////////////////////////

  private void setVersion(int version) {
    // Writes the same version into both SignedData and SignerInfo, and only when it changes, so
    // repeated calls with the same value do nothing.
    if (this.version != version) {
      signedData.setversion(new ASN1Integer("ver",BigInteger.valueOf(version)));
      signerInfo.setversion(new ASN1Integer("ver",BigInteger.valueOf(version)));
      this.version = version;
    }
  }

  public void setDigestAlgorithm(String mdScheme) {
    conf.setDigestAlgorithm(mdScheme);
  }

  private void addDigestAlgorithm(AlgorithmIdentifier algid) {
    // Appends the digest identifier to the SignedData digestAlgorithms set unless an equal one is
    // already present, so signing with one algorithm twice keeps a single entry.
    SetOf digestAlgorithms = signedData.getdigestAlgorithms();

    Vector tray = (Vector)digestAlgorithms.getValue();
    AlgorithmIdentifier algid_i;
    for (int i = 0; i < tray.size(); i++) {
      algid_i = (AlgorithmIdentifier)tray.elementAt(i);
      if (algid.equals(algid_i, false)) return;
    }
    tray.addElement(algid);
    digestAlgorithms.setValue(tray);
    signedData.setdigestAlgorithms(digestAlgorithms);
  }

  public String getEncapContentType() {
    EncapsulatedContentInfo encapInfo = signedData.getencapContentInfo();
    // Returns the eContentType OID string, e.g. "1.2.840.113549.1.7.1" after
    // setEncapContent(byte[]).
    return (String)encapInfo.geteContentType().getValue();
  }

  public byte[] getEncapContent() {
    // assumes eContentType ~= id-data
    EncapsulatedContentInfo encapInfo = signedData.getencapContentInfo();
    return (byte[])encapInfo.geteContent().getValue();
  }
  /** assumes eContentType ~= id-data */
  public void setEncapContent(byte[] eContent) {
    setEncapContent(eContent, "1.2.840.113549.1.7.1");
  }

  public void setEncapContent(byte[] eContent, String eContentType) {
    // Any content type other than id-data raises both versions to 3; nothing lowers it again, so a
    // later id-data call keeps version 3.
    if (!eContentType.equals("1.2.840.113549.1.7.1"))
      setVersion(3);

    EncapsulatedContentInfo encapInfo = signedData.getencapContentInfo();
    encapInfo.seteContentType(new ContentType("ect",eContentType));
    encapInfo.seteContent(new OctetString("ec",eContent));
    signedData.setencapContentInfo(encapInfo);
  }

  //////////////////////////////////////////////////////////////////////////



  public Vector getSignerCerts() {
    return signerCerts;
  }

  public void addCertificate(Certificate cert) {
    // Creates the certificate set on first use, so the certificates field stays absent until a
    // certificate is added.
    CertificateSet certificates = (CertificateSet) signedData.getcertificates();
    if (certificates == null)
      certificates = new CertificateSet("certs");
    certificates.addElement(cert);
    signedData.setcertificates(certificates);
  }

  //////////////////////////////////////////////////////////////////////////


  private void initSignedAttrs(boolean usingSigningTime) {
    // The attribute order is fixed: contentType at index 0, messageDigest at 1 and signingTime at
    // 2, and the setSignedAttrs_ methods read these positions directly.
    signedAttrs = new SignedAttributes("signedAttrs");
    Attribute attr_ct = new Attribute("attr_ct");
    attr_ct.settype(new AttributeType("attr_ct_type", "1.2.840.113549.1.9.3"));
    signedAttrs.addElement(attr_ct);
    Attribute attr_md = new Attribute("attr_md");
    attr_md.settype(new AttributeType("attr_md_type", "1.2.840.113549.1.9.4"));
    signedAttrs.addElement(attr_md);
    if (usingSigningTime) {
      Attribute attr_st = new Attribute("attr_st");
      attr_st.settype(new AttributeType("attr_st_type", "1.2.840.113549.1.9.5"));
      signedAttrs.addElement(attr_st);
    }
  }

  private void setSignedAttrs_contentType(String type) {
    SetOf values = new SetOf("attr_ct_values", new ObjectID("any"));
    values.addElement(new ObjectID("attr_ct_value", type));
    // Index 0 is the contentType attribute added first by initSignedAttrs; its value set holds one
    // OID.
    Attribute attr_ct = (Attribute)((Vector)signedAttrs.getValue()).elementAt(0);
    attr_ct.setvalues(values);
  }

  private void setSignedAttrs_messageDigest(byte[] digest) {
    SetOf values = new SetOf("attr_md_values", new OctetString("any"));
    values.addElement(new OctetString("attr_md_value", digest));
    // Index 1 is the messageDigest attribute; the value is the digest of the encapsulated content,
    // not of the attributes.
    Attribute attr_md = (Attribute)((Vector)signedAttrs.getValue()).elementAt(1);
    attr_md.setvalues(values);
  }
  private void setSignedAttrs_signingTime(Date date) {
    SetOf values = new SetOf("attr_md_values", new UTCTime("any"));
    UTCTime ut = new UTCTime("attr_st_value");
    ut.setValue(date);
    values.addElement(ut);
    // Index 2 exists only when initSignedAttrs was called with signing time on, so this must be
    // called only in that case.
    Attribute attr_ut = (Attribute)((Vector)signedAttrs.getValue()).elementAt(2);
    attr_ut.setvalues(values);
  }

  //////////////////////////////////////////////////////////////////////////


  public void attachSignerCert(boolean attach) {
    conf.attachSignerCert = attach;
  }

  public void useSignedAttrs(boolean use) {
    // Rejects only enabling; passing false is always accepted.
    if (KOSCOM_MODE && use) throw new IllegalArgumentException("unsupported signed-attrs in KOSCOM_MODE");
    conf.useSignedAttrs = use;
  }

  public void useSigningTime(boolean use) {
    if (KOSCOM_MODE && use) throw new IllegalArgumentException("unsupported signing-time in KOSCOM_MODE");
    conf.useSigningTime = use;
  }

  //////////////////////////////////////////////////////////////////////////
  // external data : 'signedData', e.g. CMS.p7s

  public byte[] sign() {
    // The digest and signature identifiers come from Conf at signing time, so algorithm setters
    // must be called before sign().
    signerInfo.setdigestAlgorithm(conf.mdAlgid);
    signerInfo.setsignatureAlgorithm(conf.signatureAlgid);
    addDigestAlgorithm(conf.mdAlgid);

    if (conf.attachSignerCert)
      addCertificate(conf.cert);

    // Without signed attributes the raw content itself is signed; with them it is replaced by the
    // encoded attributes below.
    byte[] tbsData = getEncapContent();
    if (tbsData == null)
      throw new RuntimeException("encap-content is null");

    if (conf.useSignedAttrs) {
      // The attributes are rebuilt on every sign() call, so a new digest and a new signing time
      // are taken each time.
      initSignedAttrs(conf.useSigningTime);
      setSignedAttrs_contentType(getEncapContentType());
      setSignedAttrs_messageDigest(_digest(conf.mdScheme,tbsData));

      if (conf.useSigningTime)
        setSignedAttrs_signingTime(new Date());

      // prepare tbs-signedAttributes saved implicitly('a0') or explicitly('31')
      tbsData = signedAttrs.getEncoded();

      // if implicitly-saved [signerInfo.signedAttrs]
      byte[] im = new byte[tbsData.length];
      // The signature is computed over the attributes with their SET tag (0x31), but the
      // SignerInfo stores them under the implicit [0] tag; the copy keeps tbsData unchanged while
      // only the stored form gets the new first byte, e.g. 31 81 ... is stored as a0 81 ...
      System.arraycopy(tbsData, 0, im, 0, tbsData.length);
      im[0] = (byte)0xa0; //implicit tag 
      SignedAttributes ff = new SignedAttributes("signedAttrs");
      ff.setImplicitEncoded(im);
      signerInfo.setsignedAttrs(ff);
    }

    byte[] signature = null;
    // RSA uses the project's Signature with a name that pairs the digest and RSA, e.g.
    // "sha1WithRSA" for the default SHA-1.
    if (conf.signatureScheme.equals("rsaEncryption")) {
      if (conf.mdScheme.equals("md5"))
        signature = _sign("md5WithRSA", conf.prvkey, tbsData);
      else if (conf.mdScheme.equals("sha-1"))
        signature = _sign("sha1WithRSA", conf.prvkey, tbsData);
    } else if (conf.signatureScheme.equals("kcdsa1")) {
      // The KCDSA tool can be shared by cloned Conf objects, so update and sign are done under its
      // lock to keep another thread from mixing data into this signature.
      synchronized (conf.kcdsa) {
        conf.kcdsa.update(tbsData);
        signature = conf.kcdsa.sign();
      }
    }

    signerInfo.setsignature(new OctetString("signature",signature));

    // The SignerInfo is appended to whatever signer infos the SignedData already holds.
    SetOf signerInfos = signedData.getsignerInfos();
    Vector si_vec = (Vector)signerInfos.getValue();
    si_vec.addElement(signerInfo);
    signerInfos.setValue(si_vec);
    signedData.setsignerInfos(signerInfos);

    // make ContentInfo-object.
    // ContentInfo.content is an 'ANY DEFINED BY', so 'content' is set
    // explicitly & directly as an Any.
    ContentInfo contentInfo = new ContentInfo("contentInfo");
    contentInfo.setcontentType(new ContentType("contentType",
      "1.2.840.113549.1.7.2"
    ));
    Any any_content = new Any("ci");
    // the SignedData structure is wrapped in an explicit [0] tag (0xa0)
    // with a long-form length
    byte[] signData = signedData.getEncoded();
    // The length is written in long form: its big-endian bytes follow a count byte. For a 300-byte
    // SignedData, toByteArray gives 01 2C, so h1 is a0 82 and the header is a0 82 01 2C.
    byte[] signHeader = BigInteger.valueOf(signData.length).toByteArray();
    byte[] h1 = new byte[]{(byte)0xa0,(byte)(0x80+signHeader.length)};
    // The tagged bytes are stored as the raw Any value, so ContentInfo encodes them as given
    // without further wrapping.
    signData = BytesUtil.add(BytesUtil.add(h1,signHeader),signData);

    any_content.setValue(signData);
    contentInfo.setcontent(any_content);
    return contentInfo.getEncoded();
  }

  public void setContentInfo(byte[] _contentInfo) {
    ContentInfo contentInfo = new ContentInfo("contentInfo");
    // Only id-signedData is accepted; the inner content bytes are decoded into this instance's
    // SignedData, replacing whatever was built before.
    contentInfo.decode(_contentInfo);

    String _contentType = (String)contentInfo.getcontentType().getValue();
    if (!_contentType.equals("1.2.840.113549.1.7.2"))
      throw new IllegalArgumentException("content-type should be 'id-signedData' : "+_contentType);

    signedData.decode(
      (byte[])contentInfo.getcontent().getValue()
    );
    // The version is read from the message so that verify() can check the rule that non-data
    // content needs version 3.
    version = ((BigInteger)signedData.getversion().getValue()).intValue();
  }

  // matches the signer certificate by serial number only
  private Certificate searchCert(IssuerAndSerialNumber sid) {

    // Only the first branch of the loop exists, so every certificate in the SignedData is
    // compared.
    int choice = 0;
    sid.getissuer();
    BigInteger serialNumber = (BigInteger)sid.getserialNumber().getValue();

    // The certificates come from the loaded SignedData only; a certificate set by setSignerCert is
    // not searched.
    Vector certs = (Vector)signedData.getcertificates().getValue();
    Certificate tmpCert;
    for (int i = 0; i < certs.size(); i++) {
      tmpCert = (Certificate)certs.elementAt(i);

      if (choice == 0) {
        tmpCert.gettbsCertificate().getissuer();
        BigInteger cert_serial = (BigInteger)tmpCert.
          gettbsCertificate().getserialNumber().getValue();
        if (serialNumber.compareTo(cert_serial) == 0) {
          // The matching certificate is decoded again from its own encoding with fast decoding off
          // before it is returned and recorded in signerCerts.
          tmpCert.setFastDecode(false);
          tmpCert.decode2(tmpCert.getEncoded());
          signerCerts.add(tmpCert);
          return tmpCert;
        }
      }
    }
    return null;
  }

  /**
   * this methods performs verification with all signerinfos in signerinfos-vector.
   * it returns true only if every signerinfo is verified.
   */
  public boolean verify() {

    // A non-data eContentType with a version other than 3 throws before any signature is checked.
    if ( !((String)signedData.getencapContentInfo()
            .geteContentType().getValue())
            .equals("1.2.840.113549.1.7.1")
           && version != 3 )
      throw new IllegalArgumentException("if eContentType is not 'id-data', signedData.version should be 3");

    SetOf signerInfos = signedData.getsignerInfos();
    Vector signerInfos_vec = (Vector)signerInfos.getValue();
    // Stops at the first SignerInfo that fails; errors inside verify(idx) propagate as exceptions
    // rather than false, and an empty signerInfos set yields true.
    for (int i = 0; i < signerInfos_vec.size(); i++)
      if (verify(i) == false) return false;
    return true;
  }
  /**
   * @return true if verification success, otherwise false.
   * @exception occurs when errors are detected during verification process.
   * @exception if signerCert whose idx-num is 'idx' is not exist, exception raises.
   */
  public boolean verify(int idx) {

    //
    // 1. get "signerCert"
    //

    SetOf signerInfos = signedData.getsignerInfos();
    // An idx outside the signer infos makes the Vector access throw.
    SignerInfo signerInfo = (SignerInfo)((Vector)signerInfos.getValue()).elementAt(idx);

    Certificate signerCert = searchCert(signerInfo.getsid());
    if (signerCert == null)
      throw new IllegalArgumentException("signerInfo["+idx+"] : "+"cannot find signer-certificate.");

    //
    // 2. get Internal-DataInfo such as
    //    "signedData.encap-content(etc,ec)"
    //    "signedData.signerinfo[x].digestAlgorithms"
    //    "signedData.signerinfo[x].signedAttrs -if exist-"
    //    "signedData.signerinfo[x].signatureAlgorithms"
    //

    String eContentType = getEncapContentType();
    byte[] eContent = getEncapContent();
    if (eContent == null)
      throw new IllegalArgumentException("signerInfo["+idx+"] : "+"cannot find encap-content.");
    // The encapsulated content is both the digest input for the messageDigest attribute and, with
    // no signed attributes, the signed data.
    byte[] tbsData = eContent;

    String mdAlgid_oid = (String)signerInfo.getdigestAlgorithm()
      .getalgorithm().getValue();
    // the value of 'mdScheme' is a java.security.MessageDigest algorithm name
    String mdScheme;
    // The OID is turned into a MessageDigest name for _digest and for choosing the signature
    // algorithm below.
    if (mdAlgid_oid.equals("1.2.840.113549.2.5"))
      mdScheme = "md5";
    else if (mdAlgid_oid.equals("1.3.14.3.2.26"))
      mdScheme = "sha-1";
    else if (mdAlgid_oid.equals("1.2.410.200004.1.2"))
      mdScheme = "has160";
    else
      throw new IllegalArgumentException("signerInfo["+idx+"] : "+
        "unsupported digest alg : "+mdAlgid_oid);

    //
    // 3. use "signedAttrs" if exist, instead of encap-content
    //    "contentType" & "messageDigest" attributes must are be included.
    //
    signedAttrs = signerInfo.getsignedAttrs();
    // Each attribute's first value arrives as an Any holding DER bytes, which is decoded into an
    // ObjectID or OctetString before comparing; attributes other than contentType and
    // messageDigest, such as signingTime, are not checked.
    Vector signedAttrs_vec = (Vector)signedAttrs.getValue();
    boolean used_contentType = false;
    boolean used_messageDigest = false;
    Object valueObj;
    for (int i = 0; i < signedAttrs_vec.size(); i++) {
      Attribute attr = (Attribute)signedAttrs_vec.elementAt(i);
      String type = (String)attr.gettype().getValue();
      valueObj = ((Vector)attr.getvalues().getValue()).elementAt(0);
      if (type.equals("1.2.840.113549.1.9.3")) { //contentType-attr
        used_contentType = true;
        ObjectID oid = new ObjectID("oid");
        oid.decode(
          (byte[])((Any)valueObj).getValue()
        );
        String value = (String)oid.getValue();
        if (!eContentType.equals(value))
          throw new IllegalArgumentException("signerInfo["+idx+"] : "+
            "in signerInfo.signedAttrs, "+
            "contentType-attr is not matched eContentType");
      } else
      if (type.equals("1.2.840.113549.1.9.4")) { //messageDigest-attr
        used_messageDigest = true;
        // The digest is always over the encapsulated content with the SignerInfo's digest
        // algorithm, so it matches what sign() put into the attribute.
        byte[] digest = _digest(mdScheme, tbsData);
        OctetString os = new OctetString("os");
        os.decode(
          (byte[])((Any)valueObj).getValue()
        );
        byte[] value = (byte[])os.getValue();
        if (!Arrays.equals(digest,value))
          throw new IllegalArgumentException("signerInfo["+idx+"] : "+
            "in signerInfo.signedAttrs, "+
            "messageDigest-attr is not matched eContent's one");
      }
    }
    // With no attributes the content itself stays the signed data; with any attribute both
    // required attributes must have been seen.
    if (signedAttrs_vec.size() > 0) {
      if (!used_contentType || !used_messageDigest)
        throw new IllegalArgumentException("signerInfo["+idx+"] : "+
          "if signerInfo.signedAttrs is present, "+
          "contentType-attr and messageDigest-attr shoule be included");

      // use signedAttributes "explicitly", instead of encap-content
      tbsData = signedAttrs.getEncoded();
    }

    //
    // 4. get "signatureScheme" & "signature-value"
    //

    String signAlg = null;

    // The signature OID and the digest name are combined into one algorithm name, e.g.
    // rsaEncryption with "md5" gives "md5WithRSA", and kcdsa-1 with "has160" gives
    // "kcdsa1WithHAS160".
    String signatureAlgid_oid = (String)signerInfo.getsignatureAlgorithm()
      .getalgorithm().getValue();

    if (signatureAlgid_oid.equals("1.2.840.113549.1.1.1")) {
      if (mdScheme.equals("md5"))
        signAlg = "md5WithRSA";
      else if (mdScheme.equals("sha-1"))
        signAlg = "sha1WithRSA";

    } else if (signatureAlgid_oid.equals("1.2.410.200004.1.21")) {
      if (mdScheme.equals("has160"))
        signAlg = "kcdsa1WithHAS160";
      else if (mdScheme.equals("sha-1"))
        signAlg = "kcdsa1WithSHA1";

    } else
      throw new IllegalArgumentException("signerInfo["+idx+"] : "+
        "unsupported signautre alg : "+signatureAlgid_oid);

    byte[] signature = (byte[])signerInfo.getsignature()
      .getValue();

    //
    // 5. verifies signature-signAlg
    //
    return _verify(signAlg, signerCert, tbsData, signature);
  }


  //////////////////////////////////////////////////////////////////////////


  /** mdScheme expressed to java.security.* is used for MessageDigest algid */
  private static byte[] _digest(String algorithm, byte[] data) {
    MessageDigest md;
    try {
      // Algorithm names such as "md5", "sha-1" or "has160" go straight to MessageDigest; a name
      // with no installed provider becomes an IllegalArgumentException.
      md = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      System.err.println("<!> in _digest(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }
    md.reset();
    md.update(data);
    byte[] digest = md.digest();
    return digest;
  }

  /** signing by internal key number; not implemented, always returns null */
  private static byte[] _sign(int priKeyNum, byte[] tbsData) {
    return null;
  }

  /** call built-in library for final signing */
  private static byte[] _sign(String algorithm, PrivateKey prvkey, byte[] tbsData) {
    // Any failure in creating, initialising or running the signature is printed and rethrown as
    // IllegalArgumentException.
    try {
      Signature signature;
      signature = Signature.getInstance(algorithm);
      signature.initSign(prvkey);
      signature.update(tbsData);
      return signature.sign();
    } catch (Exception e) {
      System.err.println("<!> in _sign(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }
  }

  /** call built-in library for final verification */
  private static boolean _verify(String algorithm, Object signerPub, byte[] tbsData, byte[] sign) {
    try {
      // The name's suffix picks the path: names ending in "RSA" use an RSA public key from the
      // certificate, names starting with "kcdsa1" pass the certificate's SubjectPublicKeyInfo to a
      // new KCDSA tool.
      if (algorithm.endsWith("RSA")) {
        PublicKey pubkey = getPublicKey((Certificate)signerPub);
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(pubkey);
        signature.update(tbsData);
        return signature.verify(sign);

      } else
      if (algorithm.startsWith("kcdsa1")) {
        SubjectPublicKeyInfo pubInfo = ((Certificate)signerPub).
          gettbsCertificate().getsubjectPublicKeyInfo();
        KCDSASignTool kcdsa = new KCDSASignTool(algorithm);
        kcdsa.initVerify(pubInfo);
        kcdsa.update(tbsData);
        return kcdsa.verify(sign);

      }

    } catch (Exception e) {
      System.err.println("<!> in _verify(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }
    // Reached only when the name matched neither path.
    throw new IllegalArgumentException("in _verify(), unsupported alg : "+algorithm);
  }


  //////////////////////////////////////////////////////////////////////////


  public static void main(String[] args) throws Exception {

    // With arguments it expects the certificate file, the PBE-encrypted key file and the
    // passphrase, in that order.
    if (args.length == 0) {
      System.out.println("* usage : java dorlato.tool.SignTool4cms CERT PRIV PASSWD");
      System.exit(0);
    }

    //
    // 0. prepare data for testing, i.e,
    //    'cert', 'pbe-keyInfo', 'pwd-password', 'data-content'
    //

    byte[] data = "\uc0ac\ub9c9\uc758 \uc7a5\ubbf8\uc5ec, \ub108\ub294 \uc65c... (in art of life)".getBytes("utf-8");

    // Each file is read into a buffer sized by available() with a single read call.
    FileInputStream fis = new FileInputStream(args[0]);
    byte[] _cert = new byte[fis.available()];
    fis.read(_cert);
    fis.close();

    FileInputStream fis1 = new FileInputStream(args[1]);
    byte[] _pbe_keyInfo = new byte[fis1.available()];
    fis1.read(_pbe_keyInfo);
    fis1.close();

    //
    // 1. perform signing
    //
    KOSCOM_MODE = false; // signed attributes and signing time below need the standard mode
    // Neither instance is enrolled, so each gets a fresh Conf with the SHA-1/RSA defaults before
    // the key changes them.
    SignTool4cms cms_s = SignTool4cms.getInstance("cms_s");

    cms_s.setSignerCert(_cert);
    cms_s.setSignerKey(_pbe_keyInfo, args[2]);

    cms_s.setEncapContent(data);
    cms_s.useSignedAttrs(true);
    cms_s.useSigningTime(true);

    byte[] p7sig_ci = cms_s.sign();
    System.out.println("<!> signature : "+p7sig_ci.length);
    System.out.println(HexUtil.dumpString(p7sig_ci));
    System.out.println();


    //
    // 2. perform verification
    //
    SignTool4cms cms_v = SignTool4cms.getInstance("cms_v");

    // Verification uses a separate instance, so it sees only what is inside the encoded message,
    // including the attached signer certificate.
    cms_v.setContentInfo(p7sig_ci);
    byte[] encap = cms_v.getEncapContent();
    boolean res = cms_v.verify();
    System.out.println("<!> encap-data : "+new String(encap,"utf-8"));
    System.out.println("<!> verification ? "+res);
    System.out.println();
  }


  /**
   * Holds the per-signer settings that getInstance() clones from the cache; every setter on the
   * outer tool writes here, so clones share these objects.
   */
  class Conf implements Cloneable {

    Certificate cert;
    int priKeyNum;
    PrivateKey prvkey;

    SignerIdentifier sid;
    X509Certificate x509cert;

    KCDSASignTool kcdsa = null;

    /**
     * When true, sign() adds the signer certificate to the SignedData, which verify() needs to
     * find it.
     */
    boolean attachSignerCert = true;
    boolean useSignedAttrs = false;
    boolean useSigningTime = false;

    String mdScheme = null; // "sha-1", "md5", ...
    String signatureScheme = null; // "rsaEncryption", "kcdsa1", ...

    AlgorithmIdentifier mdAlgid = null;
    AlgorithmIdentifier signatureAlgid = null;

    /**
     * Sets the defaults SHA-1 and RSA; fresh instances sign with these unless a KCDSA key or
     * setDigestAlgorithm changes them.
     */
    void init() {
      setDigestAlgorithm("sha-1");
      setSignatureAlgorithm("rsaEncryption");
    }
    void setDigestAlgorithm(String mdScheme) {
      // A new AlgorithmIdentifier is made only when the scheme changes; repeating the current one
      // keeps the existing object.
      if (!mdScheme.equals(this.mdScheme)) {
        if (mdScheme.equals("md5"))
          this.mdAlgid = AlgorithmIdentifier.getAlgorithmIdentifier(
            "mdAlgid", "1.2.840.113549.2.5"
          );
        else if (mdScheme.equals("sha-1"))
          this.mdAlgid = AlgorithmIdentifier.getAlgorithmIdentifier(
            "mdAlgid", "1.3.14.3.2.26"
          );
        else if (mdScheme.equals("has160"))
          this.mdAlgid = AlgorithmIdentifier.getAlgorithmIdentifier(
            "mdAlgid", "1.2.410.200004.1.2"
          );
        else throw new IllegalArgumentException("unsupported digest alg : "+mdScheme);

        this.mdScheme = mdScheme;
      }
    }
    void setSignatureAlgorithm(String signatureScheme) {
      // Like the digest setter, an unchanged scheme keeps the current identifier, including any
      // parameters already set on it.
      if (!signatureScheme.equals(this.signatureScheme)) {
        if (signatureScheme.equals("rsaEncryption"))
          this.signatureAlgid = AlgorithmIdentifier.getAlgorithmIdentifier(
            "signatureAlgid", "1.2.840.113549.1.1.1"
          );
        else
        if (signatureScheme.equals("kcdsa1"))
          this.signatureAlgid = AlgorithmIdentifier.getAlgorithmIdentifier(
            "signatureAlgid", "1.2.410.200004.1.21"
          );
        else throw new IllegalArgumentException("unsupported signature alg : "+signatureScheme);

        this.signatureScheme = signatureScheme;
      }
    }
    protected Object clone() throws CloneNotSupportedException {
      // Fields are copied by reference, so flags and algorithm names can change per clone, but
      // objects such as the key or KCDSA tool are shared.
      return super.clone(); // shallow-copy
    }
  }
}
