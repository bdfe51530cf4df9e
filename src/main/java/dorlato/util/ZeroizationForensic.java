/*
 * Overwrites a byte array in place over seven rounds, each filling it with PRNG output, then one
 * repeated inverted byte, then PRNG output again.
 */
package dorlato.util;

import dorlato.xcrypto.PRNG;

public class ZeroizationForensic {
  public static void byteArrayZeroization(byte[] key) {
    
    final int keyLen = key.length;

    PRNG sRnd = PRNG.getPRNGInstance("DSA-RNG-SHA1");
    for(int j = 0; j < 7; j++) {
      sRnd.nextBytes(key);

      key[0] ^= 0xFFFFFFFF;
      for(int i = 0; i < keyLen; i++) key[i] = key[0];

      sRnd.nextBytes(key);
    }
  }
}
