/*
 * An extension as a sequence of an OID, an optional critical flag and an octet-string value;
 * getEncoded caches its first result.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Boolean;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;

public class Extension extends Sequence {
	private ObjectID extnID =
		new ObjectID("extnID");
	private ASN1Boolean critical =
		new ASN1Boolean("critical");
	private OctetString extnValue =
		new OctetString("extnValue");

	private byte[] encodedValue;

	public Extension(String name) {
		super(name);

		setUpElements();
	}

	public Extension() {
		this("Extension");
	}

	protected void setUpElements() {
		super.addElement(extnID);
		super.addElement(critical);
		// Optional, so an extension that carries no critical flag still fits this layout.
		critical.setOptional(true);

		super.addElement(extnValue);
	}

	public ObjectID getextnID() {
		return extnID;
	}

	public void setextnID(ObjectID value) {
		extnID= value;
	}

	public ASN1Boolean getcritical() {
		return critical;
	}

	public void setcritical(ASN1Boolean value) {
		critical= value;
	}

	/**
	 * These octets are the extension's inner encoding, which Certificate passes to a specific
	 * parser.
	 */
	public OctetString getextnValue() {
		return extnValue;
	}

	public void setextnValue(OctetString value) {
		extnValue= value;
	}

	/**
	 * After the first call the same bytes are returned, even if a setter has replaced a field
	 * since then.
	 */
	public byte[] getEncoded() {
		if (encodedValue != null)
			return encodedValue;

		super.setUp();
		setUpElements();

		encodedValue = super.getEncoded();
		return encodedValue;
	}
}
