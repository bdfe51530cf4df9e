/*
 * Generates RSA key pairs and keeps the last pair so that getPublicKey and getPrivateKey can
 * return it. initialize must run first, since generateKeyPair reads the key size and random source
 * it stores. Each pair is checked by encrypting and decrypting a random value before it is
 * returned.
 */
package dorlato.jce.provider.rsa;

import dorlato.xcrypto.CryptoContext;
import dorlato.xcrypto.KeyPairGeneratorSpi;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * RSA key pairs with public exponent 65537: two primes of half the key size from the given
 * random source, a CRT private key, and a pairwise check before the pair is returned.
 */
public class RSAKeyPairGenerator extends KeyPairGeneratorSpi {
    private static final BigInteger E = BigInteger.valueOf(65537);

    private int keySize;
    private SecureRandom random;
    private RSAPublicKeyDorlato pub;
    private EnhancedRSAPrivateCrtKeyDorlato priv;

    protected void initialize(int keysize, SecureRandom random) {
        this.keySize = keysize;
        this.random = random;
    }

    protected KeyPair generateKeyPair() {
        BigInteger p, q, n, phi;
        // p gets the larger half; e.g. a 2047-bit key gives p 1024 bits and q 1023 bits.
        int pBits = (keySize + 1) / 2;
        // Retries until the primes differ, their product has exactly keySize bits, and 65537 is
        // coprime to phi, which modInverse below requires.
        do {
            p = BigInteger.probablePrime(pBits, random);
            q = BigInteger.probablePrime(keySize - pBits, random);
            n = p.multiply(q);
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while (p.equals(q) || n.bitLength() != keySize || !phi.gcd(E).equals(BigInteger.ONE));

        BigInteger d = E.modInverse(phi);
        BigInteger dP = d.mod(p.subtract(BigInteger.ONE));
        BigInteger dQ = d.mod(q.subtract(BigInteger.ONE));
        BigInteger qInv = q.modInverse(p);

        pub = new RSAPublicKeyDorlato(n, E);
        priv = new EnhancedRSAPrivateCrtKeyDorlato(n, E, d, p, q, dP, dQ, qInv);

        // 생성된 키쌍으로 암복호 검증
        BigInteger m = new BigInteger(keySize - 1, random);
        // m has at most keySize - 1 bits, so it is below n; m2 is m passed through rsaep and then
        // back through rsadp with the new key.
        BigInteger m2 = RSAAlgorithm.rsadp(RSAAlgorithm.rsaep(m, n, E), n, E, d, p, q, qInv);
        if (!CryptoContext.getInstance().conditionalKeyPairTest(m, m2))
            throw new RuntimeException("RSA KeyPair doesn't work");

        return new KeyPair(pub, priv);
    }

    protected PublicKey getPublicKey() {
        return pub;
    }

    protected PrivateKey getPrivateKey() {
        return priv;
    }
}
