/*
 * Holds the eight CRT values of an RSA private key, either passed in directly or read from a
 * PKCS#1 RSAPrivateKey encoding by the asn1 RSAPrivateKey type. The stream and byte-array
 * constructors both go through parse, which fills every field and keeps the input bytes.
 * getEncoded always builds a new encoding from the current fields through the same asn1 type and
 * does not return the stored bytes.
 */
package dorlato.jce.provider.rsa;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.pkcs.pkcs1.RSAPrivateKey;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

public final
class RSAPrivateCrtKeyDorlato
implements RSAPrivateCrtKey
{
  private static final long serialVersionUID = -971137738580565061L;

  /**
   * Set only by parse, so it stays null for keys built from components.
   */
  private byte[] encodedValue;

  private BigInteger modulus;
  private BigInteger publicExponent;
  private BigInteger privateExponent;
  private BigInteger primeP;
  private BigInteger primeQ;
  private BigInteger primeExponentP;
  private BigInteger primeExponentQ;
  private BigInteger crtCoefficient;

  /**
   * Stores the references as given, with no checks, so null or inconsistent values are kept and
   * show up later in the getters and getEncoded.
   */
  public RSAPrivateCrtKeyDorlato(
                                 BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                                 BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP,
                                 BigInteger primeExponentQ, BigInteger crtCoefficient)
  {
    this.modulus         = modulus;
    this.publicExponent  = publicExponent;
    this.privateExponent = privateExponent;
    this.primeP          = primeP;
    this.primeQ          = primeQ;
    this.primeExponentP  = primeExponentP;
    this.primeExponentQ  = primeExponentQ;
    this.crtCoefficient  = crtCoefficient;
  }

  /**
   * Reads the stream to its end before decoding, and does not close it; an IOException becomes an
   * unchecked RuntimeException that carries the cause's text.
   */
  public RSAPrivateCrtKeyDorlato(InputStream input) 
  {
    byte[] encoded;

    try {
      encoded = input.readAllBytes();
    } catch (IOException e) {
      throw new RuntimeException("pkcs1 private-key load failed : " + e.toString());
    }

    parse(encoded);
  }

  public RSAPrivateCrtKeyDorlato(byte[] encoded) 
  {
    parse(encoded);
  }

  /**
   * Decodes the whole structure first, then casts each member's value to BigInteger. The members
   * map in order: modulus, publicExponent, privateExponent, prime1 to P, prime2 to Q, exponent1 to
   * P's exponent, exponent2 to Q's exponent, coefficient to the CRT coefficient.
   */
  private void parse(byte[] encoded) 
  {
    RSAPrivateKey rsaPrvkey = new RSAPrivateKey("rprvk");
    rsaPrvkey.decode(encoded);
    modulus         = (BigInteger) rsaPrvkey.getmodulus().getValue();
    publicExponent  = (BigInteger)rsaPrvkey.getpublicExponent().getValue();
    privateExponent = (BigInteger)rsaPrvkey.getprivateExponent().getValue();
    primeP          = (BigInteger)rsaPrvkey.getprime1().getValue();
    primeQ          = (BigInteger)rsaPrvkey.getprime2().getValue();
    primeExponentP  = (BigInteger)rsaPrvkey.getexponent1().getValue();
    primeExponentQ  = (BigInteger)rsaPrvkey.getexponent2().getValue();
    crtCoefficient  = (BigInteger)rsaPrvkey.getcoefficient().getValue();

    encodedValue = encoded;
    if (encodedValue == null) ;
  }


  /*
   * RSAPrivateCrtKey's Interface methods
   */
  public BigInteger getPublicExponent() { return publicExponent; }
  public BigInteger getPrimeP()         { return primeP;         }
  public BigInteger getPrimeQ()         { return primeQ;         }
  public BigInteger getPrimeExponentP() { return primeExponentP; }
  public BigInteger getPrimeExponentQ() { return primeExponentQ; }
  public BigInteger getCrtCoefficient() { return crtCoefficient; }

  /*
   * RSAKey's Interface methods
   */
  public BigInteger getModulus() { return modulus; }

  /*
   * RSAPrivateKey's Interface methods
   */
  public BigInteger getPrivateExponent() { return privateExponent; }

  /*
   * Key's Interface Methods --------------------------------------------------
   */
  public String getAlgorithm() { return "RSA"; }
  /**
   * Reports PKCS1 because getEncoded emits the PKCS#1 RSAPrivateKey structure.
   */
  public String getFormat()    { return "PKCS1"; }
  public byte[] getEncoded() 
  {
    byte[] encoded;

    RSAPrivateKey rsaPrvkey = new RSAPrivateKey("rprvk");

    // The version is always written as zero, the two-prime form, whatever version the parsed input
    // carried; each integer gets a short label such as "n" or "dp".
    rsaPrvkey.setversion      (new ASN1Integer( "ver", BigInteger.ZERO) );
    rsaPrvkey.setmodulus      (new ASN1Integer(   "n", modulus) );
    rsaPrvkey.setpublicExponent(new ASN1Integer(   "e", publicExponent) );
    rsaPrvkey.setprivateExponent(new ASN1Integer(  "d", privateExponent) );
    rsaPrvkey.setprime1       (new ASN1Integer(   "p", primeP) );
    rsaPrvkey.setprime2       (new ASN1Integer(   "q", primeQ) );
    rsaPrvkey.setexponent1    (new ASN1Integer(  "dp", primeExponentP) );
    rsaPrvkey.setexponent2    (new ASN1Integer(  "dq", primeExponentQ) );
    rsaPrvkey.setcoefficient  (new ASN1Integer( "crt", crtCoefficient) );

    // A new encoding is produced on every call, so callers get their own array.
    encoded = rsaPrvkey.getEncoded ();
    return encoded;
  }
}
