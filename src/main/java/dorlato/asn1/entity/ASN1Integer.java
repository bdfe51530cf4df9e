/*
 * Models an ASN.1 INTEGER whose value is a BigInteger, a default BigInteger, or an object of one
 * external big integer class recognized by its fully qualified name. getValue prefers the external
 * object, then the value, then the default. getContentEncoding produces two's-complement content
 * bytes, either from the BigInteger or by calling toByteArray reflectively on the external object.
 * decode fills the BigInteger from the content bytes that getTagInfo locates.
 */
package dorlato.asn1.entity;

import java.lang.reflect.Method;
import java.math.BigInteger;

public class ASN1Integer extends BaseASN1Object {
	private BigInteger value;
	private Object externalValue;
	private BigInteger defaultValue;

	public ASN1Integer() {
		super("");
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(INTEGER);
		setTagNumber(INTEGER);
	}

	public ASN1Integer(String name) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(INTEGER);
		setTagNumber(INTEGER);
	}

	public ASN1Integer(String name, Object value) {
		super(name);
		setTagClass(UNIVERSAL);
		setTaggingMethod(NONE);
		setType(INTEGER);
		setTagNumber(INTEGER);
		setValue(value);
	}

	/**
	 * A String must be a decimal number or the BigInteger constructor throws
	 * NumberFormatException. The external class is matched by exact name, so subclasses are
	 * rejected, and a null value fails at getClass with a NullPointerException.
	 */
	public void setValue(Object value) {
		if (value instanceof BigInteger) {
			this.value = (BigInteger) value;
		} else if (value instanceof String) {
			this.value = new BigInteger((String) value);
		} else {
			Class c = value.getClass();
			if (c.getName().equals("dorlato.jce.provider.xrsa.math.XBigInteger")) {
				// The external object is stored beside value and takes priority in getValue and in
				// encoding, even if a BigInteger is set later.
				externalValue = value;
			} else {
				throw new IllegalArgumentException("illegal value : " + value);
			}
		}
	}	
	
	public Object getValue() {
		return (externalValue != null ? externalValue :
				(this.value != null ? this.value : 
					(defaultValue != null ? defaultValue : null)));
	}

	public void setDefaultValue(Object value) {
		if (value instanceof BigInteger) {
			this.defaultValue = (BigInteger) value;
		}
		if (value instanceof String) {
			this.defaultValue = new BigInteger((String) value);
		}
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * An unset value counts as equal to the default, so an integer with only a default reports
	 * true; without a default the result is false.
	 */
	public boolean isDefaultValue() {
		if (defaultValue == null) {
			return false;
		} else {
			if (this.value == null && defaultValue != null) {
				return true;
			} else if (this.value != null && defaultValue != null) {
				BigInteger valueCopy = this.value;
				BigInteger defaultCopy = defaultValue;
				if (valueCopy.equals(defaultCopy)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public void decode(byte data[]) {
		TagInfo tagInfo = getTagInfo(data, 0);
		setTagClass(tagInfo.tagClass);
		setTaggingMethod(tagInfo.tagMethod);
		setTagNumber(tagInfo.tagNumber);

		byte[] integerBytes = new byte[tagInfo.contentLength];
		System.arraycopy(data, tagInfo.contentIndex, integerBytes, 0,
				tagInfo.contentLength);
		// BigInteger reads the bytes as big-endian two's complement: content 00 80 is 128 and 80
		// alone is -128. Empty content throws NumberFormatException.
		this.value = new BigInteger(integerBytes);
	}

	protected byte[] getContentEncoding() {
		if (externalValue != null) {
			// the external big integer type is reached through reflection only
			Class c = externalValue.getClass();
			Method m;
			Object result = null;
			try {
				m = c.getMethod("toByteArray", null);
				result = m.invoke(externalValue, null);
				return (byte[])result;
			} catch (Exception e) {
				throw new IllegalStateException("handling failure of XBigInteger : " + e);
			}
		} else {
			// toByteArray gives the minimal two's-complement form, adding a leading zero when the
			// top bit would be set, so 128 becomes 00 80. With no value set this throws
			// NullPointerException.
			return this.value.toByteArray();
		}
	}

	public String toString() {
		return (this.value != null ? new String(super.toString()
				+ " value = " + this.value.toString()) : new String(
				super.toString()));
	}

	/**
	 * Manual check that decodes hand-built encodings; d holds tag 02, length 02 and content 00 80,
	 * which is 128.
	 */
	public static void main(String[] args) {
		byte[] a = new byte[3];
		a[0] = 0x02;
		a[1] = 0x01;
		byte[] d = new byte[4];
		d[0] = 0x02;
		d[1] = 0x02;
		d[3] = (byte) 0x80;
		byte[] f = {};

		ASN1Integer i = new ASN1Integer("TestInteger");
		i.decode(a);
		System.out.println(i.toString());
		i.decode(new byte[0]);
		System.out.println(i.toString());
		i.decode(new byte[] {});
		System.out.println(i.toString());
		i.decode(d);
		System.out.println(i.toString());
		i.decode(new byte[] {});
		System.out.println(i.toString());
		byte[] e = i.getEncoded();
		for (int z = 0; z < e.length; z++) {
			System.out.println(Integer.toString(e[z] & 0x00ff, 16));
		}
		i.decode(f);
		System.out.println(i.toString());
		byte[] f1 = i.getEncoded();
		for (int z = 0; z < f1.length; z++) {
			System.out.println(Integer.toString(f1[z] & 0x00ff, 16));
		}

		if (args.length > 0) {
			BigInteger x = new BigInteger(args[0]);
			byte[] y = x.toByteArray();
			System.out.println(Integer.toString(y.length));
			for (int z = 0; z < y.length; z++) {
				System.out.println(Integer.toString(y[z]));
			}
		}
	}

	/**
	 * Overloads rather than overrides equals(Object), so collections and callers typed as Object
	 * do not use it. It compares numerically, and both sides need a BigInteger value.
	 */
	public boolean equals(ASN1Integer that) {
		return (this.value.compareTo((BigInteger) that.getValue()) == 0);
	}
}
