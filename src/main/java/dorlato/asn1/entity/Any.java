/*
 * Holds an already encoded ASN.1 element as raw bytes: decode stores its input and getEncoded
 * returns the same array, so the bytes pass through unchanged. getRealObject reads the first
 * identifier byte to build and decode a concrete primitive type. decodeInto lets the caller choose
 * the type instead.
 */
package dorlato.asn1.entity;

public class Any extends BaseASN1Object {
	private byte[] value;
	
	public Any() {
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(ANY);
		setTagNumber(ANY);
	}
	
	public Any(String name) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(ANY);
		setTagNumber(ANY);
	}
	
	public Any(String name, Object value) {
		super(name, value);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(ANY);
		setTagNumber(ANY);
		if (value instanceof byte[]) {
			setValue(value);
		}
	}

	/**
	 * Byte arrays are kept by reference, not copied. Another ASN1Object is encoded at once, so
	 * later changes to it are not seen. Other types and null are ignored.
	 */
	public void setValue(Object value) {
		if (value instanceof byte[]) {
			this.value = (byte[])value;
		} else if (value instanceof ASN1Object) {
			this.value = ((ASN1Object) value).getEncoded();
		}
	}
	
	public Object getValue() {
		return this.value;
	}
	
	public void decode(byte data[]) {
		setValue(data);
	}
	
	/**
	 * Returns the stored bytes as they are, without applying the tag class, number or tagging
	 * method set on this object; null if nothing was stored.
	 */
	public byte[] getEncoded() {
		return this.value;
	}
	
	public ASN1Object getRealObject() throws InstantiationException {
		// An empty array throws ArrayIndexOutOfBoundsException here, and an unset value throws
		// NullPointerException.
		byte tag = this.value[0];
		if ((tag & 0x20) != 0) {
			throw new InstantiationException("The object is\tconstructed, cannot determine real type");
		} else if ((tag & ~0x3f) != 0) {
			throw new InstantiationException("The object is\timplicitly tagged, cannot determine real type");
		} else {
			// For example, 0x02 leaves 2, INTEGER, so an ASN1Integer decodes the whole stored
			// encoding, including its tag.
			tag &= 0x1f;
			ASN1Object obj = null;
			switch (tag) {
				case ASN1Object.BIT_STRING : {
					obj = null;
				}
				break;
				case ASN1Object.BOOLEAN	: {
					obj = null;
				} 
				break;
				case ASN1Object.ENUMERATED : {
					obj = null;
				} 
				break;
				case ASN1Object.INTEGER : {
					obj = new ASN1Integer(getName());
				} 
				break;
				case ASN1Object.OCTET_STRING : {
					obj = new OctetString(getName());
				} 
				break;
				case ASN1Object.OID : {
					obj = new ObjectID(getName());
				} 
				break;
				case ASN1Object.NULL : {
					obj = null;
				} 
				break;
				case ASN1Object.PrintableString : {
					obj = new PrintableString(getName());
				} 
				break;
				case ASN1Object.IA5String : {
					obj = new IA5String(getName());
				} 
				break;
				case ASN1Object.UTCTime : {
					obj = new UTCTime(getName());
				} 
				break;
				case ASN1Object.SEQUENCE :
				case ASN1Object.SET :
					break;				
			}
			// Boolean, bit string, enumerated, null, sequence, set and unlisted tags leave obj
			// null and end in InstantiationException.
			if (obj == null) {
				throw new InstantiationException("cannot determine real type");
			} else {
				obj.decode(this.value);
				return obj;
			}
		}
	}
	
	public void decodeInto(ASN1Object obj) {
		obj.decode(this.value);
	}
	
	/**
	 * Dumps the bytes as two-digit hex, with an extra space after every 8 bytes and a line break
	 * after every 16.
	 */
	public String toString() {
		String x = new String("Any [" + getName() + "]:\n");
		if (this.value != null) {
			for (int i = 0; i < this.value.length; i++) {
				int j = (this.value[i] & 0x00ff);
				String hd;
				if (j < 0x10) {
					hd = new String("0" + Integer.toString(j, 16) + " ");
				} else {
					hd = new String(Integer.toString(j, 16) + " ");
				}
				x = x.concat(hd);
				if (((i+1) % 8) == 0) {
					x = x.concat(" ");
				}
				if (((i+1) % 16) == 0) {
					x = x.concat("\n");
				}
			}
		} 
			
		return x;
	}
}
