package dorlato.jsse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test keys (a CA, the server's and a user's certificate) and the stand-in sign server and CONNECT
 * proxy of stubs/sslsign-server, each started as its own java process on a free 127.0.0.1 port.
 */
public class SignServerFixture {

	public static final char[] PASS = "changeit".toCharArray();

	public final File dir;
	public final KeyPair caKeys;
	public final X509Certificate caCert;
	public final KeyPair userKeys;
	public final X509Certificate userCert;
	public final int port;
	private final Process server;
	private Process proxy;
	public int proxyPort;

	public SignServerFixture() throws Exception {
		dir = Files.createTempDirectory("sslsign").toFile();
		caKeys = rsa();
		caCert = cert("CN=Test CA", caKeys, "CN=Test CA", caKeys.getPrivate(), true);
		KeyPair serverKeys = rsa();
		X509Certificate serverCert = cert("CN=127.0.0.1", serverKeys, "CN=Test CA", caKeys.getPrivate(), false);
		userKeys = rsa();
		userCert = cert("CN=user,O=Test", userKeys, "CN=Test CA", caKeys.getPrivate(), false);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", serverKeys.getPrivate(), PASS, new X509Certificate[] { serverCert, caCert });
		store(ks, "server.p12");
		store(trustStore(caCert), "trust.p12");

		server = start("stubs.sslsign.SSLSignServer", "-Dsslsign.port=" + freePort(),
				"-Dsslsign.keystore=" + new File(dir, "server.p12"), "-Dsslsign.storepass=" + new String(PASS),
				"-Dsslsign.truststore=" + new File(dir, "trust.p12"));
		port = ready(server);
	}

	public void startProxy() throws Exception {
		proxy = start("stubs.sslsign.ConnectProxy", "-Dproxy.port=" + freePort());
		proxyPort = ready(proxy);
	}

	public void stop() {
		server.destroy();
		if (proxy != null)
			proxy.destroy();
	}

	public static KeyStore trustStore(X509Certificate ca) throws Exception {
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("ca", ca);
		return ts;
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	public static X509Certificate cert(String subject, KeyPair keys, String issuer, PrivateKey issuerKey, boolean ca)
			throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), new X500Name(subject),
				keys.getPublic());
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		if (!ca)
			b.addExtension(Extension.subjectAlternativeName, false,
					new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		return new JcaX509CertificateConverter().getCertificate(
				b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	private void store(KeyStore ks, String name) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(dir, name))) {
			ks.store(out, PASS);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static Process start(String main, String... props) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String[] cmd = new String[props.length + 4];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = cp;
		System.arraycopy(props, 0, cmd, 3, props.length);
		cmd[cmd.length - 1] = main;
		return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/** waits for the "READY <port>" line */
	private static int ready(Process p) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = r.readLine();
		if (line == null || !line.startsWith("READY "))
			throw new IllegalStateException("stand-in did not start: " + line);
		return Integer.parseInt(line.substring(6).trim());
	}
}
