/*
 * Wraps one of six signature engines, picked by name, behind a facade that checks the shared
 * CryptoContext status before every call. getInstance maps a case-insensitive name to a canonical
 * name and an engine, and each public method then runs ensureAccess before delegating to that
 * engine. Callers must call initSign or initVerify first, then update any number of times, then
 * sign or verify. The state field enforces that order, and a later init switches the mode.
 */
package dorlato.xcrypto;

import dorlato.jce.provider.kcdsa.KCDSA;
import dorlato.jce.provider.rsa.RSASignature_PKCS1_MD5;
import dorlato.jce.provider.rsa.RSASignature_PKCS1_PSS_SHA1;
import dorlato.jce.provider.rsa.RSASignature_PKCS1_SHA1;
import dorlato.jce.provider.rsa.RSASignature_PKCS1_SHA256;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

public class Signature
{
	/**
	 * Mode values kept in state; only SIGN and VERIFY allow update, and each of them allows only
	 * its own finishing call.
	 */
	private static final int UNINITIALIZED = 0;
	private static final int SIGN = 2;
	private static final int VERIFY = 3;

	private String algorithm;
	private SignatureSpi isig;
	private int state = UNINITIALIZED;
	/**
	 * Set when the creating thread held the self-test lock; it lets this instance pass
	 * ensureAccess while the context is in its power-up test status.
	 */
	private boolean createdBySelfTest = false;

	private Signature(String p_algorithm) { algorithm = p_algorithm; }

	
	public static Signature getInstance(String p_algorithm)
	{
		Signature result;

		CryptoContext.getInstance().ensurePowerUp();
		if (p_algorithm == null) throw new IllegalArgumentException("algorithm is null");

		// Matching ignores case, but the stored name is always the canonical spelling, which
		// ensureAccess compares exactly.
		if (p_algorithm.equalsIgnoreCase("MD5withRSA"))
		{
			result = new Signature("MD5withRSA");
			result.isig = new RSASignature_PKCS1_MD5();
		}
		else if (p_algorithm.equalsIgnoreCase("SHA1withRSA"))
		{
			result = new Signature("SHA1withRSA");
			result.isig = new RSASignature_PKCS1_SHA1();
		}
		else if (p_algorithm.equalsIgnoreCase("SHA256withRSA"))
		{
			result = new Signature("SHA256withRSA");
			result.isig = new RSASignature_PKCS1_SHA256();
		}
		else if (p_algorithm.equalsIgnoreCase("SHA1withRSAandMGF1"))
		{
			result = new Signature("SHA1withRSAandMGF1");
			result.isig = new RSASignature_PKCS1_PSS_SHA1();
		}
		else if (p_algorithm.equalsIgnoreCase("HAS160withKCDSA"))
		{
			result = new Signature("HAS160withKCDSA");
			result.isig = new KCDSA("kcdsa1WithHAS160");
		}		
		else if (p_algorithm.equalsIgnoreCase("SHA1withKCDSA"))
		{
			result = new Signature("SHA1withKCDSA");
			result.isig = new KCDSA("kcdsa1WithSHA1");
		}		
		else throw new IllegalArgumentException("algorithm is invalid: " + p_algorithm);

		// instances created while the self-test holds its lock may be used during the power-up test
		result.createdBySelfTest = Thread.holdsLock(CryptoContext.selfTestLock);

		// Checked at creation too, so under status 5 an MD5withRSA or SHA256withRSA instance is
		// refused here rather than at first use.
		ensureAccess(result);
		return result;
	}


	public final void initVerify(PublicKey publicKey) throws InvalidKeyException
	{
		ensureAccess(this);
		isig.engineInitVerify(publicKey);
		// Set only after the engine accepts the key, so a rejected key leaves the previous mode in
		// place.
		state = VERIFY;
	}


	public final void initSign(PrivateKey privateKey) throws InvalidKeyException
	{
		ensureAccess(this);
		isig.engineInitSign(privateKey);
		state = SIGN;
	}


	public final byte[] sign() throws SignatureException
	{
		ensureAccess(this);
		if (state != SIGN) throw new IllegalArgumentException("object not initialized for signing");
		return isig.engineSign();
	}


	public final boolean verify(byte[] p_signature) throws SignatureException
	{
		ensureAccess(this);
		if (state != VERIFY) throw new IllegalArgumentException("object not initialized for verification");
		return isig.engineVerify(p_signature);
	}


	public final void update(byte b) throws SignatureException
	{
		ensureAccess(this);
		if ((state == VERIFY) || (state == SIGN)) isig.engineUpdate(b);
		else throw new IllegalArgumentException("object not initialized for signing or verification");
	}


	public final void update(byte[] p_data) throws SignatureException
	{
		// A null array fails with NullPointerException before any access check.
		update(p_data, 0, p_data.length);
	}


	public final void update(byte[] p_data, int p_off, int p_len) throws SignatureException
	{
		ensureAccess(this);
		if ((state == SIGN) || (state == VERIFY)) isig.engineUpdate(p_data, p_off, p_len);
		else throw new IllegalArgumentException("object not initialized for signing or verification");
	}


	public final String getAlgorithm()
	{
		ensureAccess(this);
		return algorithm;
	}


	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Always throws, so a facade cannot be duplicated by clone whatever its state.
		throw new CloneNotSupportedException();
	}


	// checks that the current context status allows use of this signature.
	private static void ensureAccess(Signature p_sign)
	{
		CryptoContext.getInstance().ensurePowerUp();
		
		String algorithm = p_sign.algorithm;
		boolean createdBySelfTest = p_sign.createdBySelfTest;
		// This local holds the context status, not the signature's own state field.
		int state = CryptoContext.getInstance().getStatus();
		
		// Status 4 admits every algorithm; any status not handled below is refused.
		if (state == 4) return;
		else if (state == 5)  // APPROVED_MODE
		{
			// In status 5 only the SHA1 and HAS160 based names pass; MD5withRSA and SHA256withRSA
			// throw.
			if (algorithm.equals("SHA1withRSA") || algorithm.equals("SHA1withRSAandMGF1") || 
				algorithm.equals("SHA1withKCDSA") || algorithm.equals("HAS160withKCDSA")	) return;	
			throw new CryptoContextException("APPROVED_MODE required");
		}
		else if (state == 2)  // POWER_UP_TEST_PROCESSING
		{
			if (createdBySelfTest) return;
			else throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
		}
		else if (state == 9)  // ON_ERROR
		{
			throw new CryptoContextException("access denied on ON_ERROR, " + CryptoContext.getInstance().getMessage());
		}
		else throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");
	}
}
