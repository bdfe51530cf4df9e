package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;

/**
 * This class defines a KCDSASignatureValue.
 */
public class KCDSASignatureValue extends Sequence {

	private BitString r;

	private ASN1Integer s;

	/**
	 * default constructor for class KCDSASignatureValue
	 * 
	 * @param id
	 *            the object identifier
	 */
	public KCDSASignatureValue(String id) {
		super(id);
		this.r = new BitString("r");
		this.s = new ASN1Integer("s");
		setUpElements();
	}

	/**
	 * set up the elements of this entity
	 */
	protected void setUpElements() {

		// r comes before s. r is a BitString, while s is an INTEGER.
		super.addElement(this.r);
		super.addElement(this.s);
	}

	/**
	 * get the encoded value for the entity
	 * 
	 * @return encoded value
	 */
	@Override
	public byte[] getEncoded() {
		// The fields are added again just before encoding, so the output uses the r and s objects
		// held at that moment, including any swapped in through setr or sets.
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}

	/**
	 * get the entity r
	 * 
	 * @return the entity r
	 */
	public BitString getr() {

		return this.r;
	}

	/**
	 * set the entity r
	 * 
	 * @param value
	 *            new value for the entity r
	 */
	public void setr(BitString value) {

		this.r = value;
	}

	/**
	 * get the entity s
	 * 
	 * @return the entity s
	 */
	public ASN1Integer gets() {

		return this.s;
	}

	/**
	 * set the entity s
	 * 
	 * @param value
	 *            new value for the entity s
	 */
	public void sets(ASN1Integer value) {

		this.s = value;
	}

}
