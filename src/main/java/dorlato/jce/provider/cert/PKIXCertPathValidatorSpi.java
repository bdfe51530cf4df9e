/*
 * Validates PKIX certification paths by passing them to another provider's PKIX CertPathValidator.
 * It also holds platformProvider, which the CertStore and path-builder classes of this package use
 * to find their own delegates.
 */
package dorlato.jce.provider.cert;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;

/**
 * PKIX 인증 경로 검증: 플랫폼의 PKIX 구현에 넘긴다.
 */
public class PKIXCertPathValidatorSpi extends CertPathValidatorSpi
{
	public CertPathValidatorResult engineValidate(CertPath certPath, CertPathParameters params)
			throws CertPathValidatorException, InvalidAlgorithmParameterException
	{
		try
		{
			// A new validator is looked up on every call, so changes to the installed providers
			// take effect on the next validation.
			return CertPathValidator.getInstance("PKIX", platformProvider("CertPathValidator.PKIX")).validate(certPath, params);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CertPathValidatorException(e);
		}
	}

	/**
	 * DorlatoJCE를 뺀, 해당 서비스를 가진 첫 provider.
	 */
	static Provider platformProvider(String service) throws NoSuchAlgorithmException
	{
		// Security.getProviders lists providers in preference order and returns null when none
		// offers the service, which the loop condition handles.
		Provider[] providers = Security.getProviders(service);
		for (int i = 0; providers != null && i < providers.length; i++)
		{
			// Skipping the provider named DorlatoJCE keeps the lookup from resolving back to that
			// provider.
			if (!providers[i].getName().equals("DorlatoJCE"))
				return providers[i];
		}
		// The exception message names the service string, for example "CertPathValidator.PKIX not
		// available".
		throw new NoSuchAlgorithmException(service + " not available");
	}
}
