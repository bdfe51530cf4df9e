/*
 * Holds a KCDSA secret X with its domain parameters while refusing to export it: getX and
 * getEncoded throw, and only package code reads X through getSecretX, which rejects a null X. The
 * one-argument constructor leaves params null until setParams is called.
 */
package dorlato.jce.provider.kcdsa;

import java.math.BigInteger;

/**
 * KCDSAPrivateKeyDorlato
 */
public class KCDSAPrivateKeyDorlato implements KCDSAPrivateKey {
	private static final long serialVersionUID = 1L;
	/**
	 * Private key value
	 */
	private BigInteger x = null;
	
	/**
	 * KCDSA Parameter Specs
	 */
	private KCDSAParams params = null;
	
	public KCDSAPrivateKeyDorlato(KCDSAParams params, BigInteger x) {
		this.x = x;
		this.params = params;
	}
	
	public KCDSAPrivateKeyDorlato(KCDSAPrivateKeyDorlato key){
		params = key.getParams();
		x = key.getSecretX();
	}

	public KCDSAPrivateKeyDorlato(BigInteger x){
		this.x = x;
	}
	
	public BigInteger getX() {
		throw new UnsupportedOperationException("KCDSA X exposure denied");
	}
	
	public KCDSAParams getParams() {
		return params;
	}
	
	public void setParams(KCDSAParams params){
		this.params = params;
	}
	
	public String getAlgorithm() {
		return "KCDSA";
	}

	public byte[] getEncoded() {
		throw new UnsupportedOperationException("getEncoded exposure denied");
	}

	public String getFormat() {
		return "KCDSA";
	}
	
	/* package local only */
	BigInteger getSecretX() {
		if (x == null)
			throw new IllegalArgumentException("private-x is null");
		return x;
	}
	
	/**
	 * Encodes only x in the ASN.1 structure, without P, Q or G.
	 */
	protected byte[] getSecureEncoded() {
		dorlato.asn1.x509.KCDSAPrivateKey kcdsaPriv = new dorlato.asn1.x509.KCDSAPrivateKey("kcdsaPriv", x);
		return kcdsaPriv.getEncoded();
	}


	/**
	 * Drops the reference to x when the key is finalized.
	 */
	public void finalize(){
		this.x = null;
	}

}
