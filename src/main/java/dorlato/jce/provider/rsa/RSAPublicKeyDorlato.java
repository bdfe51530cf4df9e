/*
 * Holds an RSA public key's modulus and public exponent, given directly or decoded from a PKCS#1
 * RSAPublicKey encoding. The fields are final and set once in either constructor. getEncoded
 * rebuilds the PKCS#1 encoding from them on each call.
 */
package dorlato.jce.provider.rsa;

import dorlato.asn1.entity.ASN1Integer;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

final public class RSAPublicKeyDorlato
implements RSAPublicKey
{
  private static final long serialVersionUID = 1001L;

  private final BigInteger n;
  private final BigInteger e;

  public RSAPublicKeyDorlato(BigInteger n, BigInteger e) 
  {
    this.n = n;
    this.e = e;
  }

  /**
   * The decoded members' values are cast to BigInteger, so a member of any other type fails here
   * with ClassCastException.
   */
  public RSAPublicKeyDorlato(byte[] encoded) 
  {
    dorlato.asn1.pkcs.pkcs1.RSAPublicKey rsaPubkey 
      = new dorlato.asn1.pkcs.pkcs1.RSAPublicKey("rpubk");

    rsaPubkey.decode(encoded);
    n = (BigInteger) rsaPubkey.getmodulus().getValue();
    e = (BigInteger) rsaPubkey.getpublicExponent().getValue();
  }

  ////// implements java.security.interfaces.RSAPublicKey
  public BigInteger getModulus()        { return n; }
  public BigInteger getPublicExponent() { return e; }

  public String getAlgorithm(){
    return "RSA";
  }

  public String getFormat(){
    return "Dorlato";
  }

  /**
   * Any exception while building or encoding is replaced by a RuntimeException with no cause
   * attached.
   */
  public byte[] getEncoded(){
    try {
      dorlato.asn1.pkcs.pkcs1.RSAPublicKey rsaPubkey
        = new dorlato.asn1.pkcs.pkcs1.RSAPublicKey("rpubk");
      rsaPubkey.setmodulus(new ASN1Integer("n", this.n));
      rsaPubkey.setpublicExponent(new ASN1Integer("e", this.e));

      return rsaPubkey.getEncoded();
    } catch (Exception e) {
      throw new RuntimeException("PANIC");
    }
  }
}
