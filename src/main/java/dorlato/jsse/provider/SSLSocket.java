/*
 * Runs the client side of a TLS 1.0 connection over a socket it opened itself or one it wraps. The
 * first call to startHandshake builds a RecordInput and a RecordOutputStream on the raw streams
 * and runs handshake; getInputStream, getOutputStream and getSession make this call too. handshake
 * sends and receives messages in protocol order and keeps every one in handshakeMessages for the
 * verify hashes. It then derives keys with prf and installs them as pending state in both record
 * layers. Only after that are appInput and the record output handed out; any handshake failure
 * sends a fatal alert, closes the connection and leaves the socket unusable.
 */
package dorlato.jsse.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.auth.x500.X500Principal;

/**
 * The TLS 1.0 client socket (RFC 2246): full handshake with RSA key exchange, the client
 * certificate and CertificateVerify when the server asks, then records with MAC-then-encrypt.
 * For SSL sign, setSSLSignSessionId sets the session id that the ClientHello proposes, and the
 * ClientHello random carries SHA-1 of the tbs that BtwCertManager holds (SSLSignRandom).
 */
public class SSLSocket extends javax.net.ssl.SSLSocket {

	static final String PROTOCOL = "TLSv1";

	private static final int ALERT_HANDSHAKE_FAILURE = 40;
	private static final int ALERT_BAD_CERTIFICATE = 42;
	private static final int ALERT_UNEXPECTED_MESSAGE = 10;
	private static final int ALERT_BAD_RECORD_MAC = 20;

	private final Context context;

	/** the connection the records go over: this socket itself or the one it is layered on */
	private final Socket base;

	/**
	 * When base is a wrapped socket, decides whether closing this socket closes base too.
	 */
	private final boolean autoClose;

	private final String host;

	private final int port;

	private CipherSuite[] enabledSuites = CipherSuite.SUPPORTED;

	/**
	 * When set, it is proposed as the ClientHello session id; together with tbs data from
	 * BtwCertManager it also selects the SSLSignRandom form of the client random.
	 */
	private byte[] sslSignSessionId;

	private RecordInput recordInput;

	private RecordOutputStream recordOutput;

	private InputStream appInput;

	/**
	 * Every handshake message sent or received, encoded and in order; send and receive are the
	 * only writers, and the MD5 and SHA-1 hashes over it feed CertificateVerify and both Finished
	 * messages.
	 */
	private final ByteArrayOutputStream handshakeMessages = new ByteArrayOutputStream();

	private final List<HandshakeCompletedListener> listeners = new ArrayList<HandshakeCompletedListener>();

	private Session session;

	/**
	 * Set by fail, so every later startHandshake throws instead of trying again.
	 */
	private boolean handshakeFailed;

	private boolean closed;

	SSLSocket(Context context, String host, int port) throws IOException {
		super(host, port);
		this.context = context;
		this.base = this;
		this.autoClose = true;
		this.host = host;
		this.port = port;
	}

	SSLSocket(Context context, Socket s, String host, int port, boolean autoClose) {
		this.context = context;
		this.base = s;
		this.autoClose = autoClose;
		this.host = host;
		this.port = port;
	}

	/** the session id the ClientHello proposes (the sign server's "se" value) */
	public void setSSLSignSessionId(byte[] sessionId) {
		this.sslSignSessionId = sessionId;
	}

	private InputStream rawInput() throws IOException {
		// Uses the superclass streams when this socket made the connection, otherwise the wrapped
		// socket's streams.
		return base == this ? super.getInputStream() : base.getInputStream();
	}

	private OutputStream rawOutput() throws IOException {
		return base == this ? super.getOutputStream() : base.getOutputStream();
	}

	public synchronized void startHandshake() throws IOException {
		// Once a session exists, later calls return at once; a failed or closed socket never
		// retries.
		if (session != null)
			return;
		if (handshakeFailed || closed)
			throw new SSLException("connection closed");
		recordInput = new RecordInput(rawInput());
		recordOutput = new RecordOutputStream(rawOutput());
		try {
			handshake();
		} catch (IOException e) {
			// Every failure sends one fatal alert and closes before rethrowing as
			// SSLHandshakeException: a MAC failure reports bad_record_mac, other I/O errors report
			// handshake_failure.
			fail(e instanceof MacException ? ALERT_BAD_RECORD_MAC : ALERT_HANDSHAKE_FAILURE);
			if (e instanceof SSLHandshakeException)
				throw e;
			throw (SSLHandshakeException) new SSLHandshakeException(String.valueOf(e.getMessage())).initCause(e);
		} catch (CertificateException e) {
			// Certificate parsing or trust errors report bad_certificate.
			fail(ALERT_BAD_CERTIFICATE);
			throw (SSLHandshakeException) new SSLHandshakeException(e.getMessage()).initCause(e);
		} catch (GeneralSecurityException e) {
			fail(ALERT_HANDSHAKE_FAILURE);
			throw (SSLHandshakeException) new SSLHandshakeException(e.toString()).initCause(e);
		}
		// appInput exists only after a successful handshake, which is why getInputStream starts
		// one first.
		appInput = new RecordInputStream(recordInput, ContentType.APPLICATION_DATA);
		final HandshakeCompletedEvent event = new HandshakeCompletedEvent(this, session);
		// Listeners are called on a copy of the list, so one may remove itself during its
		// callback.
		for (HandshakeCompletedListener l : new ArrayList<HandshakeCompletedListener>(listeners))
			l.handshakeCompleted(event);
	}

	/** sends a fatal alert unless the peer sent one, and closes */
	private void fail(int description) {
		handshakeFailed = true;
		// Errors while sending the alert or closing are dropped, so the caller sees the original
		// handshake failure.
		try {
			if (recordInput.getAlertReceived() < 0)
				sendAlert(2, description);
		} catch (IOException ignored) {
		}
		try {
			closeBase();
		} catch (IOException ignored) {
		}
	}

	private void sendAlert(int level, int description) throws IOException {
		recordOutput.writeRecord(ContentType.ALERT, new byte[] { (byte) level, (byte) description }, 0, 2);
	}

	private void handshake() throws IOException, GeneralSecurityException {
		final SecureRandom random = context.getSecureRandom();
		final boolean dev = DorlatoJSSE.DEBUG_SSLSocket_Handshake;
		final InputStream hsIn = new RecordInputStream(recordInput, ContentType.HANDSHAKE);

		// ClientHello
		final int now = (int) (System.currentTimeMillis() / 1000);
		final BtwCertManager certMgr = BtwCertManager.getInstance();
		final Random clientRandom;
		// The SSL sign form is used only when both a session id was set and tbs data is present;
		// the random part then shrinks to 8 bytes.
		if (sslSignSessionId != null && certMgr.getTbsData() != null) {
			// SSL sign: SHA-1 of the tbs after gmt_unix_time, then 8 random bytes
			final byte[] randomBytes = new byte[8];
			random.nextBytes(randomBytes);
			clientRandom = new SSLSignRandom(now, certMgr.getTbsData(), randomBytes);
		} else {
			final byte[] randomBytes = new byte[28];
			random.nextBytes(randomBytes);
			clientRandom = new Random(now, randomBytes);
		}
		// Without a sign session id an empty id is sent with length byte 0, asking for a new
		// session.
		final byte[] proposedId = sslSignSessionId != null ? sslSignSessionId : new byte[0];
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Client version 3.1, which is TLS 1.0.
		body.write(3);
		body.write(1);
		clientRandom.write(body);
		body.write(proposedId.length);
		body.write(proposedId);
		// The suite list length counts bytes, two per suite id, so three enabled suites give 6.
		writeShort(body, enabledSuites.length * 2);
		for (int i = 0; i < enabledSuites.length; i++)
			writeShort(body, enabledSuites[i].getId());
		body.write(1);
		body.write(CompressionMethod.NULL.getEncoded());
		send(new Handshake(Handshake.CLIENT_HELLO, new Handshake.Bytes(body.toByteArray())));
		if (dev)
			Trace.logTrace("SSLSocket.handshake", "ClientHello " + clientRandom);

		// ServerHello
		Handshake m = receive(hsIn, Handshake.SERVER_HELLO);
		DataInputStream d = m.getBodyInput();
		final int major = d.readUnsignedByte();
		final int minor = d.readUnsignedByte();
		// Only 3.1 is accepted; any other version the server picks ends the handshake.
		if (major != 3 || minor != 1)
			throw new SSLHandshakeException("server chose version " + major + '.' + minor);
		final byte[] serverRandom = new byte[32];
		d.readFully(serverRandom);
		// The session id has a one-byte length, so at most 255 bytes.
		final byte[] sessionId = new byte[d.readUnsignedByte()];
		d.readFully(sessionId);
		final CipherSuite suite = CipherSuite.forId(d.readUnsignedShort());
		// The server may only pick a suite this socket offered; an unknown id gives null and fails
		// the same way.
		if (suite == null || !isEnabled(suite))
			throw new SSLHandshakeException("server chose a cipher suite not offered");
		if (CompressionMethod.read(d) != CompressionMethod.NULL)
			throw new SSLHandshakeException("server chose a compression method not offered");
		if (dev)
			Trace.logTrace("SSLSocket.handshake", "ServerHello " + suite + " session " + Util.toHexString(sessionId, ':'));

		// server Certificate, checked by the trust manager
		m = receive(hsIn, Handshake.CERTIFICATE);
		final X509Certificate[] peerCerts = readCertificates(m.getBodyInput());
		if (peerCerts.length == 0)
			throw new SSLHandshakeException("server sent no certificate");
		// The trust manager throws CertificateException on rejection, which startHandshake turns
		// into a bad_certificate alert.
		context.getTrustManager().checkServerTrusted(peerCerts, suite.getKeyExchange());

		// CertificateRequest (optional) and ServerHelloDone
		m = receive(hsIn, -1);
		X509Certificate[] localCerts = null;
		PrivateKey localKey = null;
		final boolean certRequested = m.getType() == Handshake.CERTIFICATE_REQUEST;
		if (certRequested) {
			d = m.getBodyInput();
			// The requested certificate types are skipped; only the issuer names are used to
			// choose a key.
			d.skipBytes(d.readUnsignedByte()); // certificate_types
			final List<Principal> issuers = new ArrayList<Principal>();
			// Walks the 2-byte total of distinguished names, each with its own 2-byte length: a
			// total of 40 holding one 38-byte name runs once, since 40 - (2 + 38) is 0.
			for (int left = d.readUnsignedShort(); left > 0;) {
				final byte[] dn = new byte[d.readUnsignedShort()];
				d.readFully(dn);
				issuers.add(new X500Principal(dn));
				left -= 2 + dn.length;
			}
			final Object[] chosen = context.chooseClientKey(issuers.toArray(new Principal[0]), this);
			localCerts = (X509Certificate[]) chosen[0];
			localKey = (PrivateKey) chosen[1];
			// A chain without a key, or a key without a chain, counts as no client credentials.
			if (localCerts == null || localKey == null) {
				localCerts = null;
				localKey = null;
			}
			m = receive(hsIn, -1);
		}
		// After an optional CertificateRequest only ServerHelloDone may follow.
		if (m.getType() != Handshake.SERVER_HELLO_DONE)
			throw new SSLHandshakeException("unexpected handshake message " + m.getType());

		// client Certificate
		if (certRequested) {
			// A requested Certificate message is always sent, even with an empty list when no key
			// was chosen.
			body = new ByteArrayOutputStream();
			final ByteArrayOutputStream list = new ByteArrayOutputStream();
			// Encoding stops at the first null entry in the chain.
			for (int i = 0; localCerts != null && i < localCerts.length && localCerts[i] != null; i++) {
				final byte[] c = localCerts[i].getEncoded();
				writeUint24(list, c.length);
				list.write(c);
			}
			writeUint24(body, list.size());
			list.writeTo(body);
			send(new Handshake(Handshake.CERTIFICATE, new Handshake.Bytes(body.toByteArray())));
		}

		// ClientKeyExchange: the pre-master secret encrypted to the server's RSA key
		final byte[] preMaster = new byte[48];
		random.nextBytes(preMaster);
		preMaster[0] = 3;
		preMaster[1] = 1;
		final Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, peerCerts[0].getPublicKey(), random);
		// RSA with PKCS#1 padding to the key in the server's first certificate, sent with a 2-byte
		// length.
		final byte[] encrypted = rsa.doFinal(preMaster);
		body = new ByteArrayOutputStream();
		writeShort(body, encrypted.length);
		body.write(encrypted);
		send(new Handshake(Handshake.CLIENT_KEY_EXCHANGE, new Handshake.Bytes(body.toByteArray())));

		// CertificateVerify: RSA over MD5 + SHA-1 of the messages so far
		if (localKey != null) {
			// Signs the raw 36 bytes of MD5 and SHA-1 with NONEwithRSA. The hash runs before this
			// message is sent, so it covers everything up to ClientKeyExchange.
			final java.security.Signature signer = java.security.Signature.getInstance("NONEwithRSA");
			signer.initSign(localKey, random);
			signer.update(handshakeHashes());
			send(new Handshake(Handshake.CERTIFICATE_VERIFY,
				new CertificateVerify(signer.sign(), suite.getKeyExchange())));
		}

		// keys
		final byte[] clientRandomBytes = clientRandom.getEncoded();
		// Master secret uses client random then server random; key expansion below takes them in
		// the opposite order.
		final byte[] masterSecret = prf(preMaster, "master secret", concat(clientRandomBytes, serverRandom), 48);
		final int keyLength = suite.getKeyLength();
		final int ivLength = suite.getBlockLength();
		final int macLength = CipherSuite.MAC_LENGTH;
		// With a MAC length of 20, a key length of 16 and a block length of 16, this is 2 * 52 =
		// 104 bytes.
		final byte[] keyBlock = prf(masterSecret, "key expansion", concat(serverRandom, clientRandomBytes),
			2 * (macLength + keyLength + ivLength));
		// Slices the key block in order: client MAC, server MAC, client key, server key, client
		// IV, server IV; each off += moves past the previous slice.
		int off = 0;
		final byte[] clientMac = part(keyBlock, off, macLength);
		final byte[] serverMac = part(keyBlock, off += macLength, macLength);
		final byte[] clientKey = part(keyBlock, off += macLength, keyLength);
		final byte[] serverKey = part(keyBlock, off += keyLength, keyLength);
		final byte[] clientIv = part(keyBlock, off += keyLength, ivLength);
		final byte[] serverIv = part(keyBlock, off += ivLength, ivLength);
		recordOutput.setPendingState(suite.getCipher(Cipher.ENCRYPT_MODE, clientKey, clientIv),
			RecordOutputStream.newMac(clientMac), ivLength);
		recordInput.setPendingState(suite.getCipher(Cipher.DECRYPT_MODE, serverKey, serverIv),
			RecordOutputStream.newMac(serverMac));

		// ChangeCipherSpec and Finished
		recordOutput.changeCipherSpec();
		send(new Handshake(Handshake.FINISHED,
			new Handshake.Bytes(prf(masterSecret, "client finished", handshakeHashes(), 12))));
		// Computed after the client Finished went into handshakeMessages and before the server
		// Finished is read, so the hash covers exactly what the server hashes.
		final byte[] expected = prf(masterSecret, "server finished", handshakeHashes(), 12);

		m = receive(hsIn, Handshake.FINISHED);
		// A Finished that arrived before the server's ChangeCipherSpec was not protected, so it is
		// refused.
		if (!recordInput.isCipherChanged())
			throw new SSLHandshakeException("Finished before change_cipher_spec");
		final byte[] verifyData = new byte[12];
		m.getBodyInput().readFully(verifyData);
		// Compares the 12 verify bytes with MessageDigest.isEqual.
		if (!MessageDigest.isEqual(expected, verifyData))
			throw new SSLHandshakeException("server Finished does not verify");
		if (dev)
			Trace.logTrace("SSLSocket.handshake", "handshake done");
		// The session exists only after the server Finished verifies; that also marks the
		// handshake as done.
		session = new Session(sessionId, suite, peerCerts, localCerts);
	}

	private boolean isEnabled(CipherSuite suite) {
		for (int i = 0; i < enabledSuites.length; i++)
			if (enabledSuites[i] == suite)
				return true;
		return false;
	}

	private void send(Handshake m) throws IOException {
		final byte[] b = m.getEncoded();
		handshakeMessages.write(b);
		recordOutput.writeRecord(ContentType.HANDSHAKE, b, 0, b.length);
	}

	/** reads the next handshake message; type -1 takes any */
	private Handshake receive(InputStream hsIn, int type) throws IOException {
		Handshake m;
		do {
			m = Handshake.read(hsIn);
		} while (m.getType() == Handshake.HELLO_REQUEST);
		if (type >= 0 && m.getType() != type)
			throw new SSLHandshakeException("unexpected handshake message " + m.getType() + ", expected " + type);
		handshakeMessages.write(m.getEncoded());
		return m;
	}

	private byte[] handshakeHashes() throws GeneralSecurityException {
		final byte[] all = handshakeMessages.toByteArray();
		return concat(MessageDigest.getInstance("MD5").digest(all), MessageDigest.getInstance("SHA-1").digest(all));
	}

	private static X509Certificate[] readCertificates(DataInputStream d) throws IOException, CertificateException {
		final CertificateFactory cf = CertificateFactory.getInstance("X.509");
		final List<X509Certificate> certs = new ArrayList<X509Certificate>();
		// A 24-bit total length holds entries that each have their own 24-bit length: a total of
		// 1003 with one 1000-byte certificate reads once, since 1003 - 1003 is 0.
		for (int left = (d.readUnsignedByte() << 16) | d.readUnsignedShort(); left > 0;) {
			final byte[] c = new byte[(d.readUnsignedByte() << 16) | d.readUnsignedShort()];
			d.readFully(c);
			certs.add((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(c)));
			left -= 3 + c.length;
		}
		return certs.toArray(new X509Certificate[0]);
	}

	/** the TLS 1.0 PRF (RFC 2246 5): P_MD5 over the first half of the secret XOR P_SHA1 over the second */
	static byte[] prf(byte[] secret, String label, byte[] seed, int length) throws GeneralSecurityException {
		// Splits the secret into two halves that overlap by one byte when its length is odd: for 5
		// bytes, half is 3, s1 is bytes 0..2 and s2 is bytes 2..4.
		final int half = (secret.length + 1) / 2;
		final byte[] s1 = part(secret, 0, half);
		final byte[] s2 = part(secret, secret.length - half, half);
		// The label is hashed as ASCII bytes in front of the seed.
		final byte[] labelSeed = concat(label.getBytes(java.nio.charset.StandardCharsets.US_ASCII), seed);
		final byte[] md5 = pHash("HmacMD5", s1, labelSeed, length);
		final byte[] sha = pHash("HmacSHA1", s2, labelSeed, length);
		for (int i = 0; i < length; i++)
			md5[i] ^= sha[i];
		return md5;
	}

	private static byte[] pHash(String alg, byte[] secret, byte[] seed, int length) throws GeneralSecurityException {
		final Mac mac = Mac.getInstance(alg);
		mac.init(new javax.crypto.spec.SecretKeySpec(secret, alg));
		final byte[] out = new byte[length];
		byte[] a = seed;
		// P_hash chain: A(1) is the HMAC of the seed, each output block is HMAC(A(i) + seed), and
		// A(i+1) is the HMAC of A(i); the last block is cut to the length still needed.
		for (int off = 0; off < length;) {
			a = mac.doFinal(a);
			mac.update(a);
			final byte[] h = mac.doFinal(seed);
			final int n = Math.min(h.length, length - off);
			System.arraycopy(h, 0, out, off, n);
			off += n;
		}
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		final byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static byte[] part(byte[] b, int off, int len) {
		final byte[] p = new byte[len];
		System.arraycopy(b, off, p, 0, len);
		return p;
	}

	private static void writeShort(OutputStream out, int v) throws IOException {
		out.write((v >>> 8) & 0xFF);
		out.write(v & 0xFF);
	}

	private static void writeUint24(OutputStream out, int v) throws IOException {
		// Writes the high byte here; writeShort adds the low 16 bits.
		out.write((v >>> 16) & 0xFF);
		writeShort(out, v);
	}

	public InputStream getInputStream() throws IOException {
		startHandshake();
		return appInput;
	}

	public OutputStream getOutputStream() throws IOException {
		startHandshake();
		return recordOutput;
	}

	public synchronized void close() throws IOException {
		if (closed)
			return;
		closed = true;
		// close_notify, a warning-level alert, is sent only after a successful handshake; send
		// errors are ignored so closing always proceeds.
		if (session != null) {
			try {
				sendAlert(1, 0); // close_notify
			} catch (IOException ignored) {
			}
		}
		closeBase();
	}

	private void closeBase() throws IOException {
		// A wrapped socket is closed only when autoClose was given; the superclass socket is
		// closed in every case.
		if (base != this && autoClose)
			base.close();
		super.close();
	}

	public boolean isClosed() {
		return closed || super.isClosed();
	}

	public void setSoTimeout(int timeout) throws SocketException {
		if (base == this)
			super.setSoTimeout(timeout);
		else
			base.setSoTimeout(timeout);
	}

	public int getSoTimeout() throws SocketException {
		return base == this ? super.getSoTimeout() : base.getSoTimeout();
	}

	public boolean isConnected() {
		// base is null while Socket's constructor connects
		return base == null || base == this ? super.isConnected() : base.isConnected();
	}

	public SSLSession getSession() {
		try {
			startHandshake();
		} catch (IOException e) {
			// On handshake failure a placeholder session with no suite is returned; isValid
			// reports false and getCipherSuite reports SSL_NULL_WITH_NULL_NULL.
			return new Session(new byte[0], null, null, null);
		}
		return session;
	}

	public String[] getSupportedCipherSuites() {
		return names(CipherSuite.SUPPORTED);
	}

	public String[] getEnabledCipherSuites() {
		return names(enabledSuites);
	}

	/** enables the named suites this provider has; other names are passed over */
	public void setEnabledCipherSuites(String[] suites) {
		final List<CipherSuite> list = new ArrayList<CipherSuite>();
		for (int i = 0; i < suites.length; i++) {
			final CipherSuite s = CipherSuite.forName(suites[i]);
			if (s != null)
				list.add(s);
		}
		// Rejects a list with no known name, so enabledSuites is never empty.
		if (list.isEmpty())
			throw new IllegalArgumentException("no supported cipher suite enabled");
		enabledSuites = list.toArray(new CipherSuite[0]);
	}

	static String[] names(CipherSuite[] suites) {
		final String[] n = new String[suites.length];
		for (int i = 0; i < suites.length; i++)
			n[i] = suites[i].getName();
		return n;
	}

	public String[] getSupportedProtocols() {
		return new String[] { PROTOCOL };
	}

	public String[] getEnabledProtocols() {
		return new String[] { PROTOCOL };
	}

	public void setEnabledProtocols(String[] protocols) {
		// Accepts only TLSv1 names; an empty array is accepted and changes nothing.
		for (int i = 0; i < protocols.length; i++)
			if (!PROTOCOL.equals(protocols[i]))
				throw new IllegalArgumentException("unsupported protocol " + protocols[i]);
	}

	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		listeners.add(listener);
	}

	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		listeners.remove(listener);
	}

	public void setUseClientMode(boolean mode) {
		// Only client mode exists, so false is rejected and true changes nothing.
		if (!mode)
			throw new IllegalArgumentException("client mode only");
	}

	public boolean getUseClientMode() {
		return true;
	}

	public void setNeedClientAuth(boolean need) {
	}

	public boolean getNeedClientAuth() {
		return false;
	}

	public void setWantClientAuth(boolean want) {
	}

	public boolean getWantClientAuth() {
		return false;
	}

	public void setEnableSessionCreation(boolean flag) {
	}

	public boolean getEnableSessionCreation() {
		return true;
	}

	/** the session a handshake made; one per socket, not resumed */
	private final class Session implements SSLSession {
		private final byte[] id;
		private final CipherSuite suite;
		private final X509Certificate[] peerCerts;
		private final X509Certificate[] localCerts;
		/**
		 * Creation time is fixed when the session is built at the end of the handshake.
		 */
		private final long creationTime = System.currentTimeMillis();
		private final java.util.Map<String, Object> values = new java.util.HashMap<String, Object>();

		Session(byte[] id, CipherSuite suite, X509Certificate[] peerCerts, X509Certificate[] localCerts) {
			this.id = id;
			this.suite = suite;
			this.peerCerts = peerCerts;
			this.localCerts = localCerts;
		}

		public byte[] getId() {
			return id.clone();
		}

		public SSLSessionContext getSessionContext() {
			return null;
		}

		public long getCreationTime() {
			return creationTime;
		}

		public long getLastAccessedTime() {
			return creationTime;
		}

		public void invalidate() {
		}

		public boolean isValid() {
			// False only for the placeholder session from a failed getSession.
			return suite != null;
		}

		public void putValue(String name, Object value) {
			values.put(name, value);
		}

		public Object getValue(String name) {
			return values.get(name);
		}

		public void removeValue(String name) {
			values.remove(name);
		}

		public String[] getValueNames() {
			return values.keySet().toArray(new String[0]);
		}

		public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
			if (peerCerts == null)
				throw new SSLPeerUnverifiedException("peer not authenticated");
			return peerCerts.clone();
		}

		public Certificate[] getLocalCertificates() {
			return localCerts == null ? null : localCerts.clone();
		}

		public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
			if (peerCerts == null)
				throw new SSLPeerUnverifiedException("peer not authenticated");
			return peerCerts[0].getSubjectX500Principal();
		}

		public Principal getLocalPrincipal() {
			return localCerts == null ? null : localCerts[0].getSubjectX500Principal();
		}

		public String getCipherSuite() {
			return suite == null ? "SSL_NULL_WITH_NULL_NULL" : suite.getName();
		}

		public String getProtocol() {
			return PROTOCOL;
		}

		public String getPeerHost() {
			return host;
		}

		public int getPeerPort() {
			return port;
		}

		public int getPacketBufferSize() {
			// The 5 added bytes match the record header writeRecord sends.
			return RecordOutputStream.MAX_FRAGMENT + 2048 + 5;
		}

		public int getApplicationBufferSize() {
			return RecordOutputStream.MAX_FRAGMENT;
		}

		public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
			throw new UnsupportedOperationException();
		}
	}
}
