/*
 * Signs and verifies with RSASSA-PKCS1-v1_5 over a digest named by the subclass. Data from
 * engineUpdate goes into one MessageDigest. engineSign or engineVerify then hashes it and builds
 * the type-01 block through PKCS1Form; signing applies the private-key operation to that block,
 * and verifying compares it with the block recovered from the signature. Each init resets the
 * digest and replaces the key values in the fields, so an instance serves one key at a time.
 */
package dorlato.jce.provider.rsa;

import dorlato.util.BytesUtil;
import dorlato.xcrypto.MessageDigest;
import dorlato.xcrypto.SignatureSpi;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * RSASSA-PKCS1-v1_5 (EMSA-PKCS1-v1_5 encoding): the subclass names the digest and gives the
 * DER prefix of its DigestInfo.
 */
public abstract class RSASignature_PKCS1 extends SignatureSpi {

  /**
   * Created once in the constructor and reset by every init; encode takes its digest.
   */
  private final MessageDigest md;

  /**
   * Key values from the latest init; verify mode leaves d, p, q and u null, and a key known only
   * by modulus and private exponent leaves e, p, q and u null.
   */
  private BigInteger n;
  private BigInteger e;
  private BigInteger d;
  private BigInteger p;
  private BigInteger q;
  private BigInteger u;

  RSASignature_PKCS1(String mdAlgorithm) {
    md = MessageDigest.getInstance(mdAlgorithm);
  }

  /** DigestInfo up to the digest octets. */
  protected abstract byte[] getAlgorithmEncoding();

  protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
    if (!(key instanceof RSAPublicKey))
      throw new InvalidKeyException("Not an RSA public key");
    RSAPublicKey rsa = (RSAPublicKey) key;
    n = rsa.getModulus();
    e = rsa.getPublicExponent();
    // Clearing d makes a later engineSign throw until a private key is set again.
    d = null;
    u = null;
    p = null;
    q = null;
    md.reset();
  }

  protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
    // The dorlato key class is tested first; a key that is neither it nor an RSAPrivateCrtKey
    // falls to the plain RSAPrivateKey branch.
    if (key instanceof EnhancedRSAPrivateCrtKeyDorlato) {
      EnhancedRSAPrivateCrtKeyDorlato rsaPriv_EnHanced = (EnhancedRSAPrivateCrtKeyDorlato) key;
      n = rsaPriv_EnHanced.getModulus();
      e = rsaPriv_EnHanced.getPublicExponent();
      d = rsaPriv_EnHanced.getD();
      p = rsaPriv_EnHanced.getP();
      q = rsaPriv_EnHanced.getQ();
      u = rsaPriv_EnHanced.getCE();
    } else if (key instanceof RSAPrivateCrtKey) {
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
      n = crt.getModulus();
      e = crt.getPublicExponent();
      d = crt.getPrivateExponent();
      p = crt.getPrimeP();
      q = crt.getPrimeQ();
      u = crt.getCrtCoefficient();
    } else if (key instanceof RSAPrivateKey) {
      RSAPrivateKey rsa = (RSAPrivateKey) key;
      n = rsa.getModulus();
      e = null;
      d = rsa.getPrivateExponent();
      u = null;
      p = null;
      q = null;
    } else {
      throw new InvalidKeyException("Not an RSA private key");
    }
    md.reset();
  }

  /**
   * The random source goes unused, since PKCS#1 v1.5 signature padding is fixed 0xFF bytes.
   */
  protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
    engineInitSign(privateKey);
  }

  protected void engineUpdate(byte b) throws SignatureException {
    md.update(b);
  }

  protected void engineUpdate(byte[] in, int offset, int length) throws SignatureException {
    md.update(in, offset, length);
  }

  protected byte[] engineSign() throws SignatureException {
    if (d == null)
      throw new SignatureException("not initialized for signing");
    // The encoded block is read as a positive integer and put through rsadp with the private
    // values; the result is written out as modulusByteLength() bytes.
    BigInteger m = new BigInteger(1, encode());
    BigInteger s = RSAAlgorithm.rsadp(m, n, e, d, p, q, u);
    return BytesUtil.toFixedLenByteArray(s, modulusByteLength());
  }

  protected boolean engineVerify(byte[] signature) throws SignatureException {
    // The expected block is built first, so the digest is consumed even when the signature is then
    // rejected for its length or range.
    byte[] expected = encode();
    if (signature.length != modulusByteLength())
      return false;
    BigInteger s = new BigInteger(1, signature);
    if (s.compareTo(n) >= 0)
      return false;
    // The recovered block is compared whole with the expected one, so the DigestInfo prefix, the
    // hash and every padding byte must all match.
    byte[] EM = BytesUtil.toFixedLenByteArray(RSAAlgorithm.rsaep(s, n, e), modulusByteLength());
    return java.security.MessageDigest.isEqual(EM, expected);
  }

  protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
    throw new InvalidParameterException("This algorithm does not accept parameters.");
  }

  protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
    throw new InvalidAlgorithmParameterException("This algorithm does not accept AlgorithmParameterSpec.");
  }

  //-------------------------- private methods  ---------------

  private int modulusByteLength() {
    // Rounds up to whole bytes; e.g. a 2047-bit modulus gives 256 bytes.
    return (n.bitLength() + 7) / 8;
  }

  /** EM = 00 || 01 || FF..FF || 00 || DigestInfo(hash of the data so far). */
  private byte[] encode() throws SignatureException {
    // T is the DigestInfo prefix followed by the hash; with the 11 bytes PKCS1Form needs around
    // it, the modulus must be at least T.length + 11 bytes long.
    byte[] T = BytesUtil.add(getAlgorithmEncoding(), md.digest());
    try {
      return PKCS1Form.generateFormated(modulusByteLength(), T, (byte) 0x01, false);
    } catch (javax.crypto.IllegalBlockSizeException ex) {
      throw new SignatureException("key modulus too short for " + T.length + " bytes of DigestInfo");
    }
  }
}
