/*
 * A sequence of two directory strings: an optional name assigner tagged 0 and a required party
 * name tagged 1, both with tagging method 1 and class -128. The setters replace the fields but do
 * not add them to the element list again.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

public class EDIPartyName extends Sequence {
	private DirectoryString nameAssigner =
		new DirectoryString("nameAssigner");
	private DirectoryString partyName =
		new DirectoryString("partyName");

	public EDIPartyName(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(nameAssigner);
		nameAssigner.setOptional(true);
		nameAssigner.setTaggingMethod(1);
		nameAssigner.setTagClass((byte) -128);
		nameAssigner.setTagNumber(0);

		super.addElement(partyName);
		partyName.setTaggingMethod(1);
		partyName.setTagClass((byte) -128);
		partyName.setTagNumber(1);
	}

	public DirectoryString getnameAssigner() {
		return nameAssigner;
	}

	public void setnameAssigner(DirectoryString value) {
		nameAssigner= value;
	}

	public DirectoryString getpartyName() {
		return partyName;
	}

	public void setpartyName(DirectoryString value) {
		partyName= value;
	}
}
