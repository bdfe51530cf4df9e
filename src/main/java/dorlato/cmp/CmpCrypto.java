/*
 * Offers static helpers for CMP protection: SHA1-with-RSA signing and verification, a
 * password-based DES-CBC MAC and RSA public-key encryption. Each helper catches every exception,
 * prints the stack trace and returns null or false instead of throwing, so callers must check
 * results. main runs the MAC routine over a file.
 */
package dorlato.cmp;

import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CmpCrypto {
	public static byte[] sign(PrivateKey priKey, byte[] msg) {
		byte[] signature = null;
		try{
			Signature si = Signature.getInstance("SHA1withRSA");
			si.initSign(priKey);
			si.update(msg);
			signature = si.sign();
		}catch(Exception ex){
			ex.printStackTrace();
			signature = null;
		}
		return signature;
	}

	/**
	 * Returns false both for a signature that does not match and for any error, such as an
	 * unsuitable key.
	 */
	public static boolean verify(PublicKey pubKey, byte[] msg, byte[] sigValue) {
		boolean stat = false;
		try{
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(pubKey);
			verifier.update(msg);
			stat = verifier.verify(sigValue);
		}catch(Exception ex){
			ex.printStackTrace();
			stat = false;
		}
		return stat;
	}

	/**
	 * Zero IV shared by every MAC call; writing into this array changes all later MACs.
	 */
	static final byte[] iv = new byte[8];
	public static byte[] makeMacProtection(byte[] pdt, byte[] pwd, byte [] salt, int it) {
		byte[] mac = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			byte[] baseKey = BytesUtil.add(salt, pwd);

			// Hashes the combined salt and password it times with SHA-1, each round hashing the
			// previous digest; with it = 0 the combined bytes are used unhashed.
			for(int i = 0; i < it; i++) {
				md.update(baseKey);
				baseKey = md.digest();
			}
			// The first 8 bytes become the DES key.
			byte[] keyValue = BytesUtil.subBytes(baseKey, 0, 8);

			// Create a DESKeySpec
  			DESKeySpec desKeySpec = new DESKeySpec(keyValue);
			SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = desKeyFactory.generateSecret(desKeySpec);

			IvParameterSpec ivps = new IvParameterSpec(iv);

			// padding
			byte[] paddedPdt = new byte[pdt.length + (8 - pdt.length % 8)];
			// Zero bytes are added up to the next multiple of 8 and always at least one: 13 bytes
			// get 3 for 16, 16 bytes get 8 for 24.
			System.arraycopy(pdt, 0, paddedPdt, 0, pdt.length);
			for(int i = 0; i < (8 - pdt.length % 8); i++) {
				paddedPdt[pdt.length + i] = 0x00;
			}

			// make encryption
			Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, desKey, ivps);
			// CBC chains every block, so the last 8-byte cipher block, kept next, depends on all
			// input.
			mac = des.doFinal(paddedPdt);

			// In case of DES-MAC, the MAC result is the last 8 bytes of the cipher
			mac = BytesUtil.subBytes(mac, mac.length - 8);

		} catch(Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	public static byte[] publicEncrypt(PublicKey key, byte[] message)	{
		byte[] newMsg = null;
		try {
			// Uses the dorlato.xcrypto Cipher, not javax.crypto.Cipher; any failure yields null.
			dorlato.xcrypto.Cipher c = dorlato.xcrypto.Cipher.getInstance("RSA");
			c.init(dorlato.xcrypto.Cipher.ENCRYPT_MODE, key);
			newMsg = c.doFinal(message);
		}	catch (Exception ex) {
			ex.printStackTrace();
		}
		return newMsg;
	}

	public static final void main(String[] args) {
		// test MAC making 
		try {
			String protFile = args[0];
			String strPassword = args[1];

			FileInputStream fis = new FileInputStream(protFile);
			// Buffer sized by available() and filled with a single read.
			byte[] pdt_in = new byte[fis.available()];
			fis.read(pdt_in);
			fis.close();

			byte[] pwd_in = strPassword.getBytes();
			// With an empty salt and two iterations, the key comes from hashing the password bytes
			// twice; getBytes uses the platform default charset.
			byte[] salt_in = "".getBytes();

			int iteration = 2;

			final byte[] mac = CmpCrypto.makeMacProtection(pdt_in, pwd_in, salt_in, iteration);
			String strMac = HexUtil.dumpString(mac);

			System.out.println("MAC: " + strMac);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}



}
