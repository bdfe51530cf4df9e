/*
 * A choice among four text string types, registered in the order IA5, visible, BMP and UTF-8. None
 * is given a tag here, so each alternative keeps whatever tag its own type carries.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.BMPString;
import dorlato.asn1.entity.Choice;
import dorlato.asn1.entity.IA5String;
import dorlato.asn1.entity.UTF8String;
import dorlato.asn1.entity.VisibleString;

public class DisplayText extends Choice {
	private IA5String ia5String =
		new IA5String("ia5String");
	private VisibleString visibleString =
		new VisibleString("visibleString");
	private BMPString bmpString =
		new BMPString("bmpString");
	private UTF8String utf8String =
		new UTF8String("utf8String");

	public DisplayText(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(ia5String);
		super.addElement(visibleString);
		super.addElement(bmpString);
		super.addElement(utf8String);
	}
}
