package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

/**
 * This class defines a KCDSAPrivateKey.
 */
public class KCDSAPrivateKey extends ASN1Integer {

	/**
	 * default constructor for class KCDSAPrivateKey
	 */
	public KCDSAPrivateKey() {
		// Without an id, the entity is named kcdsa-privatekey.
		super("kcdsa-privatekey");
	}

	/**
	 * constructor for class KCDSAPrivateKey
	 * 
	 * @param id
	 *            the object identifier
	 */
	public KCDSAPrivateKey(String id) {
		super(id);
	}

	/**
	 * constructor for class KCDSAPrivateKey
	 * 
	 * @param id
	 *            the object identifier
	 * @param value
	 *            value of this ASN1Integer
	 */
	public KCDSAPrivateKey(String id, Object value) {
		// The value is passed to ASN1Integer as given.
		super(id, value);
	}

}
