/*
 * Immutable holder of the KCDSA domain values P, Q and G. The constructor stores them exactly as
 * given, with no checks, so nulls pass through.
 */
package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * KCDSA 도메인 파라메터 (P, Q, G)
 */
public class KCDSAParameterSpec implements AlgorithmParameterSpec, KCDSAParams {
	private final BigInteger p;
	private final BigInteger q;
	private final BigInteger g;

	public KCDSAParameterSpec(BigInteger p, BigInteger q, BigInteger g) {
		this.p = p;
		this.q = q;
		this.g = g;
	}

	public BigInteger getP() {
		return p;
	}

	public BigInteger getQ() {
		return q;
	}

	public BigInteger getG() {
		return g;
	}
}
