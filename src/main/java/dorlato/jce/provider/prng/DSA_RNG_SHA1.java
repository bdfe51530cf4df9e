/*
 * Implements G as one SHA-1 style compression: XVAL goes at the front of a zero-filled 64-byte
 * block, which is expanded to 80 words and run through four 20-step rounds from the five given
 * words, with the result added back to them.
 */
package dorlato.jce.provider.prng;

public class DSA_RNG_SHA1 extends DSA_RNG {

	private static final long serialVersionUID = -7007141096025899791L;

	/**
	 * Message schedule kept as a field and fully rewritten by each call.
	 */
	private int[] w = new int[80];

	@Override
	protected int[] G(int z0, int z1, int z2, int z3, int z4, byte[] xval, int offset1) throws Exception {
		byte[] in = new byte[64];
		// With the 20-byte xval that nextX supplies, the remaining 44 bytes stay zero.
		System.arraycopy(xval, 0, in, 0, xval.length);
		int A = z0;
		int B = z1;
		int C = z2;
		int D = z3;
		int E = z4;
		int T, r;
		int offset = offset1;

		// The top byte needs no mask because the 24-bit shift discards its sign-extended bits.
		for (r = 0; r < 16; r++)
			w[r] = (in[offset++] <<24) | ((in[offset++] & 0xff) << 16) |
			((in[offset++] & 0xff) << 8) | (in[offset++] & 0xff);

		// Each further word is the XOR of four earlier words, rotated left by one.
		for (r = 16; r < 80 ; r++) {
			T = w[r- 3] ^ w[r- 8] ^ w[r-14] ^ w[r-16];
			w[r] = (T <<1) | (T >>> 31);
		}

		for (r = 0; r < 20 ; r++) {
			T = ((A << 5) | (A >>> 27)) + ((B & C) | (~B & D)) + 
			E + w[r] + 0x5a827999;

			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = T;
		}

		for (r = 20; r < 40 ; r++) {
			T = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E + 
			w[r] + 0x6ed9eba1;

			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = T;
		}

		for (r = 40; r < 60 ; r++) {
			T = ((A << 5) | (A >>> 27)) + 
			((B & C) | (B & D) | (C & D)) + E + w[r] + 0x8f1bbcdc;

			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = T;
		}

		for (r = 60; r < 80 ; r++) {
			T = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E + 
			w[r] + 0xca62c1d6;

			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = T;
		}

		// Adds the starting words back in; the sums wrap modulo 2^32.
		return new int[] {z0+A, z1+B, z2+C, z3+D, z4+E};
	}
}
