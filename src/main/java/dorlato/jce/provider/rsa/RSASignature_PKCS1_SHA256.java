/*
 * Ties the parent PKCS#1 class to SHA-256. The constructor names the digest, and
 * getAlgorithmEncoding returns a fixed static byte prefix.
 */
package dorlato.jce.provider.rsa;

public class RSASignature_PKCS1_SHA256 extends RSASignature_PKCS1  {
    private static final byte [] SHA256_ASN_DATA = new byte [] {
    0x30, 0x31, 0x30, 0xD,
    0x06, 0x9, 0x60, (byte)0x86,
    0x48, 0x01, 0x65, 0x03,
    0x04, 0x02, 0x01, 0x05,
    0x00, 0x04, 0x20};


  public RSASignature_PKCS1_SHA256() {
    super("SHA-256");
  }

  protected byte[] getAlgorithmEncoding() {
    return SHA256_ASN_DATA;
  }
}
