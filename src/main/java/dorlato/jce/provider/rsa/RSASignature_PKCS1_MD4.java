/*
 * Ties the parent PKCS#1 signature class to MD4. The constructor passes the digest name up, and
 * getAlgorithmEncoding returns a fixed byte prefix held in one shared static array.
 */
package dorlato.jce.provider.rsa;

/**
 * This is an implementation of PKCS#1 signatures that use the digest
 * algorithm.
 */


public class RSASignature_PKCS1_MD4 extends RSASignature_PKCS1  {
    private static final byte [] MD4_ASN_DATA = new byte [] {
    0x30, 0x20, 0x30, 0x0c,
    0x06, 0x08, 0x2a, (byte)0x86,
    0x48, (byte)0x86, (byte)0xf7, 0x0d,
    0x02, 0x04, 0x05, 0x00,
    0x04, 0x10};

  public RSASignature_PKCS1_MD4() {
    super("MD4");
  }

  protected byte[] getAlgorithmEncoding() {
    return MD4_ASN_DATA;
  }
}
