/*
 * Opens a TLS connection to the host of an https URL, sends one HTTP/1.0 GET and returns the
 * reply's Location header value. Optional "se" and "tbs" query values are URL-decoded and then
 * Base64-decoded. The session id goes onto the provider's socket before the handshake, and the tbs
 * bytes go to the shared BtwCertManager. After the handshake, the manager's R value and the P7
 * data built from tbs form the request path.
 */
package dorlato.sslsign;

import dorlato.jsse.provider.BtwCertManager;
import dorlato.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SignManager {

	/**
	 * Uses a 10000 ms read timeout.
	 */
	public static String sslSign(String url) throws Exception{

		return sslSign(url,10000);
	}

	public static String sslSign(String url, int timeout) throws Exception {

		String afterSignUrl = null;
		String _url = url.trim();
		// Starting the search after the scheme skips its slashes; with no later slash, idx1 is -1
		// and substring throws.
		int idx1 = _url.indexOf("/", "https://".length());
		String host = _url.substring("https://".length(), idx1);
		int port = 443;
		int idx2 = host.indexOf(":");
		if ( idx2 > 0 ) {
			// Briefly holds the index just past ':' so the port digits can be cut out.
			port = idx2 + 1;
			String port_str = host.substring(port);
			port = Integer.parseInt(port_str);
			host = host.substring(0, idx2);
		}

		byte[] sslSessionId = null;
		byte[] tbsData = null;


		BtwCertManager certMgr = BtwCertManager.getInstance();

		int qs_idx = _url.indexOf("?");
		if ( qs_idx > 0 ) {
			String query = _url.substring(qs_idx + 1);

			String _qs1;
			int se_idx1;
			int se_idx2;

			se_idx1 = query.indexOf("se=");
			if ( se_idx1 != -1 ) {
				// A value ends at the next '&' or at the end of the query.
				se_idx2 = query.indexOf("&", se_idx1 + 3); // skip past "se="
				if ( se_idx2 < 0 ) {
					_qs1 = query.substring(se_idx1 + 3);
				} else {
					_qs1 = query.substring(se_idx1 + 3, se_idx2);
				}
				sslSessionId = Base64.decode(URLDecoder.decode(_qs1,"UTF-8"));
			}

			se_idx1 = query.indexOf("tbs=");
			if ( se_idx1 != -1 ) {
				se_idx2 = query.indexOf("&", se_idx1 + 4); // skip past "tbs="
				if ( se_idx2 < 0 ) {
					_qs1  = query.substring(se_idx1 + 4);
				} else {
					_qs1 = query.substring(se_idx1 + 4, se_idx2);
				}
				if ( _qs1 != null ) {
					tbsData = Base64.decode(URLDecoder.decode(_qs1,"UTF-8"));
					// Stored before the handshake, so the provider's cert manager has it while the
					// connection is set up.
					certMgr.setTbsData(tbsData);
				}
			} else {
				_qs1 = null;
				tbsData = null;
			}
		}

		Class<?> prov_class = Class.forName("dorlato.jsse.provider.DorlatoJSSE");
		Provider sun_jsse = (Provider)prov_class.newInstance();
		// Position 1 makes this provider the most preferred one.
		Security.insertProviderAt(sun_jsse, 1);

		Security.getProviders();

		SSLContext sslContext = SSLContext.getInstance("TLSv1", "DorlatoJSSE");
		sslContext.init(null, null, null);

		SSLSocketFactory sslsocketfactory = (SSLSocketFactory)sslContext.getSocketFactory();

		String[] suites = {
				"TLS_RSA_WITH_3DES_EDE_CBC_SHA",
				"TLS_RSA_WITH_AES_128_CBC_SHA",
				"TLS_RSA_WITH_AES_256_CBC_SHA"
		};

		SSLSocket sslsocket = (SSLSocket)sslsocketfactory.createSocket(
				host, port);
		sslsocket.setSoTimeout(timeout);
		sslsocket.setEnabledCipherSuites( suites );

		if ( sslSessionId != null ) {
			((dorlato.jsse.provider.SSLSocket)sslsocket).setSSLSignSessionId(sslSessionId);
		}

		sslsocket.startHandshake();

		sslsocket.getSession();

		OutputStream os = new BufferedOutputStream(sslsocket.getOutputStream());
		BufferedReader reader = new BufferedReader(new InputStreamReader(sslsocket.getInputStream()));

		String req;
		// When R is null, only the root path is requested and no P7 is sent.
		byte[] randomData = certMgr.getR();
		String req2;
		req = "GET / HTTP/1.0\r\n\r\n";
		if ( randomData != null ) {
			req2 = "GET /R=" + URLEncoder.encode(Base64.encode(randomData));
			if ( tbsData != null ) {
				req2 += "&P7=" + URLEncoder.encode(Base64.encode(certMgr.generateP7Data(tbsData)));
			}
			req = req2 + " HTTP/1.0\r\n\r\n";
		}

		os.write(req.getBytes());
		os.flush();

		String line;

		// Reads until the server closes the stream; if several Location lines arrive, the last one
		// is returned.
		while ( true ) {
			line = reader.readLine();
			if ( line == null ) {
				break;
			}
			if ( line.startsWith("Location: ") ) {
				afterSignUrl = line.substring("Location: ".length());
			} else if ( line.startsWith("SSLSIGN-TBS: ") ) {
				String tbs = line.substring("SSLSIGN-TBS: ".length());
			}
		}
		sslsocket.close();

		return afterSignUrl;
	}

}
