package dorlato.jsse.https;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dorlato.jsse.SignServerFixture;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SSLTunnelSocketFactoryTest {

	static SignServerFixture f;

	static SSLContext platformDefault;

	@BeforeClass
	public static void start() throws Exception {
		f = new SignServerFixture();
		f.startProxy();
		// the tunnel's SSL layer is the default factory: make it DorlatoJSSE's
		platformDefault = SSLContext.getDefault();
		SSLContext.setDefault(HandlerTest.context(f.caCert));
	}

	@AfterClass
	public static void stop() {
		SSLContext.setDefault(platformDefault);
		f.stop();
	}

	@Test
	public void tlsThroughConnectProxy() throws Exception {
		Socket s = new SSLTunnelSocketFactory("127.0.0.1", f.proxyPort).createSocket("127.0.0.1", f.port);
		s.getOutputStream().write("GET /through/tunnel HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		s.getOutputStream().flush();
		String reply = new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		s.close();
		assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK"));
		assertTrue(reply, reply.contains("path=/thro"));
	}

	@Test
	public void proxyRefusalFailsTunnel() throws Exception {
		int closedPort;
		try (ServerSocket ss = new ServerSocket(0)) {
			closedPort = ss.getLocalPort();
		}
		try {
			new SSLTunnelSocketFactory("127.0.0.1", f.proxyPort).createSocket("127.0.0.1", closedPort);
			fail("tunnel to a closed port");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("502"));
		}
	}
}
