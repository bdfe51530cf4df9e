/*
 * Describes the three suites this code offers, all with RSA key exchange and a CBC cipher, and
 * looks them up by name or wire id. Each suite fixes the bulk cipher, the key length and the block
 * length, and HMAC-SHA1 is the record MAC for all of them. getCipher builds the JCE Cipher for one
 * direction of the record layer from a derived key and IV.
 */
package dorlato.jsse.provider;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TLS 1.0 cipher suites of this client (RFC 2246 A.5, RFC 3268): RSA key exchange, CBC bulk
 * cipher, HMAC-SHA1 record MAC.
 */
final class CipherSuite {

	/**
	 * Key and block lengths are in bytes: 24-byte DESede keys with 8-byte blocks.
	 */
	static final CipherSuite TLS_RSA_WITH_3DES_EDE_CBC_SHA =
		new CipherSuite("TLS_RSA_WITH_3DES_EDE_CBC_SHA", 0x000A, "DESede", 24, 8);
	static final CipherSuite TLS_RSA_WITH_AES_128_CBC_SHA =
		new CipherSuite("TLS_RSA_WITH_AES_128_CBC_SHA", 0x002F, "AES", 16, 16);
	static final CipherSuite TLS_RSA_WITH_AES_256_CBC_SHA =
		new CipherSuite("TLS_RSA_WITH_AES_256_CBC_SHA", 0x0035, "AES", 32, 16);

	/**
	 * forName and forId search only this array and return null for any suite not listed.
	 */
	static final CipherSuite[] SUPPORTED = {
		TLS_RSA_WITH_AES_128_CBC_SHA, TLS_RSA_WITH_AES_256_CBC_SHA, TLS_RSA_WITH_3DES_EDE_CBC_SHA
	};

	static final String MAC_ALGORITHM = "HmacSHA1";

	/**
	 * Length in bytes of an HMAC-SHA1 output.
	 */
	static final int MAC_LENGTH = 20;

	private final String name;

	private final int id;

	private final String cipherAlg;

	private final int keyLength;

	private final int blockLength;

	private CipherSuite(String name, int id, String cipherAlg, int keyLength, int blockLength) {
		this.name = name;
		this.id = id;
		this.cipherAlg = cipherAlg;
		this.keyLength = keyLength;
		this.blockLength = blockLength;
	}

	static CipherSuite forName(String name) {
		for (int i = 0; i < SUPPORTED.length; i++)
			if (SUPPORTED[i].name.equals(name))
				return SUPPORTED[i];
		return null;
	}

	static CipherSuite forId(int id) {
		for (int i = 0; i < SUPPORTED.length; i++)
			if (SUPPORTED[i].id == id)
				return SUPPORTED[i];
		return null;
	}

	String getName() {
		return name;
	}

	int getId() {
		return id;
	}

	/** the key exchange and signature algorithm: RSA for every suite here */
	String getKeyExchange() {
		return "RSA";
	}

	int getKeyLength() {
		return keyLength;
	}

	int getBlockLength() {
		return blockLength;
	}

	/** a CBC cipher without padding; TLS pads the records itself */
	Cipher getCipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		// With NoPadding every update must be a whole number of blocks; RecordInput checks this
		// before decrypting.
		final Cipher c = Cipher.getInstance(cipherAlg + "/CBC/NoPadding");
		c.init(mode, new SecretKeySpec(key, cipherAlg), new IvParameterSpec(iv));
		return c;
	}

	public String toString() {
		return name;
	}
}
