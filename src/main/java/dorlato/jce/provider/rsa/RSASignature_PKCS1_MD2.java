/*
 * Selects MD2 for the PKCS#1 signature base class and supplies a fixed byte prefix for it through
 * getAlgorithmEncoding.
 */
package dorlato.jce.provider.rsa;

public class RSASignature_PKCS1_MD2 extends RSASignature_PKCS1
{
  private static final byte[] MD2_ASN_DATA =
  {
    (byte)0x30, (byte)0x20,
    (byte)0x30, (byte)0x0C,
    (byte)0x06, (byte)0x08,
    (byte)0x2A, (byte)0x86,
    (byte)0x48, (byte)0x86,
    (byte)0xF7, (byte)0x0D,
    (byte)0x02, (byte)0x02, 
    (byte)0x05, (byte)0x00,
    (byte)0x04, (byte)0x10
  };

  public RSASignature_PKCS1_MD2() {
    super("MD2");
  }
  /**
   * Returns the shared static array, not a copy.
   */
  protected byte[] getAlgorithmEncoding() { return MD2_ASN_DATA; }
}
