package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

/**
 * This class defines a KCDSAParameters.
 * 
 * <pre>
 * 
 * KCDSA-Params ::= SEQUENCE {
 *       p                INTEGER,  -- odd prime, p=jq +1
 *       q                INTEGER,  -- prime number, q 2^224 or 2^256
 *       g                INTEGER,  -- generator of subgroup
 *       j                INTEGER OPTIONAL,--  p =jq + 1 
 *       validationParams ValidationParams OPTIONAL
 *  }
 * </pre>
 */
public class KCDSAParameters extends Sequence {

	private ASN1Integer p;

	private ASN1Integer q;

	private ASN1Integer g;

	private ASN1Integer j;

	private ValidationParams validationParams;

	/**
	 * default constructor for class KCDSAParameters
	 * 
	 * @param id
	 *            the object identifier
	 */
	public KCDSAParameters(String id) {
		super(id);

		// All components exist from construction, so setUpElements can register each one and the
		// getters never start out null.
		this.p = new ASN1Integer("p");
		this.q = new ASN1Integer("q");
		this.g = new ASN1Integer("g");
		this.j = new ASN1Integer("j");
		this.validationParams = new ValidationParams("validationParams");

		setUpElements();
	}

	/**
	 * set up the elements of this entity
	 */
	protected void setUpElements() {

		// Elements go in SEQUENCE order p, q, g, j, validationParams, untagged. Only j and
		// validationParams are optional. The parameters satisfy p = j*q + 1; for example, q = 11
		// and j = 2 give p = 23.
		super.addElement(this.p);
		super.addElement(this.q);
		super.addElement(this.g);
		super.addElement(this.j);
		this.j.setOptional(true);
		super.addElement(this.validationParams);
		this.validationParams.setOptional(true);
	}

	/**
	 * get the entity p
	 * 
	 * @return the entity p
	 */
	public ASN1Integer getp() {

		return this.p;
	}

	/**
	 * set the entity p
	 * 
	 * @param value
	 *            new value for the entity p
	 */
	public void setp(ASN1Integer value) {

		this.p = value;
	}

	/**
	 * get the entity q
	 * 
	 * @return the entity q
	 */
	public ASN1Integer getq() {

		return this.q;
	}

	/**
	 * set the entity q
	 * 
	 * @param value
	 *            new value for the entity q
	 */
	public void setq(ASN1Integer value) {

		this.q = value;
	}

	/**
	 * get the entity g
	 * 
	 * @return the entity g
	 */
	public ASN1Integer getg() {

		return this.g;
	}

	/**
	 * set the entity g
	 * 
	 * @param value
	 *            new value for the entity g
	 */
	public void setg(ASN1Integer value) {

		this.g = value;
	}

	/**
	 * get the entity j
	 * 
	 * @return the entity j
	 */
	public ASN1Integer getj() {

		return this.j;
	}

	/**
	 * set the entity j
	 * 
	 * @param value
	 *            new value for the entity j
	 */
	public void setj(ASN1Integer value) {

		// The new object is not marked optional, because setOptional(true) was applied only to the
		// instance created in the constructor.
		this.j = value;
	}

	/**
	 * get the entity validationParams
	 * 
	 * @return the entity validationParams
	 */
	public ValidationParams getvalidationParams() {

		return this.validationParams;
	}

	/**
	 * set the entity validationParams
	 * 
	 * @param value
	 *            new value for the entity validationParams
	 */
	public void setvalidationParams(ValidationParams value) {

		this.validationParams = value;
	}

	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}

}
