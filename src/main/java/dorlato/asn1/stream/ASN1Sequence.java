package dorlato.asn1.stream;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A SEQUENCE read by ASN1InputStream.
 */
public class ASN1Sequence extends DERObject {
	ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}

	/**
	 * The components in order, each as a DERObject.
	 */
	public Enumeration getObjects() {
		// Builds a new Vector on each call and wraps every component through DERObject.wrap, so a
		// nested sequence comes back as an ASN1Sequence.
		Vector v = new Vector();
		for (org.bouncycastle.asn1.ASN1Encodable e : (org.bouncycastle.asn1.ASN1Sequence) primitive)
			v.addElement(wrap(e.toASN1Primitive()));
		return v.elements();
	}
}
