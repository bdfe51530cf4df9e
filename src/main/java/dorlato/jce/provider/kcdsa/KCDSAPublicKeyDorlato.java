/*
 * Holds a KCDSA public value Y with its domain parameters, which are optional. getEncoded wraps Y
 * alone in an ASN.1 structure, without P, Q or G. The y-only constructor leaves the parameters
 * null until setParams is called.
 */
package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;

/**
 * KCDSAPublicKeyDorlato
 * 
 * KCDSA public key with parameters
 */
public final class KCDSAPublicKeyDorlato implements KCDSAPublicKey {
	private static final long serialVersionUID = -3565257066412997419L;


	/**
	 * Public key value
	 */
	private BigInteger y = null;
	
	/**
	 * parameter Specs
	 */
	private KCDSAParams param;
	
	public KCDSAPublicKeyDorlato(KCDSAParams param, BigInteger y) {
		this.param = param;
		this.y = y;
	}
	
	public KCDSAPublicKeyDorlato(BigInteger y){
		this.y = y;
	}
	
	public BigInteger getY() {
		return y;
	}
	
	public KCDSAParams getParams() {
		return param;
	}
	
	public void setParams(KCDSAParams params){
		this.param =  params;
	}
	
	public String getAlgorithm() {
		return "KCDSA";
	}

	public byte[] getEncoded() {
		// Only y is encoded; a verifier must obtain the parameters separately.
		dorlato.asn1.x509.KCDSAPublicKey kcdsaPub = new dorlato.asn1.x509.KCDSAPublicKey("kcdsaPub",y);
		return kcdsaPub.getEncoded();
	}

	public String getFormat() {
		return "KCDSA";
	}
}
