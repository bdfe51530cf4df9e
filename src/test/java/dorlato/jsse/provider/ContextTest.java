package dorlato.jsse.provider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dorlato.jsse.SignServerFixture;
import dorlato.jsse.https.ChunkedInputStream;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContextTest {

	static SignServerFixture f;

	@BeforeClass
	public static void start() throws Exception {
		f = new SignServerFixture();
	}

	@AfterClass
	public static void stop() {
		f.stop();
	}

	static SSLContext context(KeyStore keys, X509Certificate trusted) throws Exception {
		DorlatoJSSE provider = new DorlatoJSSE();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("DorlatoX509", provider);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("DorlatoX509", provider);
		tmf.init(SignServerFixture.trustStore(trusted));
		SSLContext ctx = SSLContext.getInstance("TLSv1", provider);
		if (keys != null)
			kmf.init(keys, SignServerFixture.PASS);
		ctx.init(keys == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	@Test
	public void untrustedServerFailsHandshake() throws Exception {
		KeyPair other = SignServerFixture.rsa();
		X509Certificate otherCa = SignServerFixture.cert("CN=Other CA", other, "CN=Other CA", other.getPrivate(), true);
		javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) context(null, otherCa).getSocketFactory()
				.createSocket("127.0.0.1", f.port);
		try {
			s.startHandshake();
			fail("handshake with an untrusted server");
		} catch (SSLHandshakeException expected) {
		} finally {
			s.close();
		}
	}

	@Test
	public void clientCertificateAndCertificateVerifyWhenAsked() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("user", f.userKeys.getPrivate(), SignServerFixture.PASS,
				new X509Certificate[] { f.userCert, f.caCert });
		String[] suites = { "TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_RSA_WITH_3DES_EDE_CBC_SHA" };
		for (String suite : suites) {
			javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) context(keys, f.caCert).getSocketFactory()
					.createSocket("127.0.0.1", f.port);
			s.setEnabledCipherSuites(new String[] { suite });
			s.getOutputStream().write("GET /who HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			java.io.InputStream in = s.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a;) // skip the header
				last = (last << 8) | in.read();
			String body = new String(new ChunkedInputStream(in).readAllBytes(), StandardCharsets.ISO_8859_1);
			s.close();
			assertTrue(body, body.contains("_" + suite.substring(4) + "\nclient=O=Test,CN=user\n"));
		}
	}
}
