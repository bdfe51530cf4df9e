/*
 * Supplies G by mixing the 20-byte XVAL into the five state words and running five ARIA
 * encryptions, one 16-byte block per word position, then combining the ciphertext words into five
 * output words. The static helpers convert big-endian int arrays to and from bytes for key,
 * plaintext and ciphertext.
 */
package dorlato.jce.provider.prng;

import dorlato.xcrypto.Cipher;

import javax.crypto.spec.SecretKeySpec;

public class DSA_RNG_ARIA extends DSA_RNG {
	private static final long serialVersionUID = -4280686938946761907L;
	
	@Override
	protected int[] G(int h0, int h1, int h2, int h3, int h4,
			byte[] xk, @SuppressWarnings("unused") int offset) throws Exception {

		int[] t = new int[5];
		t[0] = h0;
		t[1] = h1;
		t[2] = h2;
		t[3] = h3;
		t[4] = h4;
		
		int[] c = new int[5];
		// Splits the first 20 bytes of xk into five big-endian words; offset is ignored.
		for (int i = 0, j = 0; i < 5; i++){
			c[i] = ((xk[j++] & 0xff) << 24) | ((xk[j++] & 0xff) << 16) |
			((xk[j++] & 0xff) << 8)  | ((xk[j++] & 0xff));
		}

		int[] x = new int[5];
		for (int i = 0; i < 5; i++)
			x[i] = t[i] ^ c[i];

		int[] y1 = new int[5];
		int[] y2 = new int[5];
		int[] y3 = new int[5];
		int[] y4 = new int[5];
		// For position i the key is the four c words other than c[i]; for i = 0 that is
		// c4,c3,c2,c1 with plaintext x0, x1^x3, x0^x2^x3, x0^x1^x2^x4.
		for (int i = 0; i < 5; i++) {
			int b1 = c[(i+4)%5];
			int b2 = c[(i+3)%5];
			int b3 = c[(i+2)%5];
			int b4 = c[(i+1)%5];
			
			int a1 = x[i];
			int a2 = x[(i+1)%5] ^ x[(i+3)%5];
			int a3 = x[i%5] ^ x[(i+2)%5] ^ x[(i+3)%5];
			int a4 = x[i%5] ^ x[(i+1)%5] ^ x[(i+2)%5] ^ x[(i+4)%5];
			
			byte[] K = intsToBytes(new int[]{b1, b2, b3, b4});
			byte[] A = intsToBytes(new int[]{a1, a2, a3, a4});
			
			SecretKeySpec sk = new SecretKeySpec(K, "ARIA");
			// A new cipher is created and keyed for each of the five encryptions.
			Cipher cipher = Cipher.getInstance("ARIA");
			cipher.init(Cipher.ENCRYPT_MODE, sk);
			int[] yi = bytesToInts(cipher.doFinal(A));
			
			y1[i] = yi[0];
			y2[i] = yi[1];
			y3[i] = yi[2];
			y4[i] = yi[3];
		}
		
		int[] z = new int[5];
		// Each output word draws on y1 to y4 at rotated positions, with y1, y2 and y3 each
		// entering twice at different offsets.
		for (int i = 0; i < 5; i++)
			z[i] = y1[i] ^ y2[(i+1)%5] ^ y3[(i+2)%5] ^ y4[(i+3)%5] ^ y3[(i+4)%5] ^ y2[i] ^ y1[(i+1)%5];

		return z;
	}

    static int [] bytesToInts (byte [] b) {
        // Length is b.length / 4, so bytes past a multiple of four are dropped.
        int [] a = new int [b.length / 4];
        for (int i = 0, j = 0; i < a.length; i++)
            a[i] = ((b[j++] & 0xff) << 24) | 
                    ((b[j++] & 0xff) << 16) | 
                    ((b[j++] & 0xff) << 8) | 
                    (b[j++] & 0xff);

        return a;
    }

    static byte [] intsToBytes (int [] a) {
        byte [] b = new byte [a.length * 4];
        for (int i = 0, j = 0; i < a.length; i++){
            b[j++] = (byte) (a[i] >>> 24);
            b[j++] = (byte) (a[i] >>> 16);
            b[j++] = (byte) (a[i] >>> 8);
            b[j++] = (byte) (a[i]);
        }

        return b;
    }
}
