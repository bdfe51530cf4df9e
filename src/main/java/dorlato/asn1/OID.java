/*
 * Holds object identifier values as dotted-decimal strings, grouped by use: algorithms, PKCS
 * content and attribute types, X.520 name attributes, certificate extensions, policy qualifiers,
 * certificate policies and hold instructions. The class has no methods or state; other code reads
 * these public static fields by name. Several entries are prefixes of others, so a match made with
 * startsWith rather than equals can hit more than one constant.
 */
package dorlato.asn1;

/**
 * Each field is a compile-time constant String, so code that refers to one must be rebuilt to see
 * a changed value; changing a value here alters every identifier encoded or compared with it.
 */
public class OID {
  // RSA signature algorithms
  public final static String md2WithRSAEncryption = "1.2.840.113549.1.1.2";
  public final static String md4WithRSAEncryption = "1.2.840.113549.1.1.3";
  public final static String md5WithRSAEncryption = "1.2.840.113549.1.1.4";

  // OIW
  public final static String desCBC = "1.3.14.3.2.7";
  public final static String sha1  = "1.3.14.3.2.26";
  /**
   * Despite its heading, sha1WithRSAEncryption is component 5 of the 1.2.840.113549.1.1 arc,
   * alongside rsaEncryption (1) and the md2, md4 and md5 RSA signatures (2, 3, 4).
   */
  public final static String sha1WithRSAEncryption = "1.2.840.113549.1.1.5";

  // RSA
  public final static String rsaEncryption = "1.2.840.113549.1.1.1";

  // HAS-160, SEED and KCDSA
  public final static String has160 = "1.2.410.200004.1.2";
  public final static String seedECB = "1.2.410.200004.1.3";
  /**
   * seedCBC is also the prefix of seedCBC_p12, which is seedCBC followed by .2.
   */
  public final static String seedCBC = "1.2.410.200004.1.4";
  public final static String seedOFB = "1.2.410.200004.1.5";
  public final static String seedCFB = "1.2.410.200004.1.6";
  public final static String kcdsa1 = "1.2.410.200004.1.21";
  public final static String kcdsa1WithSHA1 = "1.2.410.200004.1.23";
  /**
   * kcdsa1WithHAS160 ends in 22 and kcdsa1WithSHA1 in 23, so the declaration order here does not
   * follow the numbering.
   */
  public final static String kcdsa1WithHAS160 = "1.2.410.200004.1.22";

  // CRMF registration controls
  public final static String id_regCtrl_regToken = "1.3.6.1.5.5.7.5.1.1";
  public final static String id_regCtrl_oldCertID = "1.3.6.1.5.5.7.5.1.5";

  // PKCS #5 : Password Based Encryption Standard
  public final static String id_PBES2 = "1.2.840.113549.1.5.13";
  public final static String pbeWithMD5AndDES_CBC = "1.2.840.113549.1.5.3";
  public final static String id_PBKDF2 = "1.2.840.113549.1.5.12";

  // PKCS #7 : Cryptographic Message Syntax Standard
  public final static String id_envelopedData = "1.2.840.113549.1.7.3";
  public final static String id_signedData = "1.2.840.113549.1.7.2";
  public final static String id_data = "1.2.840.113549.1.7.1";
  public final static String id_encryptedData = "1.2.840.113549.1.7.6";

  // PKCS #9 : Selected Object Classes and Attribute Types 
  public final static String id_at_surname = "2.5.4.4";
  /**
   * id_at_surname above sits on the 2.5.4 arc of the X.520 types further down, while the rest of
   * this group share 1.2.840.113549.1.9.
   */
  public final static String id_contentType = "1.2.840.113549.1.9.3";
  public final static String id_messageDigest = "1.2.840.113549.1.9.4";
  public final static String id_signingTime="1.2.840.113549.1.9.5";
  /**
   * id_ct_TSTInfo shares the 1.2.840.113549.1.9 prefix but continues with 16.1.4.
   */
  public final static String id_ct_TSTInfo = "1.2.840.113549.1.9.16.1.4";

  // KISA identification data
  public final static String id_randomNum = "1.2.410.200004.10.1.1.3";
  /**
   * id_kisa_identifyData is the parent of id_VID (.1), id_EncryptedVID (.2) and id_randomNum (.3),
   * so a prefix test on it matches all four strings.
   */
  public final static String id_kisa_identifyData = "1.2.410.200004.10.1.1";
  public final static String id_VID = "1.2.410.200004.10.1.1.1";
  public final static String id_EncryptedVID = "1.2.410.200004.10.1.1.2";

  // hash and MAC
  public final static String md5 = "1.2.840.113549.2.5";
  /**
   * hMACWithSHA1 and id_hmacWithSHA1 are two different strings for HMAC with SHA-1; a comparison
   * against one will not accept the other.
   */
  public final static String hMACWithSHA1 = "1.3.6.1.5.5.8.1.2";
  public final static String id_hmacWithSHA1 = "1.2.840.113549.2.7";
  /**
   * passwordBasedMac uses the 1.2.840.113533 arc, not the 1.2.840.113549 arc of the PKCS entries,
   * so a test on that prefix does not match it.
   */
  public final static String passwordBasedMac = "1.2.840.113533.7.66.13";

  // PKCS #12 and block cipher algorithms
  public final static String seedCBC_p12  = "1.2.410.200004.1.4.2";
  public final static String seedCBCWithSHA1  = "1.2.410.200004.1.15";
  public final static String pbeWithSHAAnd3_KeyTripleDES_CBC = 
		              "1.2.840.113549.1.12.1.3";
  public final static String pbeWithSHAAnd128BitRC2_CBC = 
		              "1.2.840.113549.1.12.1.5";
  public final static String pbeWithSHAAnd40BitRC2_CBC = 
		              "1.2.840.113549.1.12.1.6";
  public final static String des_ede3_cbc ="1.2.840.113549.3.7";
  public final static String rc2_cbc = "1.2.840.113549.3.2";

  // X.520 attribute types
  public final static String C = "2.5.4.6";
  public final static String O = "2.5.4.10";
  public final static String OU = "2.5.4.11";
  public final static String CN = "2.5.4.3";
  public final static String ST = "2.5.4.8";
  public final static String L = "2.5.4.7";

  // authority information access and OCSP
  public final static String id_pe_authorityInfoAccess = "1.3.6.1.5.5.7.1.1";
  public final static String id_pkix_ocsp = "1.3.6.1.5.5.7.48.1";
  public static final String id_pkix_ocsp_basic = "1.3.6.1.5.5.7.48.1.1";

  // extensions
  public final static String id_ce_authorityKeyIdentifier="2.5.29.35";
  /**
   * Every id_ce constant shares 2.5.29 and is told apart by its last component, for example
   * keyUsage 15, basicConstraints 19, subjectAltName 17.
   */
  public final static String id_ce_basicConstraints="2.5.29.19";
  public final static String id_ce_cRLDistributionPoints="2.5.29.31";
  public final static String id_ce_cRLNumber="2.5.29.20";
  public final static String id_ce_cRLReason="2.5.29.21";
  public final static String id_ce_certificatePolicies="2.5.29.32";
  public final static String id_ce_deltaCRLIndicator="2.5.29.27";
  public final static String id_ce_extendedKeyUsage="2.5.29.37";
  public final static String id_ce_holdInstructionCode="2.5.29.23";
  public final static String id_ce_invalidityDate="2.5.29.24";
  public final static String id_ce_issuerAltName="2.5.29.18";
  public final static String id_ce_issuingDistributionPoint="2.5.29.28";
  public final static String id_ce_keyUsage="2.5.29.15";
  public final static String id_ce_nameConstraints="2.5.29.30";
  public final static String id_ce_policyConstraints="2.5.29.36";
  public final static String id_ce_policyMappings="2.5.29.33";
  public final static String id_ce_subjectAltName="2.5.29.17";
  public final static String id_ce_subjectDirectoryAttribute="2.5.29.9";
  public final static String id_ce_subjectKeyIdentifier="2.5.29.14";
  public final static String id_ce_inhibitAnyPolicy="2.5.29.54";

  // Certificate Policy Qualifier Types
  public static final String id_qt_cps = "1.3.6.1.5.5.7.2.1";
  public final static String id_qt_unotice="1.3.6.1.5.5.7.2.2";

  // Certificate policies
  public final static String id_cp_ktfc_personal = "1.2.410.200005.1.1.1";
  /**
   * The policy constants come in personal and company variants under several roots,
   * 1.2.410.200005, 1.2.410.200004.5 and 1.2.410.200012, so no single prefix covers them.
   */
  public final static String id_cp_ktfc_company = "1.2.410.200005.1.1.5";
  public final static String id_cp_crosscert_personal = "1.2.410.200004.5.4.1.1";
  public final static String id_cp_crosscert_company = "1.2.410.200004.5.4.1.2";
  public final static String id_cp_ncasign_public = "1.2.410.200004.5.3.1.1";
  public final static String id_cp_ncasign_personal = "1.2.410.200004.5.3.1.9";
  public final static String id_cp_ncasign_company = "1.2.410.200004.5.3.1.2";
  public final static String id_cp_signgate_company = "1.2.410.200004.5.2.1.1";
  public final static String id_cp_signgate_personl = "1.2.410.200004.5.2.1.2";
  public final static String id_cp_signkorea_personal = "1.2.410.200004.5.1.1.5";
  public final static String id_cp_signkorea_company = "1.2.410.200004.5.1.1.7";
  public final static String id_cp_ktnet_personal = "1.2.410.200012.1.1.1";
  public final static String id_cp_ktnet_company = "1.2.410.200012.1.1.3";

  // hold instructions
  public final static String id_holdInstruction  
  = "1.2.840.10040.2."; 
  /**
   * id_holdInstruction ends with a dot and is only a prefix: appending 1, 2 or 3 gives the none,
   * callissuer and reject values.
   */
  public final static String id_holdInstruction_none  
  = "1.2.840.10040.2.1";
  /**
   * reject is .3 and callissuer .2, declared here in the opposite order.
   */
  public final static String id_holdInstruction_reject  
  = "1.2.840.10040.2.3";
  public final static String id_holdInstruction_callissuer  
  = "1.2.840.10040.2.2";
  
  // CA protocol encryption certificate
  public final static String id_dorlato_CAProtEncCert  
  = "1.2.410.200005.1.10.1"; 
  /**
   * This is a different string from id_dorlato_CAProtEncCert above. One is under 1.2.410.200005,
   * the other under the PKIX 1.3.6.1.5.5.7.4 arc.
   */
  public final static String id_it_CAProtEncCert = "1.3.6.1.5.5.7.4.1";
}
