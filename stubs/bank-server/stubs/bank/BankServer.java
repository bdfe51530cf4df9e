/*
 * Stand-in for the bank's web server that the app talks to (the host of R.string.hostUrl / the
 * host chosen in SelectConnectURL). Listens on 127.0.0.1, port a setting (0 = any free port,
 * getPort() after start). Serves the files of its data folder by URL path (query ignored):
 * the menu XML, message XML and version XML under /xml/, the menu icons under /img/, and the
 * pages the web view opens (*.do, *.html, *.jsp). GET <logout path> (default /logout.do) is
 * recorded (getLogoutCount) and answered with a short page. Unknown paths get 404.
 * Start: java -cp target/classes stubs.bank.BankServer [port] [dataDir]   (defaults 8090 and
 * stubs/bank-server/data).
 */
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class BankServer {
	private final File dataDir;
	private final int port;
	private final String logoutPath;
	private final AtomicInteger logoutCount = new AtomicInteger();
	private HttpServer server;

	public BankServer(File dataDir, int port) {
		this(dataDir, port, "/logout.do");
	}

	public BankServer(File dataDir, int port, String logoutPath) {
		this.dataDir = dataDir;
		this.port = port;
		this.logoutPath = logoutPath;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new FileHandler());
		server.createContext(logoutPath, new LogoutHandler());
		server.createContext("/branchmap/search", new BranchSearchHandler(new File(dataDir, "branches.txt")));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the value the app's host settings take. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public int getLogoutCount() {
		return logoutCount.get();
	}

	public File getDataDir() {
		return dataDir;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".xml")) return "text/xml; charset=UTF-8";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".jpg")) return "image/jpeg";
		if (n.endsWith(".p12")) return "application/x-pkcs12";
		if (n.endsWith(".txt")) return "text/plain; charset=UTF-8";
		return "text/html; charset=UTF-8";
	}

	private class FileHandler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			File f = new File(dataDir, path).getCanonicalFile();
			if (!"GET".equals(ex.getRequestMethod()) && !"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, null, new byte[0]);
			} else if (!f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !f.isFile()) {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
			}
		}
	}

	private class LogoutHandler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			int n = logoutCount.incrementAndGet();
			System.out.println("[bank-server] logout #" + n + " from " + ex.getRemoteAddress());
			send(ex, 200, "text/html; charset=UTF-8",
					"<html><body>logout</body></html>".getBytes(StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File data = new File(args.length > 1 ? args[1] : "stubs/bank-server/data");
		BankServer s = new BankServer(data.getCanonicalFile(), port);
		s.start();
		System.out.println("[bank-server] serving " + data + " on " + s.getUrl());
	}
}
