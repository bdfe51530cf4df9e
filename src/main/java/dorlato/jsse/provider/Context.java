/*
 * Holds what a client SSLContext needs: at most one X509KeyManager, one X509TrustManager and a
 * SecureRandom. engineInit picks the first manager of each kind and must run before
 * engineGetSocketFactory, whose SocketFactory hands this context to every SSLSocket it makes.
 * Those sockets then ask it for the trust manager, the random source and, when a server requests a
 * certificate, the client chain and key. Server sockets and SSLEngine are not offered.
 */
package dorlato.jsse.provider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSLContext "TLSv1" of DorlatoJSSE: a client context whose sockets are dorlato SSLSockets.
 * Without key managers the client certificate and key come from BtwCertManager (the user's
 * certificate that sslsign.CertManager loads); without trust
 * managers the platform's default TrustManagerFactory checks the server.
 */
public final class Context extends SSLContextSpi {

	/**
	 * Null when engineInit got no X509KeyManager; chooseClientKey then turns to BtwCertManager.
	 */
	private X509KeyManager keyManager;

	private X509TrustManager trustManager;

	private SecureRandom random;

	/**
	 * Set by engineInit only after a trust manager was found.
	 */
	private boolean initialized;

	public Context() {
	}

	protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
		// Only the first X509KeyManager counts, and any other key managers are ignored.
		keyManager = null;
		for (int i = 0; km != null && i < km.length; i++)
			if (km[i] instanceof X509KeyManager) {
				keyManager = (X509KeyManager) km[i];
				break;
			}
		trustManager = null;
		try {
			// A null array means platform default trust, from the default TrustManagerFactory
			// initialised with a null KeyStore; an empty array yields no trust manager and fails
			// below.
			if (tm == null) {
				final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				tm = tmf.getTrustManagers();
			}
		} catch (NoSuchAlgorithmException e) {
			throw new KeyManagementException(e);
		} catch (KeyStoreException e) {
			throw new KeyManagementException(e);
		}
		for (int i = 0; i < tm.length; i++)
			if (tm[i] instanceof X509TrustManager) {
				trustManager = (X509TrustManager) tm[i];
				break;
			}
		if (trustManager == null)
			throw new KeyManagementException("no X509TrustManager");
		// A null SecureRandom is replaced by a new default one.
		random = sr != null ? sr : new SecureRandom();
		initialized = true;
	}

	X509TrustManager getTrustManager() {
		return trustManager;
	}

	SecureRandom getSecureRandom() {
		return random;
	}

	/** the client certificate chain and key for a CertificateRequest: {X509Certificate[], PrivateKey} */
	Object[] chooseClientKey(Principal[] issuers, Socket socket) {
		if (keyManager != null) {
			// Only RSA keys are asked for, since every supported suite uses RSA.
			final String alias = keyManager.chooseClientAlias(new String[] { "RSA" }, issuers, socket);
			// No matching alias yields an array of two nulls.
			if (alias == null)
				return new Object[2];
			return new Object[] { keyManager.getCertificateChain(alias), keyManager.getPrivateKey(alias) };
		}
		// Without a key manager the chain and key always come from BtwCertManager, whatever
		// issuers the server named.
		final BtwCertManager certMgr = BtwCertManager.getInstance();
		return new Object[] { certMgr.getCertificateChain("RSA"), certMgr.getPrivateKey("RSA") };
	}

	protected SSLSocketFactory engineGetSocketFactory() {
		if (!initialized)
			throw new IllegalStateException("SSLContext is not initialized");
		return new SocketFactory(this);
	}

	protected SSLServerSocketFactory engineGetServerSocketFactory() {
		throw new UnsupportedOperationException("DorlatoJSSE is a client");
	}

	protected SSLEngine engineCreateSSLEngine() {
		throw new UnsupportedOperationException("DorlatoJSSE has no SSLEngine");
	}

	protected SSLEngine engineCreateSSLEngine(String host, int port) {
		throw new UnsupportedOperationException("DorlatoJSSE has no SSLEngine");
	}

	/**
	 * No session contexts are kept, so both methods return null.
	 */
	protected SSLSessionContext engineGetServerSessionContext() {
		return null;
	}

	protected SSLSessionContext engineGetClientSessionContext() {
		return null;
	}

	/** makes dorlato SSLSockets, connected or layered over a connected socket */
	static final class SocketFactory extends SSLSocketFactory {
		private final Context context;

		SocketFactory(Context context) {
			this.context = context;
		}

		public Socket createSocket(String host, int port) throws IOException {
			return new SSLSocket(context, host, port);
		}

		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			// With a local address the plain socket is made here and then layered, with autoClose
			// true so that closing the SSLSocket also closes it.
			return new SSLSocket(context, new Socket(host, port, localHost, localPort), host, port, true);
		}

		public Socket createSocket(InetAddress host, int port) throws IOException {
			// An InetAddress is passed on as its textual IP, so any host name it was created with
			// is not used.
			return new SSLSocket(context, host.getHostAddress(), port);
		}

		public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
			return new SSLSocket(context, new Socket(host, port, localHost, localPort), host.getHostAddress(), port, true);
		}

		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return new SSLSocket(context, s, host, port, autoClose);
		}

		/**
		 * The default and supported lists are the same: every suite in CipherSuite.SUPPORTED.
		 */
		public String[] getDefaultCipherSuites() {
			return SSLSocket.names(CipherSuite.SUPPORTED);
		}

		public String[] getSupportedCipherSuites() {
			return SSLSocket.names(CipherSuite.SUPPORTED);
		}
	}
}
