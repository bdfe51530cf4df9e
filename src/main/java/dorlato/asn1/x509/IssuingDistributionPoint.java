package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Boolean;
import dorlato.asn1.entity.Sequence;

/**
 * The IssuingDistributionPoint object.
 * <pre>
 * 		IssuingDistributionPoint ::= SEQUENCE {
 *              distributionPoint          [0] DistributionPointName OPTIONAL,
 *              onlyContainsUserCerts      [1] BOOLEAN default FALSE,
 *              onlyContainsCACerts        [2] BOOLEAN default FALSE,
 *              onlySomeReasons            [3] ReasonFlags OPTIONAL,
 *              indirectCRL                [4] BOOLEAN default FALSE } 
 * </pre>
 */
public class IssuingDistributionPoint extends Sequence {

	private DistributionPointName distributionPoint;

	private ASN1Boolean onlyContainsUserCerts;

	private ASN1Boolean onlyContainsCACerts;

	private ReasonFlags onlySomeReasons;

	private ASN1Boolean indirectCRL;

	/**
	 * default constructor for class IssuingDistributionPoint
	 * 
	 * @param id
	 *            the object identifier
	 */
	public IssuingDistributionPoint(String id) {
		// Every component is created here, so the getters return an object from construction on,
		// and setUpElements can register all five.
		super(id);
		distributionPoint = new DistributionPointName("distributionPoint");
		onlyContainsUserCerts = new ASN1Boolean("onlyContainsUserCerts");
		onlyContainsCACerts = new ASN1Boolean("onlyContainsCACerts");
		onlySomeReasons = new ReasonFlags("onlySomeReasons");
		indirectCRL = new ASN1Boolean("indirectCRL");
		setUpElements();
	}

	/**
	 * Elements are added in SEQUENCE order, which the encoding depends on. Tag numbers 0 to 4
	 * match the [0] to [4] tags of the definition, and 0x80 is the context-specific tag class. The
	 * DEFAULT FALSE booleans are marked optional, since DER omits them when they are FALSE.
	 */
	protected void setUpElements() {
		super.addElement(distributionPoint);
		distributionPoint.setOptional(true);
		distributionPoint.setTaggingMethod(1);
		distributionPoint.setTagClass((byte) 0x80);
		distributionPoint.setTagNumber(0x0);

		super.addElement(onlyContainsUserCerts);
		onlyContainsUserCerts.setOptional(true);
		onlyContainsUserCerts.setTaggingMethod(1);
		onlyContainsUserCerts.setTagClass((byte) 0x80);
		onlyContainsUserCerts.setTagNumber(0x1);

		super.addElement(onlyContainsCACerts);
		onlyContainsCACerts.setOptional(true);
		onlyContainsCACerts.setTaggingMethod(1);
		onlyContainsCACerts.setTagClass((byte) 0x80);
		onlyContainsCACerts.setTagNumber(0x2);

		super.addElement(onlySomeReasons);
		onlySomeReasons.setOptional(true);
		onlySomeReasons.setTaggingMethod(1);
		onlySomeReasons.setTagClass((byte) 0x80);
		onlySomeReasons.setTagNumber(0x3);

		super.addElement(indirectCRL);
		indirectCRL.setOptional(true);
		indirectCRL.setTaggingMethod(1);
		indirectCRL.setTagClass((byte) 0x80);
		indirectCRL.setTagNumber(0x4);
	}

	/**
	 * get the entity distributionPoint
	 * 
	 * @return the entity distributionPoint
	 */
	public DistributionPointName getdistributionPoint() {

		return distributionPoint;
	}

	/**
	 * set the entity distributionPoint
	 * 
	 * @param value
	 *            new value for the entity distributionPoint
	 */
	public void setdistributionPoint(DistributionPointName value) {

		// This only swaps the field. setUpElements is not run again, so the new object gets none
		// of the optional or tag settings applied there. The same holds for the other setters of
		// this class.
		this.distributionPoint = value;
	}

	/**
	 * get the entity onlyContainsUserCerts
	 * 
	 * @return the entity onlyContainsUserCerts
	 */
	public ASN1Boolean getonlyContainsUserCerts() {

		return onlyContainsUserCerts;
	}

	/**
	 * set the entity onlyContainsUserCerts
	 * 
	 * @param value
	 *            new value for the entity onlyContainsUserCerts
	 */
	public void setonlyContainsUserCerts(ASN1Boolean value) {

		this.onlyContainsUserCerts = value;
	}

	/**
	 * get the entity onlyContainsCACerts
	 * 
	 * @return the entity onlyContainsCACerts
	 */
	public ASN1Boolean getonlyContainsCACerts() {

		return onlyContainsCACerts;
	}

	/**
	 * set the entity onlyContainsCACerts
	 * 
	 * @param value
	 *            new value for the entity onlyContainsCACerts
	 */
	public void setonlyContainsCACerts(ASN1Boolean value) {

		this.onlyContainsCACerts = value;
	}

	/**
	 * get the entity onlySomeReasons
	 * 
	 * @return the entity onlySomeReasons
	 */
	public ReasonFlags getonlySomeReasons() {

		return onlySomeReasons;
	}

	/**
	 * set the entity onlySomeReasons
	 * 
	 * @param value
	 *            new value for the entity onlySomeReasons
	 */
	public void setonlySomeReasons(ReasonFlags value) {

		this.onlySomeReasons = value;
	}

	/**
	 * get the entity indirectCRL
	 * 
	 * @return the entity indirectCRL
	 */
	public ASN1Boolean getindirectCRL() {

		return indirectCRL;
	}

	/**
	 * set the entity indirectCRL
	 * 
	 * @param value
	 *            new value for the entity indirectCRL
	 */
	public void setindirectCRL(ASN1Boolean value) {

		this.indirectCRL = value;
	}
}
