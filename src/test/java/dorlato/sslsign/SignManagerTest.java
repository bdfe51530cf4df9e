/*
 * Runs SignManager.sslSign end to end against a local SignServerFixture. start points the JVM's
 * default trust store at the fixture's trust.p12 and loads the user's chain, private key and a
 * 20-byte value into the BtwCertManager singleton. issue then fetches a fresh sign request URL
 * from the fixture, and each test hands that URL to sslSign. start must run before any test
 * because sslSign reads both the system properties and the singleton. stop clears them and removes
 * the DorlatoJSSE provider so other test classes in the same JVM run without it.
 */
package dorlato.sslsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dorlato.jsse.SignServerFixture;
import dorlato.jsse.provider.BtwCertManager;
import dorlato.jsse.provider.RSAPrivateKeyImpl;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SignManagerTest {

	static SignServerFixture f;

	@BeforeClass
	public static void start() throws Exception {
		f = new SignServerFixture();
		// the sign server's certificate is checked with the default trust store
		System.setProperty("javax.net.ssl.trustStore", new File(f.dir, "trust.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(SignServerFixture.PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// the user's certificate and key, as CertManager.loadKeyManager puts them
		BtwCertManager certMgr = BtwCertManager.getInstance();
		certMgr.setCertificateChain(new X509Certificate[] { f.userCert, f.caCert });
		// The JDK key's PKCS#8 encoding is rewrapped in RSAPrivateKeyImpl, the provider's own key
		// type, before it goes into the singleton.
		certMgr.setPrivateKey(new RSAPrivateKeyImpl(f.userKeys.getPrivate().getEncoded()));
		certMgr.setR(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });
	}

	@AfterClass
	public static void stop() {
		java.security.Security.removeProvider("DorlatoJSSE"); // sslSign installs it first in line
		BtwCertManager.getInstance().setPrivateKey(null);
		BtwCertManager.getInstance().setCertificateChain(null);
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		f.stop();
	}

	/** a sign request URL that the stand-in issues, as the bank's page hands it to the web view */
	static String issue() throws Exception {
		try (Socket s = new Socket("127.0.0.1", f.port)) {
			OutputStream out = s.getOutputStream();
			// An HTTP/1.0 request without keep-alive, so the server closes the connection after
			// replying and readAllBytes returns once the whole response has arrived.
			out.write("GET /issue HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			InputStream in = s.getInputStream();
			String reply = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			// The body follows the first blank line, and +4 skips the CRLF CRLF. If the reply had
			// no blank line, indexOf would give -1 and the substring would start at the fourth
			// character.
			return reply.substring(reply.indexOf("\r\n\r\n") + 4);
		}
	}

	@Test
	public void sslSignReturnsLocation() throws Exception {
		String url = issue();
		// se is the text between "se=" and the first '&', so the issued URL must carry se before
		// any other parameter; "...?se=42&tbs=..." gives "42".
		String se = url.substring(url.indexOf("se=") + 3, url.indexOf('&'));

		String location = SignManager.sslSign(url);

		// A successful signing returns the fixture's /signed location carrying the same se the
		// request was issued with.
		assertEquals("https://127.0.0.1:" + f.port + "/signed?se=" + se, location);
	}

	@Test
	public void signOfAnotherTbsGetsNoLocation() throws Exception {
		String url = issue();
		// Keeps everything up to and including "tbs=" and appends a different URL-encoded value,
		// so any parameters after tbs are dropped too.
		String forged = url.substring(0, url.indexOf("tbs=") + 4) + "b3RoZXIgdGV4dA%3D%3D";

		// For a tbs other than the one issued, the test expects null back rather than an
		// exception.
		assertNull(SignManager.sslSign(forged));
	}
}
