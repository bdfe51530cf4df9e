/*
 * Carries out one HTTPS request per connection object over an SSL socket from the connection's
 * SSLSocketFactory. connect opens the socket and completes the handshake. It sends the request
 * line, Host, the request properties and Connection: close, then reads the status line and headers
 * into the parallel keys and values lists. Every header getter calls connect first, so the request
 * goes out on first use. getInputStream returns the remaining socket bytes, wrapped in
 * ChunkedInputStream when the response is chunked.
 */
package dorlato.jsse.https;

import dorlato.jsse.provider.DorlatoJSSE;
import dorlato.jsse.provider.Trace;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * The HttpsURLConnection that Handler opens: an HTTP/1.1 request over an SSL socket from the
 * connection's SSLSocketFactory, the status line and headers read back, a chunked body read through
 * ChunkedInputStream.
 */
public class Connection extends HttpsURLConnection {
	final static boolean dev = DorlatoJSSE.DEBUG_URLConnection;

	private SSLSocket socket;

	private InputStream in;

	/**
	 * Set once by getInputStream, so repeated calls return the same stream.
	 */
	private InputStream body;

	/** response header lines: index 0 is the status line, keys[i] null there */
	private final List<String> keys = new ArrayList<String>();

	private final List<String> values = new ArrayList<String>();

	public Connection(URL url) {
		super(url);
	}

	public void connect() throws IOException {
		if (connected)
			return;
		final String host = url.getHost();
		final int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		if (dev) Trace.logTrace("Connection.connect", "connect to " + host + ":" + port);
		socket = (SSLSocket) getSSLSocketFactory().createSocket(host, port);
		// A read timeout of zero means none was set, so the socket keeps its default.
		if (getReadTimeout() > 0)
			socket.setSoTimeout(getReadTimeout());
		socket.startHandshake();

		final StringBuilder req = new StringBuilder();
		// An empty path becomes "/"; getFile keeps any query string.
		final String file = url.getFile().length() == 0 ? "/" : url.getFile();
		req.append(getRequestMethod()).append(' ').append(file).append(" HTTP/1.1\r\n");
		// The port appears in Host only when the URL named one explicitly.
		req.append("Host: ").append(host).append(url.getPort() == -1 ? "" : ":" + port).append("\r\n");
		for (Map.Entry<String, List<String>> e : getRequestProperties().entrySet())
			for (String v : e.getValue())
				req.append(e.getKey()).append(": ").append(v).append("\r\n");
		// Connection: close asks the server to close the socket after its response; no request
		// body is ever written.
		req.append("Connection: close\r\n\r\n");
		final OutputStream os = socket.getOutputStream();
		os.write(req.toString().getBytes("ISO-8859-1"));
		os.flush();

		in = new BufferedInputStream(socket.getInputStream());
		// Headers end at the first empty line; at the end of the stream readLine returns an empty
		// string, which also ends the loop.
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			final int colon = line.indexOf(':');
			// The first line and any line without a colon get a null key, so getHeaderField(0)
			// returns the status line.
			if (keys.isEmpty() || colon < 0) {
				keys.add(null);
				values.add(line);
			} else {
				keys.add(line.substring(0, colon).trim());
				values.add(line.substring(colon + 1).trim());
			}
		}
		if (dev) Trace.logTrace("Connection.connect", "status " + (values.isEmpty() ? "" : values.get(0)));
		connected = true;
	}

	/**
	 * Reads bytes up to LF, drops every CR, and decodes them as ISO-8859-1 so that each byte
	 * becomes one char.
	 */
	private static String readLine(InputStream in) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int i = in.read(); i != -1 && i != '\n'; i = in.read())
			if (i != '\r')
				line.write(i);
		return line.toString("ISO-8859-1");
	}

	public InputStream getInputStream() throws IOException {
		connect();
		if (body == null)
			body = "chunked".equalsIgnoreCase(getHeaderField("Transfer-Encoding")) ? new ChunkedInputStream(in) : in;
		return body;
	}

	public String getHeaderField(String name) {
		try {
			connect();
		} catch (IOException e) {
			return null;
		}
		// Searches from the end, so a repeated header returns its last value; null keys never
		// match because equalsIgnoreCase(null) is false.
		for (int i = keys.size() - 1; i >= 0; i--)
			if (name.equalsIgnoreCase(keys.get(i)))
				return values.get(i);
		return null;
	}

	public String getHeaderField(int n) {
		try {
			connect();
		} catch (IOException e) {
			return null;
		}
		return n < values.size() ? values.get(n) : null;
	}

	public String getHeaderFieldKey(int n) {
		try {
			connect();
		} catch (IOException e) {
			return null;
		}
		return n < keys.size() ? keys.get(n) : null;
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ignored) {
		}
	}

	public boolean usingProxy() {
		return false;
	}

	public String getCipherSuite() {
		return socket.getSession().getCipherSuite();
	}

	public Certificate[] getLocalCertificates() {
		return socket.getSession().getLocalCertificates();
	}

	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		return socket.getSession().getPeerCertificates();
	}
}
