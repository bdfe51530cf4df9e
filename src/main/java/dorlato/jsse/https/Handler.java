/*
 * URL stream handler whose openConnection builds a new Connection for each URL passed in, so each
 * opened URL gets its own connection object.
 */
package dorlato.jsse.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * HTTPS协议的URL处理器
 * 
 */
public class Handler extends URLStreamHandler {

	/**
	 * 构造函数
	 * 
	 */
	public Handler() {
		super();
	}

	/*
	 * 以HTTPS协议打开URL连接
	 * 
	 * @see java.net.URLStreamHandler#openConnection(java.net.URL)
	 */
	protected URLConnection openConnection(URL url) throws IOException {
		return new Connection(url);
	}
}
