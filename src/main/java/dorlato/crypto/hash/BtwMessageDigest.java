/*
 * Wraps one dorlato.xcrypto.MessageDigest and forwards update and digest to it, so all digest
 * state lives in the wrapped object. Only code in this package, such as HashFactory, can create
 * one.
 */
package dorlato.crypto.hash;

import dorlato.xcrypto.MessageDigest;

/**
 * Message digest handed out by HashFactory; the work is done by dorlato.xcrypto.MessageDigest.
 */
public class BtwMessageDigest {
	private final MessageDigest md;

	BtwMessageDigest(MessageDigest md) {
		this.md = md;
	}

	public void update(byte[] input, int offset, int len) {
		md.update(input, offset, len);
	}

	public byte[] digest() {
		return md.digest();
	}
}
