/*
 * Holds the state for a chain of NSaferJNI calls. GenerateKeypair and DeriveKey produce a shared
 * key on curve 3 with compressed points; setSeed can set that key directly instead. Encrypt and
 * decrypt without a key argument use this stored key with SEED in CFB mode. NF_DeriveZ and setSeed
 * copy the key into seed and sign it into hseed; the Gen methods draw from these, and several
 * change seed or hseed first, so results depend on call order.
 */
package com.melvivio;

public class NSafer {
	public final int FATAL = 50000;
	public final int ERROR = 40000;
	public final int WARN = 30000;
	public final int INFO = 20000;
	public final int DEBUG = 10000;
	
	/**
	 * At the default INFO, DEBUG output such as Verify's result is not printed until setLogLevel
	 * lowers it.
	 */
	private int LEVEL = INFO;
	private byte[] securekey;
	private NSaferJNI nsaferJNI = new NSaferJNI();
	
    public byte[][] GenerateKeypair ()
    {
		byte ecckeypair[][] = nsaferJNI.N_GenerateKeypair(NSaferJNI.NS_WTLS_EC_3, NSaferJNI.NS_ECPT_COMPRESS);
		// If either half is missing, the method returns null, so callers need only one null check.
		if (ecckeypair[0] == null || ecckeypair[1] == null) {
			LOG(ERROR, "fail to N_GenerateKeypair - Status code: " + nsaferJNI.N_GetStatusCode() );
			ecckeypair = null;
		}
		return ecckeypair;
    }
    
    public void DeriveKey(byte[] publickey, byte[] privatekey) {
		securekey = nsaferJNI.N_DeriveKey(NSaferJNI.NS_WTLS_EC_3, NSaferJNI.NS_ECPT_COMPRESS, publickey, privatekey);
		if (securekey == null) {
			LOG(ERROR, "fail to N_DeriveKey - Status code: " + nsaferJNI.N_GetStatusCode());
		}
    }
    
    public byte[] Sign(byte[] password, byte[] data) {
		byte[] signdata = nsaferJNI.N_Sign(NSaferJNI.NSO_CTX_SEED_PAD_MAC, password, data);
		if (signdata == null) {       
			LOG(ERROR, "fail to N_Sign - Status code: " + nsaferJNI.N_GetStatusCode());
		}
		return signdata;
    }
	
    public int Verify(byte[] password, byte[] publickey, byte[] signature) {
		int ret = nsaferJNI.N_Verify(NSaferJNI.NSO_CTX_SEED_PAD_MAC, password, publickey, signature);
		LOG(DEBUG, "Server's publickey authentication result:" + ret);
		return ret;
    }
    
    public byte[] encrypt(byte[] securekey, byte[] srcdata) {
    	byte[] encdata = nsaferJNI.N_Encrypt(NSaferJNI.NS_SEED_CFB, securekey, srcdata);
    	return encdata;
    }
    
    public byte[] encrypt(byte[] srcdata) {
        return encrypt(securekey, srcdata);
    }
    
    public byte[] decrypt(byte[] securekey, byte[] encdata) {
    	byte[] decdata = nsaferJNI.N_Decrypt(NSaferJNI.NS_SEED_CFB, securekey, encdata);
		return decdata;
    }
    
    public byte[] decrypt(byte[] encdata) {
      return decrypt(securekey, encdata);
    }
    
    public byte[] getSecureKey() {
        return securekey;
    }
    
    public byte[] Base64Decode(String StrData) {
      return nsaferJNI.N_Base64Decode(StrData);
    }
    
    public String Base64Encode(byte[] ByteData) {
      return nsaferJNI.N_Base64Encode(ByteData);
    }

    public void FHexDump(byte[] Data, String DispStr, String FilePath) {
        nsaferJNI.N_FHexDump(Data, DispStr, FilePath);
    }
	
    public void LOG(int level, String s) {
		if(level >= LEVEL) {
			System.out.println(s);
		}
    }
 
    public void setLogLevel(int level) {
		LEVEL = level;
    }
 
	private byte[] seed = null;
	private byte[] hseed = null;
	private byte[] nf_passwd = "0123456789abcdef".getBytes();

    public void NF_DeriveZ(byte[] publickey, byte[] privatekey) {
		seed = null;
		hseed = null;
		DeriveKey(publickey, privatekey);
		// If DeriveKey failed, securekey is null and clone throws NullPointerException. The copy
		// keeps later IncrSeed and DecrSeed edits off securekey.
		seed = (byte[])securekey.clone();
		hseed = Sign(nf_passwd, seed);
    }

    public byte[] GenPermutation(int numObject) {
    	return nsaferJNI.N_GenPermutation(securekey, numObject);    	
    }

    public byte[] GenPermutationChar(int numObject) {
		// Recomputes hseed from seed, replacing whatever GenKeyGapString chained into it.
		hseed = Sign(nf_passwd, seed);
		return nsaferJNI.N_GenPermutation(hseed, numObject);    	
    }

    public byte[] GenRandFromSeed(int num) {
		return nsaferJNI.N_GenRandFromSeed(seed, num);
    }
    
    public byte[] GenPadString(int numObject, int maxPadSize) {
   		// Changes seed byte 17 % 7 = 3 before each call, so repeated calls read a different seed.
   		IncrSeed(17);
		return nsaferJNI.N_GenPadString(seed, numObject, maxPadSize);
    }

    public byte[] GenKeyGapString(int numObject, int numGap) {
   		// Signs the previous hseed, so each call chains on the last one's result.
   		hseed = nsaferJNI.N_Sign(NSaferJNI.NSO_CTX_SEED_PAD_MAC, nf_passwd, hseed);
		byte[] ret = nsaferJNI.N_GenKeyGapString(hseed, numObject, numGap);
		if (ret == null) {
			LOG(ERROR, "N_GetStatusCode: "+nsaferJNI.N_GetStatusCode());
		}
		return ret;
    }

    public void IncrSeed(int num) {
    	// Only indexes 0 to 6 change, and a negative num gives a negative index, which throws
    	// ArrayIndexOutOfBoundsException. A byte at 127 wraps to -128.
    	if (seed != null)
			++(seed[num % 7]);
    }
    public void DecrSeed(int num) {
    	if (seed != null)
			--(seed[num % 7]);
    }
    public void setSeed(byte[] b) {

    	// The array is kept as given, but seed is a clone, so seed edits do not reach it. A null b
    	// throws NullPointerException at clone.
    	securekey = b;
    	
    	seed = (byte[])securekey.clone();
		hseed = Sign(nf_passwd, seed);
    }		
}
