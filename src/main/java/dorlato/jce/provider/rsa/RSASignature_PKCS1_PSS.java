/*
 * Produces and checks RSA signatures with PSS padding, using the digest named by a subclass and a
 * fixed salt length. An init call copies the modulus and exponents out of the key into shared
 * fields and checks that the modulus is long enough. engineUpdate calls then stream the message
 * into the one MessageDigest. engineSign or engineVerify finishes that digest inside
 * EMSA_PSS_ENCODE or EMSA_PSS_VERIFY and does the RSA step through RSAAlgorithm. MGF1 and the
 * salted hash reuse the same digest object, so the message hash must be taken before either of
 * them runs.
 */
package dorlato.jce.provider.rsa;

import dorlato.asn1.pkcs.pkcs1.SubjectPublicKeyInfo;
import dorlato.util.BytesUtil;
import dorlato.xcrypto.SignatureSpi;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

public abstract class RSASignature_PKCS1_PSS extends SignatureSpi {

  /**
   * Salt length in bytes, read by initCommon, EMSA_PSS_ENCODE and EMSA_PSS_VERIFY. It is a
   * non-final static shared by all instances, so signer and verifier must see the same value or
   * the DB layout check fails.
   */
  public static int SALT_LEN = 20;
  /**
   * One digest object serves the message stream, the M' hash and every MGF1 block. digest() resets
   * it each time, so after a sign or verify it is ready for the next message.
   */
  private final MessageDigest md;
  /**
   * Salt source. It starts as a new SecureRandom and is replaced by the one passed to the
   * two-argument engineInitSign.
   */
  private Random rnd;

  /**
   * The key parts set by the init methods. The two CRT private-key paths fill all six. A plain
   * RSAPrivateKey leaves e, p, q and u null, and engineInitVerify sets only n and e.
   */
  private BigInteger n;
  private BigInteger e;
  private BigInteger d;
  private BigInteger p;
  private BigInteger q;
  private BigInteger u;

  RSASignature_PKCS1_PSS(String mdAlgorithm) {
    try {
      // A failed lookup becomes an InternalError, so an unknown digest name fails at construction
      // rather than at init.
      md = MessageDigest.getInstance(mdAlgorithm);
    } catch (Exception t) {
      throw new InternalError(
          "Unable to instantiate messagedigest:" + mdAlgorithm);
    }
    rnd = new SecureRandom();
  }

  /**
   * Initialize this signature for verifying.
   * @param key the publickey that will be used.
   */
  protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
    // A key that is not an RSAPublicKey is accepted if its encoding decodes as a
    // SubjectPublicKeyInfo. Any exception in that path, including initCommon's short-modulus
    // error, is rethrown as the same "Not an RSA public key" InvalidKeyException.
    if (!(key instanceof RSAPublicKey)) {

        try {
            // decode the key from its SubjectPublicKeyInfo encoding
            byte[] keyBytes = key.getEncoded();
            SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo("spki");
            spki.decode(keyBytes);

            // The subjectPublicKey value is cast to byte[] and parsed by RSAPublicKeyDorlato,
            // which supplies the modulus and the public exponent.
            byte[] subjectKeyBytes  = (byte[]) spki.getsubjectPublicKey().getValue();
            RSAPublicKeyDorlato rsa;
            rsa = new RSAPublicKeyDorlato(subjectKeyBytes);

            n = rsa.getModulus();
            e = rsa.getPublicExponent();
            u = null;
            p = null;
            q = null;

            initCommon();

        } catch (Exception ex) {
          throw new InvalidKeyException("Not an RSA public key");
        }


      } else {

      RSAPublicKey rsa = (RSAPublicKey) key;
      n = rsa.getModulus();
      e = rsa.getPublicExponent();
      u = null;
      p = null;
      q = null;

      initCommon();

    }
  }

  /**
   * Initialize this signature for signing.
   * @param key the privatekey that will be used.
   */
  protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
    // The enhanced key and a standard RSAPrivateCrtKey both supply primes and a coefficient for
    // RSAAlgorithm.rsadp. Any other key is cast to RSAPrivateKey.
    if (key instanceof EnhancedRSAPrivateCrtKeyDorlato) {
      EnhancedRSAPrivateCrtKeyDorlato rsaPriv_EnHanced = (EnhancedRSAPrivateCrtKeyDorlato) key;
      n = rsaPriv_EnHanced.getModulus();
      e = rsaPriv_EnHanced.getPublicExponent();

      d = rsaPriv_EnHanced.getD();
      p = rsaPriv_EnHanced.getP();
      q = rsaPriv_EnHanced.getQ();
      u = rsaPriv_EnHanced.getCE();

    } else if (key instanceof RSAPrivateCrtKey) {
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey)key;
      n    = crt.getModulus();
      e    = crt.getPublicExponent();
      d    = crt.getPrivateExponent();
      p    = crt.getPrimeP();
      q    = crt.getPrimeQ();
      u    = crt.getCrtCoefficient();

    } else {
      RSAPrivateKey rsa = (RSAPrivateKey)key;
      n    = rsa.getModulus();
      d    = rsa.getPrivateExponent();
      e    = null;
      u = null;
      p = null;
      q = null;

    }

    initCommon();
  }

  /**
   * Rejects moduli too small for the fixed salt and digest, because EM needs hLen + sLen + 2
   * bytes. With SHA-1 and SALT_LEN 20, min_emLen = 21 + 20 + 1 = 42. A 329-bit modulus gives emLen
   * 41 and is refused; a 330-bit modulus gives 42 and passes.
   */
  private void initCommon() throws InvalidKeyException {
    // Discards any bytes fed before this init, so a re-initialized signature starts from an empty
    // message.
    md.reset();
    int emBits = n.bitLength() - 1;
    int emLen = (emBits + 7) / 8;
    int sLen = SALT_LEN;
    int hLen = md.getDigestLength();
    int min_maskedDBLen = sLen + 1;
    int min_emLen = min_maskedDBLen + hLen + 1;

    if (emLen < min_emLen) {
      throw new InvalidKeyException("Signer's key modulus too short.");
    }
  }

  /**
   * Initialize this signature for signing, using the given source
   * of randomness for the salt.
   * @param privateKey the privatekey that will be used.
   * @param random the source of randomness.
   */
  protected void engineInitSign(PrivateKey privateKey,
                SecureRandom random) throws InvalidKeyException {
    // The random source is stored before delegating, because the one-argument engineInitSign
    // leaves rnd untouched and the salt is drawn from rnd at sign time.
    rnd = random;
    engineInitSign(privateKey);
    }
 // ----- the various engineUpdate() methods ---------------

  /**
   * Update the signaturestring with a single byte. This method
   * has to be called before sign() or verify() can be called.
   * @param b the byte
   */
  protected void engineUpdate(byte b) throws SignatureException {
    md.update(b);
  }

  /**
   * Update the signaturestring with an array of bytes. This method
   * has to be called before sign() or verify() can be called.
   * @param in bytearray to update with
   * @param offset index from which to start.
   * @param length nr of bytes
   */
  protected void engineUpdate(byte[] in, int offset, int length)
                  throws SignatureException {
    md.update(in, offset, length);
  }


  /**
   * Returns the signaturebytes of all the data
   * updated so far.
   * The format of the signature depends on the underlying
   * signaturescheme.
   * @return the signature
   */
  protected byte[] engineSign() throws SignatureException {
    /* RSASSA-PSS
     * EMSA-PSS-ENCODE (M) => EM
     */
    byte[] EM = EMSA_PSS_ENCODE();

    // RSASP1 (K, m)
    BigInteger m = new BigInteger(1, EM);
    // EM is read as an unsigned integer kept below n, because its top 8*emLen - emBits bits are
    // cleared. rsadp then applies d, using whichever CRT values init stored.
    BigInteger s = RSAAlgorithm.rsadp(m, n, e, d, p, q, u);

    // I2OSP (s, k)
    byte[] S = BytesUtil.toFixedLenByteArray(s, modulusByteLength());
    // S is sized to modulusByteLength, which can be one byte more than emLen. For example, a
    // 1025-bit n gives emLen 128 but k 129.
    return S;
  }

  /**
  * Verify a signature with the bytes given.
  * @param signature the signature bytes to be verified.
  * @return true if the signature was verified, false if not.
  */
  protected boolean engineVerify(byte[] signature) throws SignatureException {

    // emLen must match the length EMSA_PSS_ENCODE produced, since the recovered integer is written
    // back into exactly emLen bytes before parsing.
    int emBits = n.bitLength() - 1;
    int emLen = (emBits + 7) / 8;

    int k = modulusByteLength();

    // The length must equal k exactly, for example 128 bytes for a 1024-bit modulus. Any other
    // length throws instead of returning false.
    if (signature.length != k)
      throw new SignatureException("invalid signature");

    // OS2IP (S)
    BigInteger s = new BigInteger(1, signature);

    // RSAVP1 (n, e, s)
    BigInteger m = RSAAlgorithm.rsaep(s, n, e);

    // Output EM
    byte[] EM = BytesUtil.toFixedLenByteArray(m, emLen);
    // EMSA_PSS_VERIFY also finishes the message digest, so the digest is reset whatever the
    // result.
    boolean result = EMSA_PSS_VERIFY(EM);
    return result;
  }

  /**
   * Set a parameter. Algorithm's do not have parameters, so
   * this method will always throw an InvalidParameterException.
   * @param param the parameter to set.
   * @param value the value to set.
   */
  protected void engineSetParameter(String param, Object value)
                throws InvalidParameterException {
    throw new InvalidParameterException(
                  "This algorithm does not accept parameters.");
  }

  /**
   * Set a parameter. Algorithm's do not have parameters, so
   * this method will always throw an InvalidAlgorithmParameterException.
   * @param params the AlgorithmParamaterSpec to set.
   */
  protected void engineSetParameter(AlgorithmParameterSpec params)
                  throws InvalidAlgorithmParameterException {
    throw new InvalidAlgorithmParameterException("This algorithm does " +
                  "not accept AlgorithmParameterSpec.");
  }


  /**
  * Get a parameter.
  * @param param the param to get.
  * @return never returns, as no parameters are available
  * @throws InvalidParameterException always. There are no parameters
  */
  protected Object engineGetParameter(String param)
    throws InvalidParameterException {
    throw new InvalidParameterException(
              "This algorithm does not have parameters.");
  }


  //-------------------------- private methods  ---------------

  private int modulusByteLength() {
    // The byte length of n, which is the signature length k: 1024 bits gives 128 and 1025 bits
    // gives 129.
    return (n.bitLength() + 7) / 8;
  }

  private byte[] EMSA_PSS_ENCODE() throws SignatureException {
        /**
        * RFC 3447 EMSA-PSS
        *
        * Steps:
        *  1. If the length of M is greater than the input
        *          limitation for the hash function (2^61 - 1 octets for
        *          SHA-1), output "message too long" and stop.
        *
        *  2. Let mHash = Hash(M), an octet string of length hLen.
        *
        *  3. If emLen < hLen + sLen + 1, output "encoding error" and
        *          stop.
        *
        *  4. Generate a random octet string salt of length sLen; if sLen =
        *          0, then salt is the empty string.
        *
        *  5. Let
        *
        *        M' = (0x)00 00 00 00 00 00 00 00 || mHash || salt;
        *
        *          M' is an octet string of length 8 + hLen + sLen with eight
        *          initial zero octets.
        *
        *  6. Let H = Hash(M'), an octet string of length hLen.
        *
        *  7. Generate an octet string PS consisting of emLen - sLen - hLen
        *          - 2 zero octets.  The length of PS may be 0.
        *
        *  8. Let DB = PS || 0x01 || salt; DB is an octet string of length
        *          emLen - hLen - 1.
        *
        *  9. Let dbMask = MGF(H, emLen - hLen - 1).
        *
        * 10. Let maskedDB = DB \xor dbMask.
        *
        * 11. Set the leftmost 8emLen - emBits bits of the leftmost octet
        *          in maskedDB to zero.
        *
        * 12. Let EM = maskedDB || H || 0xbc.
        */
        int emBits = n.bitLength() - 1;
        // Worked sizes for a 1024-bit n with SHA-1: emBits 1023, emLen 128, hLen 20, dbLen 107 and
        // psLen 86. DB is then 86 zeros, the 0x01 byte and the 20-byte salt.
        int emLen = (emBits + 7) / 8;

        int sLen = SALT_LEN;

        // step 1
        // n/a

        // step 2
        int hLen = md.getDigestLength();

        //DBLen = dbLen , minimum premature message length
        int dbLen = emLen - hLen - 1;

        //PSLen = minimum length of initialized zeros (byte 0x00) in EM
        int psLen = dbLen - sLen - 1;

        // This must come first, because md.digest() closes and resets the message stream, and the
        // later M2 hash and MGF1 blocks reuse the same digest.
        byte[] mHash = md.digest();

        // step 3
        // n/a

        // step 4
        byte[] salt = new byte[sLen];
        if (sLen > 0) {
            // A fresh salt for every signature, so signing the same message twice gives different
            // results.
            rnd.nextBytes(salt);
        }

        // step 5
        byte[] M2 = new byte[8 + hLen + sLen];
        // Bytes 0 to 7 of M2 keep their zero default and form the eight leading zero octets.
        System.arraycopy(mHash, 0, M2, 8, hLen);
        if (sLen > 0) {
            System.arraycopy(salt, 0, M2, 8 + hLen, sLen);
        }

        // step 6
        byte[] H = md.digest(M2);

        // step 7
        byte[] DB = new byte[dbLen];
        // DB is already all zeros, so only the 0x01 separator at index psLen and the salt after it
        // need writing.
        DB[psLen] = 0x01; // step 8

        if (sLen > 0) {
            System.arraycopy(salt, 0, DB, psLen + 1, sLen);
        }

        // step 9
        byte[] dbMask = MGF1(H, dbLen);

        // step 10
        byte[] maskedDB = new byte[dbLen];
        for (int i = 0; i < dbLen; i++) {
            maskedDB[i] = (byte) (DB[i] ^ dbMask[i]);
        }

        // step 11
        int tbmCount = 8 * emLen - emBits;
        if (tbmCount > 0) {
            // With tbmCount 1 (a 1024-bit n), maskByte is 0x7f. This clears the top bit so that EM
            // as an integer stays below n.
            byte maskByte = (byte) (0xff >>> tbmCount);
            maskedDB[0] &= maskByte;
        }

        // step 12
        byte[] EM = new byte[emLen];
        System.arraycopy(maskedDB, 0, EM, 0, dbLen);
        // H starts at index dbLen and the 0xbc trailer takes the last byte, because dbLen + hLen +
        // 1 = emLen.
        System.arraycopy(H, 0, EM, maskedDB.length, hLen);
        EM[emLen - 1] = (byte) 0xbc;

        return EM;
    }

    /**
     * Every structural mismatch returns false rather than throwing. Like encoding, it calls
     * md.digest() first to close the message stream before reusing the digest.
     */
    private boolean EMSA_PSS_VERIFY(byte[] EM) {
        /**
         * RFC 3447, EMSA-PSS
         * Steps:
         *  1. If the length of M is greater than the input
         *          limitation for the hash function (2^61 - 1 octets for
         *          SHA-1), output "inconsistent" and stop.
         *
         *  2. Let mHash = Hash(M), an octet string of length hLen
         *          (see the note below).
         *
         *  3. If emLen < hLen + sLen + 1, output "inconsistent" and stop.
         *
         *  4. If the rightmost octet of EM does not have hexadecimal
         *          value 0xbc, output "inconsistent" and stop.
         *
         *  5. Let maskedDB be the leftmost emLen - hLen - 1 octets of EM,
         *         and let H be the next hLen octets.
         *
         *  6. If the leftmost 8emLen - emBits bits of the leftmost octet
         *          in maskedDB are not all equal to zero, output
         *          "inconsistent" and stop.
         *
         *  7. Let dbMask = MGF(H, emLen - hLen - 1).
         *
         *  8. Let DB = maskedDB \xor dbMask.
         *
         *  9. Set the leftmost 8emLen - emBits bits of the leftmost octet
         *          in DB to zero.
         *
         * 10. If the emLen - hLen - sLen - 2 leftmost octets of DB are not zero
         *          or if the octet at position emLen - hLen - sLen - 1 (the
         *          leftmost position is "position 1") does not have
         *          hexadecimal value 0x01, output "inconsistent" and stop.
         *
         * 11. Let salt be the last sLen octets of DB.
         *
         * 12. Let M' = (0x)00 00 00 00 00 00 00 00 || mHash || salt ;
         * M' is an octet string of length 8 + hLen + sLen with eight
         * initial zero octets.
         *
         * 13. Let H' = Hash(M'), an octet string of length hLen.
         *
         * 14. If H = H', output "consistent." Otherwise, output "inconsistent."
         */

        int emBits = n.bitLength() - 1;
        int emLen = (emBits + 7) / 8;

        int sLen = SALT_LEN;

        int hLen = md.getDigestLength();

        //DBLen = dbLen , minimum premature message length
        int dbLen = emLen - hLen - 1;

        //PSLen = minimum length of initialized zeros (byte 0x00)in EM
        int psLen = dbLen - sLen - 1;

        // step 2
        byte[] mHash = md.digest();

        // step 3
        // n/a

        // step 4
        if (EM[emLen - 1] == (byte) 0xbc) {
            // step 5
            byte[] maskedDB = new byte[dbLen];
            System.arraycopy(EM, 0, maskedDB, 0, dbLen);

            byte[] H = new byte[hLen];
            System.arraycopy(EM, dbLen, H, 0, hLen);

            // step 6
            int maskedCount = 8 * emLen - emBits;

            if (maskedCount > 0) {
                // Keeps only the top maskedCount bits of the first byte. With maskedCount 1 the
                // shift is 7, so a set high bit rejects the EM.
                int masked = (maskedDB[0] & 0xff) >>> (8 - maskedCount);
                if (masked != 0) {
                    return false;
                }
            }

            // step 7
            byte[] dbMask = MGF1(H, dbLen);

            //step 8
            byte[] DB = new byte[dbLen];
            int i;
            // XOR with the same MGF1(H) mask used at signing restores DB.
            for (i = 0; i < dbLen; i++) {
                DB[i] = (byte) (maskedDB[i] ^ dbMask[i]);
            }

            // step 9
            int tbmCount = maskedCount;
            if (tbmCount > 0) {
                byte maskByte = (byte) (0xff >>> tbmCount);
                DB[0] &= maskByte;
            }

            // step 10
            for (i = 0; i < psLen; i++) {
                if (DB[i] != 0x00) {
                    return false;
                }
            }

            if (DB[psLen] != 0x01) {
                return false;
            }

            // step 11
            byte[] salt = new byte[sLen];
            if (sLen > 0) {
                System.arraycopy(DB, psLen + 1, salt, 0, sLen);
            }

            // step 12
            byte[] M2 = new byte[8 + hLen + sLen];
            System.arraycopy(mHash, 0, M2, 8, hLen);
            if (sLen > 0) {
                System.arraycopy(salt, 0, M2, 8 + hLen, sLen);
            }

            // step 13
            byte[] H2 = md.digest(M2);

            // step 14
            return Arrays.equals(H, H2);
        } else {
            return false;
        }
    }

    /**
     * Builds maskLen bytes by hashing mgfSeed followed by a four-byte big-endian counter 0, 1, 2
     * and so on, joining the digests and then truncating. For maskLen 107 and hLen 20, ceil =
     * (107+19)/20 = 6 blocks, giving 120 bytes of which the first 107 are kept.
     */
    private byte[] MGF1(byte[] mgfSeed, int maskLen) {

        // hLen denotes the length in octets of the hash
        // function output.
        int hLen = md.getDigestLength();

        // T starts empty and grows by hLen bytes each round through BytesUtil.add.
        byte[] T = new byte[0];

        // number of hash blocks needed to cover maskLen
        int ceil = (((maskLen + hLen - 1) / hLen));
        for (int counter = 0; counter < ceil; counter++) {
            // C = I2OSP(counter,4);
            byte[] C = new byte[] {
                (byte) (counter >>> 24),
                (byte) (counter >>> 16),
                (byte) (counter >>> 8),
                (byte) (counter) };
            // mgfSeed is H, so the same H gives the same mask when signing and when verifying.
            byte[] buf = BytesUtil.add(mgfSeed, C);

            // T = T || Hash(mgfSeed || C)
            byte[] digest = md.digest(buf);
            T = BytesUtil.add(T, digest);
        }
        byte[] mask = new byte[maskLen];
        // If maskLen is 0, ceil is 0 and the mask returned is empty.
        System.arraycopy(T, 0, mask, 0, maskLen);
        return mask;
    }


}
