package dorlato.asn1.x509;

import dorlato.asn1.entity.ObjectID;

/**
 * A KeyPurposeId object.
 * 
 * <pre>
 * KeyPurposeId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class KeyPurposeId extends ObjectID {

	/**
	 * The no-argument form leaves the id to ObjectID.
	 */
	public KeyPurposeId() {
		super();
	}

	public KeyPurposeId(String id) {
		super(id);
	}

}
