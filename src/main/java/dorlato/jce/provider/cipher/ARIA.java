/*
 * Fits the ARIA block cipher into BlockCipher with 16-byte blocks. coreInit gets raw key bytes,
 * sizes an ARIAEngine from their bit length and precomputes round keys for one direction.
 * coreCrypt then handles single blocks, so coreInit must run first.
 */
package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.EnhancedRawSecretKey;

import java.security.InvalidKeyException;
import java.security.Key;

public class ARIA extends BlockCipher
{
	private static final int	BLOCK_SIZE	= 16;

	private ARIAEngine	ariaManager;

	private boolean		decrypt		= false;

	public ARIA()
	{
		super("ARIA", BLOCK_SIZE);
	}

	protected ARIA(String algName, int keySize)
	{
		super(algName, BLOCK_SIZE);
	}

	@Override
	void coreInit(Key key, boolean isDencryption)
		throws InvalidKeyException
	{
		byte[] userkey = null;

		// This key type goes through the adaptor, whose bytes come from getSKey() rather than
		// getEncoded().
		if (key instanceof EnhancedRawSecretKey)
		{
			EnhancedRawSecretKey oskey = (EnhancedRawSecretKey) key;
			CipherSecretKeyAdaptor ctmp = new CipherSecretKeyAdaptor(oskey);
			userkey = ctmp.coreGetEncoded();
		}
		else
		{
			userkey = key.getEncoded();
		}

		if (userkey == null)
			throw new InvalidKeyException("Null user key");

		// Bits equal bytes times eight, so a 16-byte key gives 128; the engine decides which sizes
		// it accepts.
		ariaManager = new ARIAEngine(userkey.length * 8);
		ariaManager.setKey(userkey);

		decrypt = isDencryption;

		if (decrypt)
			ariaManager.setupDecRoundKeys();
		else
			ariaManager.setupEncRoundKeys();
	}

	@Override
	void coreCrypt(byte[] pa1, int pa1Offset, byte[] pa2, int pa2Offset)
	{
		try
		{
			// Input goes into a private buffer and output is written last, so pa1 and pa2 may
			// share one array.
			byte[] in = new byte[BLOCK_SIZE];
			System.arraycopy(pa1, pa1Offset, in, 0, in.length);

			byte[] oV = new byte[BLOCK_SIZE];
			if (decrypt)
				ariaManager.decrypt(in, 0, oV, 0);
			else
				ariaManager.encrypt(in, 0, oV, 0);

			System.arraycopy(oV, 0, pa2, pa2Offset, oV.length);
		}
		catch (InvalidKeyException e)
		{
			// Wrapped unchecked because coreCrypt declares no checked exceptions.
			throw new IllegalArgumentException(e + "");
		}
	}

	protected int engineGetKeySize(Key key)
		throws InvalidKeyException
	{
		return rawKey(key).length * 8;
	}
}
