/*
 * Supplies X.509 trust managers for a key store or for parameters by passing every call to the
 * platform's PKIX TrustManagerFactory. engineInit must run before engineGetTrustManagers.
 */
package dorlato.jsse.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * TrustManagerFactory "DorlatoX509": X.509 trust managers checking certificate paths to the trusted
 * certificates of a KeyStore, handed on to the platform's PKIX factory.
 */
public final class X509TrustManagerFactory extends TrustManagerFactorySpi {

	private final TrustManagerFactory factory;

	public X509TrustManagerFactory() throws NoSuchAlgorithmException {
		// Creating this factory fails with NoSuchAlgorithmException when the platform has no PKIX
		// trust manager factory.
		factory = TrustManagerFactory.getInstance("PKIX");
	}

	protected void engineInit(KeyStore ks) throws KeyStoreException {
		if (DorlatoJSSE.DEBUG_X509TrustManagerFactory)
			Trace.logTrace("X509TrustManagerFactory.engineInit", "keystore " + ks);
		// Passes the key store through unchanged; the PKIX factory decides what a null store
		// means.
		factory.init(ks);
	}

	protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
		factory.init(spec);
	}

	protected TrustManager[] engineGetTrustManagers() {
		// Returns the trust managers that the PKIX factory built during init.
		return factory.getTrustManagers();
	}
}
