/*
 * A choice with a single alternative, a PrintableString, so that is the only string kind it
 * registers.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.PrintableString;

public class DirectoryString extends Choice {
	private PrintableString printableString =
		new PrintableString("printableString");

	public DirectoryString(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(printableString);
	}
}
