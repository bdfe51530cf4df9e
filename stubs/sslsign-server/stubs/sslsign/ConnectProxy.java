/*
 * Stand-in for an HTTP proxy that opens CONNECT tunnels (for SSLTunnelSocketFactory), for tests and
 * local runs. Listens on 127.0.0.1:<proxy.port>, reads "CONNECT host:port HTTP/1.x" and its header
 * lines, connects to host:port, answers "HTTP/1.0 200 Connection established" (502 when the connect
 * fails) and copies bytes both ways until either side closes. Prints "READY <port>" once listening.
 */
package stubs.sslsign;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ConnectProxy {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.getInteger("proxy.port", 3128), 50,
				InetAddress.getByName("127.0.0.1"));
		System.out.println("READY " + server.getLocalPort());
		System.out.flush();
		while (true) {
			Socket client = server.accept();
			new Thread(() -> tunnel(client)).start();
		}
	}

	private static void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			String request = readLine(in);
			while (readLine(in).length() > 0) {
			}
			String[] parts = request.split(" ");
			if (parts.length < 2 || !parts[0].equals("CONNECT")) {
				out.write("HTTP/1.0 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			int colon = parts[1].lastIndexOf(':');
			Socket target;
			try {
				target = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)));
			} catch (IOException | RuntimeException e) {
				out.write("HTTP/1.0 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			try (Socket t = target) {
				out.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				Thread back = new Thread(() -> copy(t, c));
				back.start();
				copy(c, t);
				back.join();
			}
		} catch (Exception e) {
			System.err.println("connect-proxy: " + e);
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}
}
