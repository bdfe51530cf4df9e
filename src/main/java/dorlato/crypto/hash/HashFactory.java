/*
 * Maps the name "sha-160", in any letter case, to "SHA-1" and passes every other name unchanged to
 * MessageDigest.getInstance. The result is wrapped in a BtwMessageDigest, and an unknown name
 * fails in whatever way that getInstance fails.
 */
package dorlato.crypto.hash;

import dorlato.xcrypto.MessageDigest;

/**
 * Hands out BtwMessageDigest by name: "sha-160" is SHA-1; other names go to
 * dorlato.xcrypto.MessageDigest as they are.
 */
public final class HashFactory {
	private HashFactory() {
	}

	public static BtwMessageDigest getInstance(String algorithm) {
		String name = "sha-160".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm;
		return new BtwMessageDigest(MessageDigest.getInstance(name));
	}
}
