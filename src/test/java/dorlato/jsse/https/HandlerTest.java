package dorlato.jsse.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dorlato.jsse.SignServerFixture;
import dorlato.jsse.provider.DorlatoJSSE;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HandlerTest {

	static SignServerFixture f;

	@BeforeClass
	public static void start() throws Exception {
		f = new SignServerFixture();
	}

	@AfterClass
	public static void stop() {
		f.stop();
	}

	/** a DorlatoJSSE TLSv1 context trusting the given CA */
	static SSLContext context(X509Certificate ca) throws Exception {
		DorlatoJSSE provider = new DorlatoJSSE();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("DorlatoX509", provider);
		tmf.init(SignServerFixture.trustStore(ca));
		SSLContext ctx = SSLContext.getInstance("TLSv1", provider);
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx;
	}

	@Test
	public void httpsUrlReadsChunkedBody() throws Exception {
		URL url = new URL(null, "https://127.0.0.1:" + f.port + "/menu/list.xml?lang=ko", new Handler());
		HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
		c.setSSLSocketFactory(context(f.caCert).getSocketFactory());

		assertEquals(200, c.getResponseCode());
		assertEquals("chunked", c.getHeaderField("Transfer-Encoding"));
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(body, body.startsWith("path=/menu/list.xml?lang=ko\ncipher=TLS_RSA_WITH_"));
		assertTrue(c.getCipherSuite().startsWith("TLS_RSA_WITH_"));
		c.disconnect();
	}
}
