/*
 * Keeps only the modulus n and private exponent d of an RSA key, set directly or parsed from a
 * PKCS#1 RSAPrivateKey encoding. Parsing decodes the full structure but stores only n, d and the
 * input bytes. getEncoded hands back those input bytes when present and otherwise writes n and d
 * with MPIOutputStream.
 */
package dorlato.jce.provider.rsa;

import dorlato.util.MPIOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

public final
class RSAPrivateKeyDorlato
implements RSAPrivateKey
{
  private static final long serialVersionUID = 1001L;

  private byte[] encodedValue;
  private BigInteger n;
  private BigInteger d;

  public RSAPrivateKeyDorlato(BigInteger n, BigInteger d) 
  {
    this.n = n;
    this.d = d;
  }

  public RSAPrivateKeyDorlato(InputStream input) 
  {
    byte[] encoded;

    try {
      encoded = input.readAllBytes();
    } catch (IOException e) {
      throw new RuntimeException("pkcs1 private-key load failed : " + e.toString());
    }

    parse(encoded);
  }

  public RSAPrivateKeyDorlato(byte[] encoded) 
  {
    parse(encoded);
  }

  /**
   * Reads all eight members so the decode is fully walked, but only n and d are stored in fields.
   */
  private void parse(byte[] encoded) 
  {
    BigInteger e, p, q, exp1, exp2, u;

    dorlato.asn1.pkcs.pkcs1.RSAPrivateKey rsaPrvkey 
      = new dorlato.asn1.pkcs.pkcs1.RSAPrivateKey("rprvk");
    rsaPrvkey.decode(encoded);
    n = (BigInteger) rsaPrvkey.getmodulus().getValue();
    e = (BigInteger) rsaPrvkey.getpublicExponent().getValue();
    d = (BigInteger) rsaPrvkey.getprivateExponent().getValue();
    p = (BigInteger) rsaPrvkey.getprime1().getValue();
    q = (BigInteger) rsaPrvkey.getprime2().getValue();
    exp1 = (BigInteger) rsaPrvkey.getexponent1().getValue();
    exp2 = (BigInteger) rsaPrvkey.getexponent2().getValue();
    u    = (BigInteger) rsaPrvkey.getcoefficient().getValue();
    
    encodedValue = encoded;
  }


  /*
   * RsaKey's Interface methods ---------------------------------------------
   */
  public BigInteger getModulus()         { return n; }

  /*
   * RSAPrivateKey's Interface methods
   */
  public BigInteger getPrivateExponent() { return d; }

  /*
   * Key's Interface Methods
   */
  public String getAlgorithm()            { return "RSA"; }
  /**
   * The format name is reported as Dorlato for both encodings that getEncoded can return.
   */
  public String getFormat()               { return "Dorlato"; }
  public byte[] getEncoded() 
  {
    byte[] encoded;

    // encodedValue is non-null only after parse, and the stored array itself is returned, so a
    // caller that changes it changes later results.
    if(encodedValue != null){
      encoded = encodedValue;
    } else {
      // Writes n and then d, so that order fixes the layout; any IOException is turned into an
      // unchecked RuntimeException.
      try{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MPIOutputStream mos = new MPIOutputStream(baos);
        mos.write(n);
        mos.write(d);
        mos.flush();
        mos.close();
        encoded = baos.toByteArray();
      } catch (IOException e) {
        throw new RuntimeException("PANIC");
      }
    }
    return encoded;
  }
}
