/*
 * Builds SSL sockets that reach a server through an HTTP proxy. Each createSocket opens a plain
 * socket to the configured proxy and sends a CONNECT request, adding Basic proxy credentials when
 * the four-argument constructor was used. It checks that the proxy answers with status 200, then
 * layers an SSL socket from the default factory over that tunnel and completes the handshake
 * before returning it. Every createSocket overload funnels into the variant that takes a Socket,
 * and cipher suite queries go to the default factory.
 */
package dorlato.jsse.https;

import dorlato.util.Base64;
import dorlato.jsse.provider.DorlatoJSSE;
import dorlato.jsse.provider.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 用于通过HTTPS隧道（SSL封装HTTP协议代理）连接到代理服务器的SSL Socket工厂
 * 
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {
	/**
	 * When false, every Trace call in this class is skipped.
	 */
	final static boolean dev = DorlatoJSSE.DEBUG_URLConnection;
	
	private String tunnelHost; // HTTPS隧道代理的主机名
	private int tunnelPort; // HTTPS隧道代理的端口

	/**
	 * Default SSL factory; it runs TLS over the tunnel and answers cipher suite queries.
	 */
	private SSLSocketFactory dfactory; // SSL Socket工厂

	/**
	 * Set only by the credential constructor; it decides whether the CONNECT request carries a
	 * Proxy-authorization header.
	 */
	private boolean useAuth = false;
	private String tunnelUser = null;
	private String tunnelPassWd = null;

	/**
	 * 构造函数
	 * 
	 * @param proxyhost
	 *            HTTPS隧道代理的主机名
	 * @param proxyport
	 *            HTTPS隧道代理的端口
	 */
	public SSLTunnelSocketFactory(String proxyhost, int proxyport ) {
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory()", "INIT_COUNT");
			
		tunnelHost = proxyhost;
		tunnelPort = proxyport;
		// getDefault is declared to return SocketFactory, hence the cast.
		dfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory()", "contructor.." + "[Host:" + tunnelHost + "][port:" + tunnelPort +"]");
	}
	
	/**
	 * 构造函数
	 * 
	 * @param proxyhost
	 *            HTTPS隧道代理的主机名
	 * @param proxyport
	 *            HTTPS隧道代理的端口
	 * @param proxyuser
	 *            代理认证用户名
	 * @param proxypwd
	 *            代理认证密码
	 */
	public SSLTunnelSocketFactory(String proxyhost, int proxyport,String proxyuser,String proxypwd ) {
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory()", "INIT_COUNT");
		
		tunnelHost = proxyhost;
		tunnelPort = proxyport;
		tunnelUser = proxyuser;
		tunnelPassWd = proxypwd;
		useAuth = true;
		dfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory()", "contructor.." + "[Host:" + tunnelHost + "][port:" + tunnelPort +"]");
	}

	/*
	 * 创建SSL Soket
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int)
	 */
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		// autoClose is true, so closing the returned SSL socket also closes the tunnel socket.
		return createSocket(null, host, port, true);
	}

	/*
	 * 创建SSL Soket
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int,
	 *      java.net.InetAddress, int)
	 */
	public Socket createSocket(String host, int port,
			InetAddress clientHost, int clientPort) throws IOException,
			UnknownHostException {
		// The client address and port are not used; the tunnel socket's local end is chosen by the
		// system.
		return createSocket(null, host, port, true);
	}

	/*
	 * 创建SSL Soket
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress,
	 *      int)
	 */
	public Socket createSocket(InetAddress host, int port)
			throws IOException {
		// The host name, not the address, is sent in CONNECT and given to the SSL layer;
		// getHostName may need a reverse lookup.
		return createSocket(null, host.getHostName(), port, true);
	}

	/*
	 * 创建SSL Soket
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress,
	 *      int, java.net.InetAddress, int)
	 */
	public Socket createSocket(InetAddress address, int port,
			InetAddress clientAddress, int clientPort) throws IOException {
		return createSocket(null, address.getHostName(), port, true);
	}

	/*
	 * 创建SSL Soket
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int,
	 *      boolean)
	 */
	public Socket createSocket(Socket s,
			String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		// 与隧道代理服务器建立连接
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket","connect to tunnel host: " + tunnelHost + ":" + tunnelPort);
		// The socket argument s is not used; a new connection to the proxy is opened on each call.
		Socket tunnel = new Socket(tunnelHost, tunnelPort);
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket", "try to tunnelHandshake..");
		
		// 向代理发送CONNECT请求
		doTunnelHandshake(tunnel, host, port);
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket", "doing tunnelHandshake..");
		
		// 在隧道之上创建SSL Socket
		SSLSocket result = (SSLSocket) dfactory.createSocket(tunnel, host, port, autoClose);
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket", "tunnelHandshake ok");
		
		// 注册握手完成事件
		result.addHandshakeCompletedListener(new HandshakeCompletedListener() {
			// The listener only writes trace output; it does not change the socket.
			public void handshakeCompleted(HandshakeCompletedEvent event) {
				// 如果在开发模式，则调试
				if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket", "Handshake finished!");
				if (dev) Trace.logTrace ("SSLTunnelSocketFactory().createSocket", "CipherSuite:" + event.getCipherSuite() + "\t SessionId " + event.getSession() + "\t PeerHost " + event.getSession().getPeerHost());
			}
		});
		// Forcing the handshake here makes TLS failures surface from createSocket instead of on
		// first I/O.
		result.startHandshake();
		
		return result;
	}

	/**
	 * 做HTTPS隧道代理握手
	 * 
	 * @param sock
	 *            用于创建HTTPS隧道的Socket连接
	 * @param host
	 *            连接的服务器主机名地址
	 * @param port
	 *            连接的服务器端口
	 * @exception IOException
	 *                IO异常
	 */
	private void doTunnelHandshake (Socket sock, String host, int port)
    	throws IOException {
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "try to getOutputStream");
		
		OutputStream out = sock.getOutputStream();
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "getOutputStream ok");
		
		String msg;
		
		// 如果在开发模式，則debug
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "doTunnelHandshake useAuth :" + useAuth);
		
		// With credentials, user and password are joined by a colon, encoded with the platform
		// charset, then Base64 encoded for the Basic scheme. In both branches the request line
		// ends with a bare LF, and the last header ends with CRLF CRLF, which closes the header
		// block.
		if (useAuth)
		{
			String user_pass = tunnelUser + ":" + tunnelPassWd;
			StringBuffer porxyvalue = new StringBuffer ();
			porxyvalue.append (Base64.encode(user_pass.getBytes()));
			String enc_user_pass = "Proxy-authorization: Basic " + porxyvalue;
			
			// 向HTTP代理服务器发送连接建立请求，以建立HTTPS隧道
			msg = "CONNECT " + host + ":" + port
						+ " HTTP/1.0\n"
						+ "User-Agent: "
						+ "DorlatoJSSE/1.1.2"
						+ "\n"
						+ enc_user_pass
						+ "\r\n\r\n";
		}
		else
		{
		
			// 向HTTP代理服务器发送连接建立请求，以建立HTTPS隧道
			msg = "CONNECT " + host + ":" + port
						+ " HTTP/1.0\n"
						+ "User-Agent: "
						+ "DorlatoJSSE/1.1.2"
						+ "\r\n\r\n";
		}
		
		byte b[];
		try {
			// If the JVM does not know the charset name "ASCII7", the platform default charset is
			// used.
			b = msg.getBytes("ASCII7");
		} catch (UnsupportedEncodingException ignored) {
			b = msg.getBytes();
		}

		// 写入要连接的服务器地址
		out.write(b);
		// Flushing sends the whole request before the code blocks waiting for the reply.
		out.flush();

		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "write ok");
		
		// 用于存取代理服务器返回信息
		byte reply[] = new byte[200];
		// Only the first line of the reply is kept, in a 200-byte buffer; longer status lines are
		// cut at 200 bytes.
		int replyLen = 0;
		int newlinesSeen = 0;
		boolean headerDone = false;

		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "try to getInputStream");
		
		InputStream in = sock.getInputStream();
		
		// 如果在开发模式，则调试
		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "getInputStream ok");
		
		// Bytes are read one at a time, so nothing past the blank line is consumed and the TLS
		// handshake starts on a clean stream. CR is ignored, and any other byte resets the LF
		// count. For "HTTP/1.0 200 OK\r\n\r\n", the first LF ends the stored line and the second
		// LF ends the loop.
		while (newlinesSeen < 2) {
			int i = in.read();
			// A proxy that closes before the blank line makes the handshake fail here.
			if (i < 0) {
				throw new IOException("Unexpected EOF from proxy");
			}
			if (i == '\n') {
				headerDone = true;
				++newlinesSeen;
			} else if (i != '\r') {
				newlinesSeen = 0;
				if (!headerDone && replyLen < reply.length) {
					reply[replyLen++] = (byte) i;
				}
			}
		}

		// 处理代理服务器返回信息
		String replyStr;
		try {
			replyStr = new String(reply, 0, replyLen, "ASCII7");
		} catch (UnsupportedEncodingException ignored) {
			replyStr = new String(reply, 0, replyLen);
		}

		if (dev) Trace.logTrace ("SSLTunnelSocketFactory().doTunnelHandshake", "replyStr:" + replyStr);
		
		// 检查HTTP状态码是否为200
		String[] statusParts = replyStr.trim().split("\\s+");
		// The second whitespace-separated token must be exactly "200". For "HTTP/1.1 407 Proxy
		// Authentication Required" it is "407", so the call throws and the message quotes the
		// status line.
		if (statusParts.length < 2 || !"200".equals(statusParts[1])) {
			throw new IOException("Unable to tunnel through " + tunnelHost
					+ ":" + tunnelPort + ".  Proxy returns \"" + replyStr + "\"");
		}
	}

	/*
	 * 获取默认可使用的加密算法
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#getDefaultCipherSuites()
	 */
	public String[] getDefaultCipherSuites() {
		// The cipher suite lists come from the default factory, matching the sockets it creates.
		return dfactory.getDefaultCipherSuites();
	}

	/*
	 * 获取支持的加密算法
	 * 
	 * @see javax.net.ssl.SSLSocketFactory#getSupportedCipherSuites()
	 */
	public String[] getSupportedCipherSuites() {
		return dfactory.getSupportedCipherSuites();
	}
}
