/*
 * Stand-in for the bank's certificate export pages, the URLs the web view hands to
 * CertManager.downloadAndSaveFile3 ("getcert.jsp?x=" or "*.p12"; the client opens them as an
 * HttpsURLConnection, so this one speaks HTTPS). Listens on 127.0.0.1, port a setting (0 = any
 * free port, getPort() after start), with the key and certificate of a PKCS#12 key store.
 * Serves the PKCS#12 files of its folder: GET /getcert.jsp?x=<name> answers <folder>/<name>.p12,
 * GET /<path>.p12 answers that file, each with its Content-Length (the client reads exactly that
 * many bytes); anything else gets 404.
 * Start: java -cp <classes> stubs.bank.Pkcs12Server port folder keystore.p12 storepass
 */
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Pkcs12Server {
	private final File dir;
	private final int port;
	private final KeyStore keyStore;
	private final char[] storePass;
	private HttpsServer server;

	public Pkcs12Server(File dir, int port, KeyStore keyStore, char[] storePass) {
		this.dir = dir;
		this.port = port;
		this.keyStore = keyStore;
		this.storePass = storePass;
	}

	public void start() throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, storePass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** https://127.0.0.1:port */
	public String getUrl() {
		return "https://127.0.0.1:" + getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
		String query = ex.getRequestURI().getRawQuery();
		File f = null;
		if (path.endsWith("/getcert.jsp") && query != null) {
			for (String p : query.split("&")) {
				if (p.startsWith("x=")) {
					f = new File(dir, URLDecoder.decode(p.substring(2), "UTF-8") + ".p12");
				}
			}
		} else if (path.endsWith(".p12")) {
			f = new File(dir, path);
		}
		if (f != null) {
			f = f.getCanonicalFile();
		}
		if (f == null || !f.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(f.toPath());
			ex.getResponseHeaders().set("Content-Type", "application/x-pkcs12");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[2])) {
			ks.load(in, args[3].toCharArray());
		}
		Pkcs12Server s = new Pkcs12Server(new File(args[1]).getCanonicalFile(), Integer.parseInt(args[0]), ks,
				args[3].toCharArray());
		s.start();
		System.out.println("[pkcs12-server] serving " + args[1] + " on " + s.getUrl());
	}
}
