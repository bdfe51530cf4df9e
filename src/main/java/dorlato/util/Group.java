package dorlato.util;

import java.math.BigInteger;

/**
 * A prime-order group for Diffie-Hellman or ElGamal: modulus p, subgroup order q (may be null)
 * and generator g.
 */
public final class Group {
  private final BigInteger p;
  private final BigInteger q;
  private final BigInteger g;

  public Group(BigInteger p, BigInteger q, BigInteger g) {
    this.p = p;
    this.q = q;
    this.g = g;
  }
}
