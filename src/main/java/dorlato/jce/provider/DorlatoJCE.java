/*
 * Declares a JCA provider that maps PKIX path validation, PKIX path building and a Collection
 * CertStore to implementation class names given as strings. The JCA framework loads those classes
 * by reflection only when a matching getInstance call selects this provider.
 */
package dorlato.jce.provider;

import java.security.Provider;

public class DorlatoJCE extends Provider
{
	private static final long serialVersionUID = 1L;

	private static final String NAME = "DorlatoJCE";

	private static final String INFO = "DorlaTo JCE Provider";

	private static final double VERSION = 1.1;

	public DorlatoJCE()
	{
		super(NAME, VERSION, INFO);
		//
		// CertPathValidator engine
		//
		put("CertPathValidator.PKIX", "dorlato.jce.provider.cert.PKIXCertPathValidatorSpi");
		// A service key followed by a space and a name is the Provider form for an attribute of
		// that service.
		put("CertPathValidator.PKIX ValidationAlgorithm", "RFC2459");
		//
		// CertPathBuilder engine
		//
		put("CertPathBuilder.PKIX", "dorlato.jce.provider.cert.PKIXCertPathBuilderSpi");
		put("CertPathBuilder.PKIX ValidationAlgorithm", "RFC2459");
		//
		// CertStore engine
		//
		put("CertStore.Collection", "dorlato.jce.provider.cert.CertStoreCollectionSpi");
	}
}
