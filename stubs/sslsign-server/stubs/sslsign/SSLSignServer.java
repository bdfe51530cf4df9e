/*
 * Stand-in for the bank's SSL-sign server (TLS 1.0), for tests and local runs; not the bank's code.
 *
 * Listens on 127.0.0.1:<sslsign.port>. A plain "GET /issue" issues a sign request: a new session id
 * (se) and a text to be signed (tbs), answered as the https URL that SignManager.sslSign takes.
 * Every other connection is TLS 1.0 through the JDK's server socket, which asks for the client
 * certificate. Before handing the connection to the JDK, the server reads the ClientHello itself to
 * learn the client random and the proposed session id. "GET /R=..&P7=.." is checked: the session id
 * must be one it issued, the client random must carry SHA-1 of that tbs after gmt_unix_time, P7 must
 * be a CMS SignedData over the tbs whose signature verifies with the TLS client certificate; then it
 * answers "Location: https://127.0.0.1:<port>/signed?se=<se>". Any other GET gets a chunked body
 * listing the path, the cipher suite and the client certificate subject.
 *
 * Settings (system properties): sslsign.port, sslsign.keystore + sslsign.storepass (PKCS#12 with the
 * server key and certificate), sslsign.truststore (PKCS#12 with the CA certificates trusted for client
 * certificates, same password). Prints "READY <port>" once listening.
 */
package stubs.sslsign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class SSLSignServer {

	private final SSLSocketFactory factory;
	private final ServerSocket server;
	private final SecureRandom random = new SecureRandom();
	/** issued sign requests: se (base64) to tbs */
	private final Map<String, byte[]> issued = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		// TLS 1.0 and 3DES are off in the JDK's defaults; this process serves them again.
		Security.setProperty("jdk.tls.disabledAlgorithms",
				"SSLv3, RC4, DES, MD5withRSA, DH keySize < 1024, EC keySize < 224, anon, NULL");
		SSLSignServer s = new SSLSignServer(Integer.getInteger("sslsign.port", 8443));
		System.out.println("READY " + s.server.getLocalPort());
		System.out.flush();
		s.serve();
	}

	SSLSignServer(int port) throws Exception {
		char[] pass = System.getProperty("sslsign.storepass", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("sslsign.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pass);
		KeyStore ts = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("sslsign.truststore"))) {
			ts.load(in, pass);
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(ts);
		SSLContext ctx = SSLContext.getInstance("TLSv1");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		factory = ctx.getSocketFactory();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	void serve() throws IOException {
		while (true) {
			final Socket s = server.accept();
			new Thread(() -> {
				try (Socket c = s) {
					handle(c);
				} catch (Exception e) {
					System.err.println("sslsign-server: " + e);
				}
			}).start();
		}
	}

	private void handle(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		int first = in.read();
		if (first != 0x16) {
			issue(first, in, s.getOutputStream());
			return;
		}
		// the record holding the ClientHello: header, then type, length, version, random, session id
		byte[] header = new byte[5];
		header[0] = (byte) first;
		in.readFully(header, 1, 4);
		byte[] body = new byte[((header[3] & 0xFF) << 8) | (header[4] & 0xFF)];
		in.readFully(body);
		byte[] clientRandom = Arrays.copyOfRange(body, 6, 38);
		byte[] sessionId = Arrays.copyOfRange(body, 39, 39 + (body[38] & 0xFF));
		ByteArrayOutputStream consumed = new ByteArrayOutputStream();
		consumed.write(header);
		consumed.write(body);

		SSLSocket ssl = (SSLSocket) factory.createSocket(s, new ByteArrayInputStream(consumed.toByteArray()), true);
		ssl.setEnabledProtocols(new String[] { "TLSv1" });
		ssl.setEnabledCipherSuites(new String[] { "TLS_RSA_WITH_AES_128_CBC_SHA",
				"TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_RSA_WITH_3DES_EDE_CBC_SHA" });
		ssl.setWantClientAuth(true);
		ssl.startHandshake();
		InputStream sin = ssl.getInputStream();
		String request = readLine(sin);
		while (readLine(sin).length() > 0) {
		}
		String path = request.split(" ")[1];
		X509Certificate client = null;
		try {
			client = (X509Certificate) ssl.getSession().getPeerCertificates()[0];
		} catch (SSLPeerUnverifiedException none) {
		}
		OutputStream out = ssl.getOutputStream();
		if (path.startsWith("/R=")) {
			String se = Base64.getEncoder().encodeToString(sessionId);
			String fault = checkSign(path, issued.get(se), clientRandom, client);
			if (fault == null) {
				issued.remove(se);
				out.write(("HTTP/1.0 302 Found\r\nLocation: https://127.0.0.1:" + server.getLocalPort()
						+ "/signed?se=" + URLEncoder.encode(se, "UTF-8") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			} else {
				out.write(("HTTP/1.0 403 Forbidden\r\n\r\n" + fault + "\n").getBytes(StandardCharsets.ISO_8859_1));
			}
		} else {
			String text = "path=" + path + "\ncipher=" + ssl.getSession().getCipherSuite() + "\nclient="
					+ (client == null ? "none" : client.getSubjectX500Principal().getName()) + "\n";
			byte[] b = text.getBytes(StandardCharsets.UTF_8);
			out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nTransfer-Encoding: chunked\r\n\r\n"
					.getBytes(StandardCharsets.ISO_8859_1));
			for (int off = 0; off < b.length; off += 10) {
				int n = Math.min(10, b.length - off);
				out.write((Integer.toHexString(n) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(b, off, n);
				out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		out.flush();
		ssl.close();
	}

	/** null when the signed request is good, else what is wrong */
	private static String checkSign(String path, byte[] tbs, byte[] clientRandom, X509Certificate client)
			throws Exception {
		if (tbs == null)
			return "session id not issued";
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(tbs);
		if (!Arrays.equals(hash, Arrays.copyOfRange(clientRandom, 4, 24)))
			return "client random does not carry the tbs hash";
		if (client == null)
			return "no client certificate";
		String r = null, p7 = null;
		for (String part : path.substring(1).split("&")) {
			if (part.startsWith("R="))
				r = URLDecoder.decode(part.substring(2), "UTF-8");
			else if (part.startsWith("P7="))
				p7 = URLDecoder.decode(part.substring(3), "UTF-8");
		}
		if (r == null || p7 == null)
			return "R or P7 missing";
		CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(p7));
		byte[] content = (byte[]) ((CMSProcessableByteArray) signed.getSignedContent()).getContent();
		if (!Arrays.equals(content, tbs))
			return "P7 does not sign the tbs";
		for (SignerInformation si : signed.getSignerInfos().getSigners())
			if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(client)))
				return "P7 signature does not verify";
		return signed.getSignerInfos().size() == 0 ? "P7 has no signer" : null;
	}

	/** plain "GET /issue": a new se and tbs, answered as the sign URL */
	private void issue(int first, InputStream in, OutputStream out) throws IOException {
		String request = (char) first + readLine(in);
		while (readLine(in).length() > 0) {
		}
		if (!request.startsWith("GET /issue ")) {
			out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			return;
		}
		byte[] se = new byte[32];
		random.nextBytes(se);
		byte[] tbs = ("sslsign request " + System.currentTimeMillis() + " " + random.nextLong())
				.getBytes(StandardCharsets.UTF_8);
		String seB64 = Base64.getEncoder().encodeToString(se);
		issued.put(seB64, tbs);
		String url = "https://127.0.0.1:" + server.getLocalPort() + "/sign?se=" + URLEncoder.encode(seB64, "UTF-8")
				+ "&tbs=" + URLEncoder.encode(Base64.getEncoder().encodeToString(tbs), "UTF-8");
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + url).getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}
}
