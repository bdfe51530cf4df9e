/*
 * Builds PKIX certification paths by getting a new PKIX CertPathBuilder from the first provider
 * other than DorlatoJCE on every call, and returning its result unchanged.
 */
package dorlato.jce.provider.cert;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathBuilderSpi;
import java.security.cert.CertPathParameters;

/**
 * PKIX 인증 경로 생성: 플랫폼의 PKIX 구현에 넘긴다.
 */
public class PKIXCertPathBuilderSpi extends CertPathBuilderSpi
{
	public CertPathBuilderResult engineBuild(CertPathParameters params)
			throws CertPathBuilderException, InvalidAlgorithmParameterException
	{
		try
		{
			return CertPathBuilder.getInstance("PKIX", PKIXCertPathValidatorSpi.platformProvider("CertPathBuilder.PKIX")).build(params);
		}
		catch (NoSuchAlgorithmException e)
		{
			// engineBuild cannot declare NoSuchAlgorithmException, so a missing platform builder
			// is reported as CertPathBuilderException.
			throw new CertPathBuilderException(e);
		}
	}
}
