/*
 * A choice among nine name forms, where each alternative's tag number is its position in
 * setUpElements, running from 0 to 8. All nine use tag class -128. Most use tagging method 1, and
 * directoryName alone uses method 2. The form at tag 2 is held as an Any. GeneralNames can add a
 * further tag around a whole GeneralName through its addElement.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.IA5String;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.OctetString;

public class GeneralName extends  Choice {
	private OtherName otherName =
		new OtherName("otherName");
	private IA5String rfc822Name =
		new IA5String("rfc822Name");
	private Any any2 =
		new Any("any2");
	private ORAddress oRAddress =
		new ORAddress("oRAddress");
	private Name directoryName =
		new Name("directoryName");
	private EDIPartyName ediPartyName =
		new EDIPartyName("ediPartyName");
	private IA5String uniformResourceIdentifier =
		new IA5String("uniformResourceIdentifier");
	private OctetString iPAddress =
		new OctetString("iPAddress");
	private ObjectID registeredID =
		new ObjectID("registeredID");

	public GeneralName() {
		super("GenName");

		setUpElements();
	}

	public GeneralName(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(otherName);
		otherName.setTaggingMethod(1);
		otherName.setTagClass((byte) -128);
		otherName.setTagNumber(0);

		super.addElement(rfc822Name);
		rfc822Name.setTaggingMethod(1);
		rfc822Name.setTagClass((byte) -128);
		rfc822Name.setTagNumber(1);

		// Held as Any, so this alternative's content has no specific type here.
		super.addElement(any2);
		any2.setTaggingMethod(1);
		any2.setTagClass((byte) -128);
		any2.setTagNumber(2);

		super.addElement(oRAddress);
		oRAddress.setTaggingMethod(1);
		oRAddress.setTagClass((byte) -128);
		oRAddress.setTagNumber(3);

		super.addElement(directoryName);
		// The only alternative with tagging method 2; the eight others use method 1.
		directoryName.setTaggingMethod(2);
		directoryName.setTagClass((byte) -128);
		directoryName.setTagNumber(4);

		super.addElement(ediPartyName);
		ediPartyName.setTaggingMethod(1);
		ediPartyName.setTagClass((byte) -128);
		ediPartyName.setTagNumber(5);

		super.addElement(uniformResourceIdentifier);
		uniformResourceIdentifier.setTaggingMethod(1);
		uniformResourceIdentifier.setTagClass((byte) -128);
		uniformResourceIdentifier.setTagNumber(6);

		super.addElement(iPAddress);
		iPAddress.setTaggingMethod(1);
		iPAddress.setTagClass((byte) -128);
		iPAddress.setTagNumber(7);

		super.addElement(registeredID);
		registeredID.setTaggingMethod(1);
		registeredID.setTagClass((byte) -128);
		registeredID.setTagNumber(8);
	}
}
