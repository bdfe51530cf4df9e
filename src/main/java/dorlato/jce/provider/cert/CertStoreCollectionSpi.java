/*
 * Implements the Collection CertStore by creating the platform's Collection CertStore from the
 * same parameters at construction and forwarding both selector queries to it. The delegate
 * provider comes from PKIXCertPathValidatorSpi.platformProvider, which skips the provider named
 * DorlatoJCE.
 */
package dorlato.jce.provider.cert;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.Certificate;
import java.util.Collection;

/**
 * Collection CertStore: 플랫폼의 Collection 구현에 넘긴다.
 */
public class CertStoreCollectionSpi extends CertStoreSpi
{
	private final CertStore store;

	public CertStoreCollectionSpi(CertStoreParameters params) throws InvalidAlgorithmParameterException
	{
		super(params);
		try
		{
			// Invalid parameters are rejected here by the delegate's getInstance, which throws
			// InvalidAlgorithmParameterException straight out of this constructor.
			store = CertStore.getInstance("Collection", params, PKIXCertPathValidatorSpi.platformProvider("CertStore.Collection"));
		}
		catch (NoSuchAlgorithmException e)
		{
			// A missing platform Collection store is reported as
			// InvalidAlgorithmParameterException, because the CertStoreSpi constructor can declare
			// no other checked exception.
			throw new InvalidAlgorithmParameterException(e);
		}
	}

	public Collection<? extends Certificate> engineGetCertificates(CertSelector selector) throws CertStoreException
	{
		return store.getCertificates(selector);
	}

	public Collection<? extends CRL> engineGetCRLs(CRLSelector selector) throws CertStoreException
	{
		return store.getCRLs(selector);
	}
}
