/*
 * Stand-in for the crypto accelerator that dorlato.acc (Parser, the socket pools) talks to.
 * Listens on 127.0.0.1, ports `port` .. `port`+`ports`-1 (SocketManager moves to the next port
 * for each new socket), and answers each request frame over the same connection:
 *   request  L | length | opcode | header1 | header2 | elements (each L | length | bytes)
 *   reply    L | length | status (0 ok, 1 failure) | result
 * It does the real operation with the keys in its settings file, through the JDK (RSA, AES) and
 * BouncyCastle (SEED):
 *   rsa.<slot>  = base64 PKCS#8 DER RSA private key      seed.<slot> / aes.<slot> = hex key
 * Frames: header1 is the key slot. RSA_SIGN signs the given bytes as they are (PKCS#1 v1.5 type 1,
 * e.g. over a DigestInfo), RSA_SIGN_SHA1 signs SHA1withRSA; RSA_VERIFY(_SHA1) and
 * RSA_PUBLIC_ENCRYPT carry no header and take the X.509 public key as their first element
 * (then data, signature / data); RSA_PRIVATE_DECRYPT takes the cipher text. SEED and AES: header2
 * is the mode (0 ECB, 1 CBC with the IV as second element); the *_update opcodes work on whole
 * blocks without padding, the others pad with PKCS#5. A bad signature or any wrong input gets
 * status 1.
 * Start: java -cp <classes and bcprov> stubs.accelerator.Accelerator accelerator.properties
 */
package stubs.accelerator;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.security.spec.*;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Accelerator {
	private static final Provider BC = new BouncyCastleProvider();
	private final Properties conf;
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();

	/** Binds every port of the range (a BindException if one is taken); start() serves them. */
	public Accelerator(Properties conf) throws IOException {
		this.conf = conf;
		int port = Integer.parseInt(conf.getProperty("port"));
		int n = Integer.parseInt(conf.getProperty("ports", "1"));
		try {
			for (int i = 0; i < n; i++)
				servers.add(new ServerSocket(port + i, 50, InetAddress.getLoopbackAddress()));
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		Properties conf = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			conf.load(in);
		}
		Accelerator acc = new Accelerator(conf);
		acc.start();
		System.out.println("accelerator on 127.0.0.1:" + conf.getProperty("port") + " +" + acc.servers.size() + " ports");
		Thread.currentThread().join();
	}

	public void start() {
		for (final ServerSocket ss : servers)
			daemon(() -> {
				try {
					while (true) {
						final Socket s = ss.accept();
						daemon(() -> serve(s));
					}
				} catch (IOException closed) {
				}
			});
	}

	public void close() {
		for (ServerSocket ss : servers)
			try {
				ss.close();
			} catch (IOException e) {
			}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "accelerator");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			OutputStream out = sock.getOutputStream();
			byte[] req;
			while ((req = readChunk(in)) != null) {
				byte[] reply;
				try {
					reply = concat(new byte[] { 0 }, answer(req));
				} catch (Exception e) {
					reply = new byte[] { 1 };
				}
				out.write(withLength(reply));
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	/** One L | length | bytes chunk; null at a clean end of stream. */
	private static byte[] readChunk(DataInputStream in) throws IOException {
		int l = in.read();
		if (l < 0)
			return null;
		if (l > 4)
			throw new IOException("length field " + l);
		byte[] len = new byte[l];
		in.readFully(len);
		byte[] data = new byte[new BigInteger(1, len).intValueExact()];
		in.readFully(data);
		return data;
	}

	private static byte[] withLength(byte[] data) {
		byte[] len = BigInteger.valueOf(data.length).toByteArray();
		if (len[0] == 0)
			len = Arrays.copyOfRange(len, 1, len.length);
		return concat(concat(new byte[] { (byte) len.length }, len), data);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private byte[] answer(byte[] req) throws Exception {
		int op = req[0] & 0xff;
		int headers = op >= 14 && op <= 19 ? 2 : op == 1 || op == 2 || op == 6 ? 1 : op >= 3 && op <= 5 ? 0 : -1;
		if (headers < 0)
			throw new IllegalArgumentException("opcode " + op);
		int h1 = headers > 0 ? req[1] & 0xff : 0, h2 = headers > 1 ? req[2] & 0xff : 0;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(req, 1 + headers, req.length - 1 - headers));
		List<byte[]> el = new ArrayList<byte[]>();
		for (byte[] e; (e = readChunk(in)) != null;)
			el.add(e);
		switch (op) {
		case 1:
		case 2: {
			Signature sig = Signature.getInstance(op == 1 ? "NONEwithRSA" : "SHA1withRSA");
			sig.initSign(rsaKey(h1));
			sig.update(el.get(0));
			return sig.sign();
		}
		case 3:
		case 4: {
			Signature sig = Signature.getInstance(op == 3 ? "NONEwithRSA" : "SHA1withRSA");
			sig.initVerify(publicKey(el.get(0)));
			sig.update(el.get(1));
			if (!sig.verify(el.get(2)))
				throw new SignatureException("bad signature");
			return new byte[0];
		}
		case 5:
		case 6: {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			if (op == 5)
				c.init(Cipher.ENCRYPT_MODE, publicKey(el.get(0)));
			else
				c.init(Cipher.DECRYPT_MODE, rsaKey(h1));
			return c.doFinal(el.get(op == 5 ? 1 : 0));
		}
		default: {
			String alg = op >= 18 ? "AES" : "SEED";
			String key = conf.getProperty(alg.toLowerCase() + "." + h1);
			if (key == null || h2 > 1)
				throw new InvalidKeyException(alg + " slot " + h1 + " mode " + h2);
			String name = alg + (h2 == 0 ? "/ECB/" : "/CBC/") + (op < 16 ? "NoPadding" : "PKCS5Padding");
			Cipher c = alg.equals("AES") ? Cipher.getInstance(name) : Cipher.getInstance(name, BC);
			int mode = op % 2 == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			SecretKeySpec k = new SecretKeySpec(hex(key.trim()), alg);
			if (h2 == 0)
				c.init(mode, k);
			else
				c.init(mode, k, new IvParameterSpec(el.get(1)));
			return c.doFinal(el.get(0));
		}
		}
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private PrivateKey rsaKey(int slot) throws GeneralSecurityException {
		String b64 = conf.getProperty("rsa." + slot);
		if (b64 == null)
			throw new InvalidKeyException("no RSA key in slot " + slot);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.trim())));
	}

	private static PublicKey publicKey(byte[] der) throws GeneralSecurityException {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}
}
