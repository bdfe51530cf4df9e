/*
 * Holds object identifiers as dotted-decimal String constants, with no methods or state beyond
 * these final fields. The values are text, not DER bytes: DEREncoder keeps its own pre-encoded
 * byte arrays as separate literals, so editing a string here changes no encoding there. Only
 * id_pkix_ocsp_basic is built from another constant; every other value is a literal.
 */
package dorlato.asn1tool;

public class OID {
	// General, Standard object identifier.
	//
    public final static String C = "2.5.4.6";
    public final static String L = "2.5.4.7";
    public final static String ST = "2.5.4.8";
    public final static String O = "2.5.4.10";
    public final static String OU = "2.5.4.11";
    public final static String CN = "2.5.4.3";
    
    
    // attribute types //
    
    public final static String id_at_surname 			= "2.5.4.4";


    // algorithms //

    public final static String rsaEncryption 			= "1.2.840.113549.1.1.1";
    /**
     * These and rsaEncryption above differ only in the final arc, 1 to 5, under
     * 1.2.840.113549.1.1.
     */
    public final static String md2WithRSAEncryption		= "1.2.840.113549.1.1.2";
    public final static String md4WithRSAEncryption		= "1.2.840.113549.1.1.3";
    public final static String md5WithRSAEncryption 	= "1.2.840.113549.1.1.4";
    public final static String sha1WithRSAEncryption    = "1.2.840.113549.1.1.5";

    /**
     * The next three lines extend this value with .1, .2 and .3.
     */
    public final static String id_kisa_identifyData		= "1.2.410.200004.10.1.1"; 
    public final static String id_VID					= "1.2.410.200004.10.1.1.1";
    public final static String id_EncryptedVID			= "1.2.410.200004.10.1.1.2";
    public final static String id_randomNum				= "1.2.410.200004.10.1.1.3";

    /**
     * Shares its name stem with id_it_CAProtEncCert further down, but the two lie on unrelated
     * arcs and are not interchangeable.
     */
    public final static String id_dorlato_CAProtEncCert	= "1.2.410.200005.1.10.1";

    /**
     * The four mode identifiers differ only in the last arc, 3 to 6; seedCBC_p12 adds an arc to
     * seedCBC rather than replacing one.
     */
    public final static String seedECB					= "1.2.410.200004.1.3"; 			// 00 0003
    public final static String seedCBC 					= "1.2.410.200004.1.4"; 			// 00 0004
    public final static String seedOFB 					= "1.2.410.200004.1.5"; 			// 00 0005
    public final static String seedCFB 					= "1.2.410.200004.1.6"; 			// 00 0006
    public final static String seedCBC_p12				= "1.2.410.200004.1.4.2"; 			//.2 for pkcs12

    /**
     * sha1 and desCBC share 1.3.14.3.2, while des_ede3_cbc and rc2_cbc sit under 1.2.840.113549.3.
     */
    public final static String sha1						= "1.3.14.3.2.26";
    public final static String desCBC 					= "1.3.14.3.2.7";
    public final static String des_ede3_cbc 			= "1.2.840.113549.3.7";
    public final static String rc2_cbc 					= "1.2.840.113549.3.2";

    public final static String md5						= "1.2.840.113549.2.5";
    
    public final static String id_it_CAProtEncCert      = "1.3.6.1.5.5.7.4.1"; 

    /**
     * Both registration controls sit under 1.3.6.1.5.5.7.5.1 and differ only in the last arc, 1
     * and 5.
     */
    public final static String id_regCtrl_regToken		= "1.3.6.1.5.5.7.5.1.1";
    public final static String id_regCtrl_oldCertID				= "1.3.6.1.5.5.7.5.1.5";

    /**
     * These and id_PBKDF2 share 1.2.840.113549.1.5, with final arcs 3, 13 and 12.
     */
    public final static String pbeWithMD5AndDES_CBC 	= "1.2.840.113549.1.5.3";
    public final static String id_PBES2 				= "1.2.840.113549.1.5.13";

    public final static String id_PBKDF2 				= "1.2.840.113549.1.5.12";
    /**
     * Not the same value as id_hmacWithSHA1 further down, which is 1.2.840.113549.2.7, so the two
     * names are not interchangeable.
     */
    public final static String hMACWithSHA1 			= "1.3.6.1.5.5.8.1.2"; 


    public final static String id_pkix_ocsp   = "1.3.6.1.5.5.7.48.1";
    /**
     * id_pkix_ocsp + ".1" is a compile-time constant expression, so this equals
     * 1.3.6.1.5.5.7.48.1.1 and is inlined like a literal.
     */
    public final static String id_pkix_ocsp_basic = id_pkix_ocsp + ".1";

    
    /**
     * All of these but id_pe_authorityInfoAccess and the two id_qt_ entries sit under 2.5.29, so a
     * 2.5.29 prefix test would miss those three.
     */
    public final static String id_ce_authorityKeyIdentifier			= "2.5.29.35";
    public final static String id_ce_subjectKeyIdentifier			= "2.5.29.14";
    public final static String id_ce_subjectAltName					= "2.5.29.17";
    public final static String id_ce_cRLReason						= "2.5.29.21";
    public final static String id_ce_cRLDistributionPoints			= "2.5.29.31";
    public final static String id_ce_cRLNumber						= "2.5.29.20";
    public final static String id_ce_basicConstraints				= "2.5.29.19";
    public final static String id_ce_keyUsage						= "2.5.29.15";
    public final static String id_ce_extendedKeyUsage				= "2.5.29.37";
    public final static String id_ce_deltaCRLIndicator				= "2.5.29.27";
    public final static String id_ce_certificatePolicies			= "2.5.29.32";
    public final static String id_ce_issuerAltName					= "2.5.29.18";
    public final static String id_pe_authorityInfoAccess			= "1.3.6.1.5.5.7.1.1";
    public final static String id_ce_policyMappings					= "2.5.29.33";
    public final static String id_qt_cps							= "1.3.6.1.5.5.7.2.1";
    public final static String id_qt_unotice						= "1.3.6.1.5.5.7.2.2";
    public final static String id_ce_inhibitAnyPolicy				= "2.5.29.54";
    public final static String id_ce_policyConstraints				= "2.5.29.36";
    public final static String id_ce_nameConstraints				= "2.5.29.30";
    public final static String id_ce_holdInstructionCode			= "2.5.29.23";
    public final static String id_ce_invalidityDate					= "2.5.29.24";
    public final static String id_ce_issuingDistributionPoint		= "2.5.29.28";
    public final static String id_ce_subjectDirectoryAttribute		= "2.5.29.9";
    
    
    
    /**
     * Content types under 1.2.840.113549.1.7 are interleaved with id_contentType, id_signingTime
     * and id_messageDigest, which sit under 1.2.840.113549.1.9.
     */
    public final static String id_data 								= "1.2.840.113549.1.7.1";
    public final static String id_envelopedData						= "1.2.840.113549.1.7.3";
    public final static String id_encryptedData						= "1.2.840.113549.1.7.6";
    public final static String id_contentType						= "1.2.840.113549.1.9.3";
    public final static String id_signingTime						= "1.2.840.113549.1.9.5";
    public final static String id_signedData						= "1.2.840.113549.1.7.2";
    public final static String id_messageDigest			    		= "1.2.840.113549.1.9.4";

    public final static String id_ct_TSTInfo						= "1.2.840.113549.1.9.16.1.4";
    
    /**
     * This sits under 1.2.840.113533, not the 113549 arc of the surrounding entries.
     */
    public final static String passwordBasedMac						= "1.2.840.113533.7.66.13"; 
    
    public final static String id_hmacWithSHA1						= "1.2.840.113549.2.7";
    /**
     * All three share 1.2.840.113549.1.12.1 and are listed out of numeric order, with final arcs
     * 5, 3 and 6.
     */
    public static final String pbeWithSHAAnd128BitRC2_CBC 			= "1.2.840.113549.1.12.1.5";
    public static final String pbeWithSHAAnd3_KeyTripleDES_CBC 		= "1.2.840.113549.1.12.1.3";    
    public static final String pbeWithSHAAnd40BitRC2_CBC 			= "1.2.840.113549.1.12.1.6";
    
    /**
     * Equals the literal that EncoderUtil.encodedEncPrivateKeyInfo compares algName against, so
     * passing this constant selects ALGID_sha1WithSEEDCBC there.
     */
    public static final String seedCBCWithSHA1 						= "1.2.410.200004.1.15";


    public final static String id_holdInstruction					= "1.2.840.10040.2.";
    /**
     * These three append 1, 2 and 3 to 1.2.840.10040.2.
     */
    public final static String id_holdInstruction_none				= "1.2.840.10040.2.1";
    public final static String id_holdInstruction_callissuer		= "1.2.840.10040.2.2";
    public final static String id_holdInstruction_reject			= "1.2.840.10040.2.3";
    
    /**
     * Of the values from here down, most sit under 1.2.410.200004.5, but the last four use
     * 1.2.410.200012 and 1.2.410.200005, so a single prefix test would miss them. Suffixes also
     * vary by branch: the company entry ends .1.7 under 5.1 but .1.2 under 5.4.
     */
    public final static String id_cp_signkorea_personal				= "1.2.410.200004.5.1.1.5";
    public final static String id_cp_signkorea_company				= "1.2.410.200004.5.1.1.7";
    public final static String id_cp_signgate_company				= "1.2.410.200004.5.2.1.1";
    public final static String id_cp_signgate_personl				= "1.2.410.200004.5.2.1.2";
    public final static String id_cp_crosscert_company				= "1.2.410.200004.5.4.1.2";
    public final static String id_cp_crosscert_personal				= "1.2.410.200004.5.4.1.1";
    public final static String id_cp_ncasign_company				= "1.2.410.200004.5.3.1.2";
    public final static String id_cp_ncasign_public					= "1.2.410.200004.5.3.1.1";
    public final static String id_cp_ncasign_personal				= "1.2.410.200004.5.3.1.9";
    public final static String id_cp_ktnet_personal					= "1.2.410.200012.1.1.1";
    public final static String id_cp_ktnet_company					= "1.2.410.200012.1.1.3";

    public final static String id_cp_ktfc_personal					= "1.2.410.200005.1.1.1";
    public final static String id_cp_ktfc_company					= "1.2.410.200005.1.1.5";
    
    
    
}
