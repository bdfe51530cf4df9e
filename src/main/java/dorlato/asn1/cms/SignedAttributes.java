package dorlato.asn1.cms;

import dorlato.asn1.entity.SetOf;
import dorlato.asn1.x509.Attribute;

/**
 * signedAttrs [0] IMPLICIT SignedAttributes OPTIONAL,
 * SignedAttributes ::= SET SIZE (1..MAX) OF Attribute
 */
public class SignedAttributes extends SetOf {
	
	byte[] encodedValue;
	
	public SignedAttributes(String aName) {
		super(aName, new Attribute("Attribute"));
	}

	/**
	 * Changes the caller's array in place and keeps it as the cached encoding. An empty array
	 * throws on aValue[0].
	 */
	public void decode(byte[] aValue) {
		// replace the implicit [0] tag with the SET tag
		if (aValue[0] != 0x31) {
			aValue[0] = 0x31;
		}
		encodedValue = aValue;
		super.decode(aValue);
	}
	
	/**
	 * Once cached, these bytes are returned as they are, even if attributes change later. Use
	 * setImplicitEncoded to replace them.
	 */
	public byte[] getEncoded() {
		if (encodedValue == null) {
		    encodedValue = super.getEncoded();
		}
		return encodedValue;
	}
	
	public void setImplicitEncoded(byte[] value) {
	    encodedValue = value;
	}
}
