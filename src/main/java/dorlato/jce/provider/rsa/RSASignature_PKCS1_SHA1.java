/*
 * Ties the parent PKCS#1 signature class to SHA-1. The constructor passes that digest name up, and
 * getAlgorithmEncoding returns a fixed prefix held in one shared static array.
 */
package dorlato.jce.provider.rsa;

/**
 * This is an implementation of PKCS#1 signatures that use the digest
 * algorithm.
 */


public class RSASignature_PKCS1_SHA1 extends RSASignature_PKCS1  {
    private static final byte [] SHA1_ASN_DATA = new byte [] {
        0x30, 0x21, 0x30, 0x09,
        0x06, 0x05, 0x2b, 0x0e,
        0x03, 0x02, 0x1a, 0x05,
        0x00, 0x04, 0x14};

  public RSASignature_PKCS1_SHA1() {
    super("SHA-1");
  }

  protected byte[] getAlgorithmEncoding() {
    return SHA1_ASN_DATA;
  }
}
