/*
 * Exposes the raw bytes of an EnhancedRawSecretKey within this package by returning getSKey() from
 * the wrapped key.
 */
package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.EnhancedRawSecretKey;

public class CipherSecretKeyAdaptor extends EnhancedRawSecretKey
{

	private static final long serialVersionUID = -2239830713625051769L;

	EnhancedRawSecretKey key = null;

	CipherSecretKeyAdaptor(EnhancedRawSecretKey key)
	{
		super(key);
	}

	byte[] coreGetEncoded()
	{
		return getSKey();
	}
}
