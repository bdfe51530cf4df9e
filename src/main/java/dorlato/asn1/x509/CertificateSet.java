/*
 * A set whose elements follow a Certificate template. addElement tags each certificate with a
 * number the caller chooses, and decode forces the outer tag byte before parsing.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.SetOf;

public class CertificateSet extends SetOf  {

	public CertificateSet(String name) {
		super(name, new Certificate("certs"));
	}

	public void addElement(Certificate element, int choice) {
		element.setTaggingMethod(2);
		element.setTagClass((byte) -128);
		element.setTagNumber(choice);
		super.addElement(element);
	}

	public void decode(byte elementsData[]) {
		// Overwrites the first byte of the caller's own array with 0x30, the universal SEQUENCE
		// tag. An empty array throws here.
		if (elementsData[0] != 0x30)
			elementsData[0] = 0x30;
		super.decode(elementsData);
	}
}
