/*
 * Registers this library's SSL context, key manager factory and trust manager factory classes as a
 * JCA security provider. It also sets global debug flags from a system property when the class
 * loads. The flags are public static fields read elsewhere, so they can also be switched at
 * runtime after initialization.
 */
package dorlato.jsse.provider;

import java.security.Provider;


public class DorlatoJSSE extends Provider {
	private static final long serialVersionUID = 80714L;
    public static final String VERSION = "1.1.3";
    
	public static final double VERSION_DOUBLE = 3.050112;
	public static boolean DEBUG_SSLSocket = false;
	public static boolean DEBUG_SSLSocket_Handshake = false;
	public static boolean DEBUG_SSLSocket_KeyExchange = false;
	public static boolean DEBUG_Handshake = false;

	public static boolean DEBUG_RecordInput = false;
	public static boolean DEBUG_RecordInput_record = false;

	public static boolean DEBUG_RecordOutputStream = false;
	public static boolean DEBUG_RecordOutputStream_record = false;

	public static boolean DEBUG_X509KeyManagerFactory = false;

	public static boolean DEBUG_X509TrustManagerFactory = false;

	public static boolean DEBUG_SecurityParameter = false;

	public static boolean DEBUG_X500DN = false;
	
	public static boolean DEBUG_URLConnection = false;

	public static boolean DEBUG_JAVAX = false;

	static {
		// The property is read once at class load; if it is absent or holds any value other than
		// true or url, every flag stays false.
		String s = System.getProperty("DorlaTo_Logging");

		if (s != null) {
			if (s.equalsIgnoreCase("true")) {
				DEBUG_SSLSocket = true;
				DEBUG_SSLSocket_Handshake = true;
				DEBUG_SSLSocket_KeyExchange = true;
				DEBUG_Handshake = true;

				DEBUG_RecordInput = true;
				DEBUG_RecordInput_record = true;

				DEBUG_RecordOutputStream = true;
				DEBUG_RecordOutputStream_record = true;

				DEBUG_X509KeyManagerFactory = true;

				DEBUG_X509TrustManagerFactory = true;

				DEBUG_SecurityParameter = true;

				DEBUG_X500DN = true;
				
				DEBUG_URLConnection = true;

				DEBUG_JAVAX = true;
			}
		}
		// The value url clears every flag except DEBUG_URLConnection. A value cannot equal both
		// true and url, so the two blocks never both apply.
		if (s != null) {
			if (s.equalsIgnoreCase("url")) {
				DEBUG_SSLSocket = false;
				DEBUG_SSLSocket_Handshake = false;
				DEBUG_SSLSocket_KeyExchange = false;
				DEBUG_Handshake = false;

				DEBUG_RecordInput = false;
				DEBUG_RecordInput_record = false;

				DEBUG_RecordOutputStream = false;
				DEBUG_RecordOutputStream_record = false;

				DEBUG_X509KeyManagerFactory = false;

				DEBUG_X509TrustManagerFactory = false;

				DEBUG_SecurityParameter = false;

				DEBUG_X500DN = false;

				DEBUG_URLConnection = true;
				
				DEBUG_JAVAX = false;
			}
		}
	}

	public DorlatoJSSE() {
		super ("DorlatoJSSE",
			   VERSION_DOUBLE,
			   "Implementing SSLv3, TLSv1 SSL Contexts; X.509 Key Manager Factories;" +
			   System.getProperty("line.separator") +
			   "X.509 and Trust Manager Factories.");

		// Each entry maps a service type and algorithm to an implementing class name. The
		// Alg.Alias entries make getInstance with SSL, SSLv3, TLS or TLSV1 return the same TLSv1
		// context.
		put("SSLContext.TLSv1", "dorlato.jsse.provider.Context");
		put("Alg.Alias.SSLContext.SSLv3", "TLSv1");
		put("Alg.Alias.SSLContext.SSL", "TLSv1");
		put("Alg.Alias.SSLContext.TLS", "TLSv1");
		put("Alg.Alias.SSLContext.TLSV1", "TLSv1");
		put("KeyManagerFactory.DorlatoX509",
			"dorlato.jsse.provider.X509KeyManagerFactory");
		// Lets KeyManagerFactory.getInstance accept BTWORKSX509 as a synonym for DorlatoX509; the
		// trust manager entries below follow the same pattern.
		put("Alg.Alias.KeyManagerFactory.BTWORKSX509", "DorlatoX509");
		put("Alg.Alias.KeyManagerFactory.DorlatoX509", "DorlatoX509");
		put("TrustManagerFactory.DorlatoX509",
			"dorlato.jsse.provider.X509TrustManagerFactory");
		put("Alg.Alias.TrustManagerFactory.BTWORKSX509", "DorlatoX509");
		put("Alg.Alias.TrustManagerFactory.DorlatoX509", "DorlatoX509");

	}
}
