/*
 * Supplies X.509 key managers for a key store by passing every call to the platform's SunX509
 * KeyManagerFactory. engineInit must run before engineGetKeyManagers.
 */
package dorlato.jsse.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;

/**
 * KeyManagerFactory "DorlatoX509": X.509 key managers over a KeyStore, handed on to the platform's
 * SunX509 factory.
 */
public final class X509KeyManagerFactory extends KeyManagerFactorySpi {

	private final KeyManagerFactory factory;

	public X509KeyManagerFactory() throws NoSuchAlgorithmException {
		// Creating this factory fails with NoSuchAlgorithmException when the platform has no
		// SunX509 key manager factory.
		factory = KeyManagerFactory.getInstance("SunX509");
	}

	protected void engineInit(KeyStore ks, char[] password)
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		if (DorlatoJSSE.DEBUG_X509KeyManagerFactory)
			Trace.logTrace("X509KeyManagerFactory.engineInit", "keystore " + ks);
		// Logs the key store, but never the password, when debugging is on.
		factory.init(ks, password);
	}

	protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
		factory.init(spec);
	}

	protected KeyManager[] engineGetKeyManagers() {
		// Returns the key managers that the SunX509 factory built during init.
		return factory.getKeyManagers();
	}
}
