package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

/**
 * This class defines a KCDSAPublicKey.
 */
public class KCDSAPublicKey extends ASN1Integer {

	/**
	 * default constructor for class KCDSAPublicKey
	 */
	public KCDSAPublicKey() {
		// Without an id, the entity is named kcdsa-privatekey, the same name KCDSAPrivateKey uses.
		super("kcdsa-privatekey");
	}

	/**
	 * constructor for class KCDSAPublicKey
	 * 
	 * @param id
	 *            the object identifier
	 */
	public KCDSAPublicKey(String id) {
		super(id);
	}

	/**
	 * constructor for class KCDSAPublicKey
	 * 
	 * @param id
	 *            the object identifier
	 * @param value
	 *            value of this ASN1Integer
	 */
	public KCDSAPublicKey(String id, Object value) {
		// The value is passed to ASN1Integer as given.
		super(id, value);
	}

}
