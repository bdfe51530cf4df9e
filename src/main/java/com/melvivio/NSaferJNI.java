/*
 * Declares the native methods of the NSaferJNI library and the integer codes they take for curve,
 * point format, SEED mode and MAC context. NSafer treats a null result as failure and then reads
 * N_GetStatusCode for the reason.
 */
package com.melvivio;

public class NSaferJNI {
    /**
     * Point-format codes; NSafer passes only COMPRESS.
     */
    public static final int NS_ECPT_COMPRESS = 2;
    public static final int NS_ECPT_UNCOMPRESS = 4;
    public static final int NS_ECPT_HYBRID = 6;
    public static final int NS_WTLS_EC_1 = 1;
    public static final int NS_WTLS_EC_3 = 3;
    public static final int NS_WTLS_EC_4 = 4;
    public static final int NS_WTLS_EC_5 = 5;

    /**
     * SEED mode codes for N_Encrypt and N_Decrypt; NSafer uses only CFB.
     */
    public static final int NS_SEED_ECB = 1;
    public static final int NS_SEED_CBC = 2;
    public static final int NS_SEED_CBC_PAD = 3;
    public static final int NS_SEED_OFB = 4;
    public static final int NS_SEED_CFB = 5;
	
    /**
     * Context codes for N_Sign and N_Verify; NSafer uses only PAD_MAC.
     */
    public static final int NSO_CTX_SEED_MAC = 6;
    public static final int NSO_CTX_SEED_PAD_MAC = 7;

    // 키쌍생성
    public native byte[][] N_GenerateKeypair( int type, int option );

    // 공유키 생성
    public native byte[] N_DeriveKey( int type, int option, byte[] publickey, byte[] privatekey );

    // 전자서명 생성
    public native byte[] N_Sign( int algorithm, byte[] password, byte[] data );

    // 전자서명 검증
    public native int N_Verify( int algorithm, byte[] password, byte[] publickey, byte[] signature );

    // 데이터 암호화
    public native byte[] N_Encrypt( int algorithm, byte[] key, byte[] srcdata );

    // 데이터 복호화
    public native byte[] N_Decrypt( int algorithm, byte[] key, byte[] encdata );

    public native void N_HexDump(byte[] Data, String DispStr);

    public native 	void N_FHexDump(byte[] Data, String DispStr, String FilePath);

    public native byte[] N_Base64Decode(String strData);
    public native String N_Base64Encode(byte[] byteData);

    public native int N_GetStatusCode();

    /**
     * NSafer passes securekey, seed or hseed as the seed, depending on the method.
     */
    public native byte[] N_GenPermutation(byte[] seed, int numObject);
	public native byte[] N_GenPadString(byte[] seed, int numObject, int maxPadSize);
    public native byte[] N_GenRandFromSeed(byte[] seed, int num);
    public native byte[] N_GenKeyGapString(byte[] seed, int numObject, int numGap);

    // Dynamic Library Load
    static {
	try {
	    // Runs on first use of the class, and every native method needs this library. A missing
	    // library (UnsatisfiedLinkError) ends the process with status 1.
	    System.loadLibrary("NSaferJNI");
	} catch(UnsatisfiedLinkError e) {
	    System.err.println("error while loading library");
	    System.err.println("\t:" + e.toString());
	    System.exit(1);
	}
    }
}
