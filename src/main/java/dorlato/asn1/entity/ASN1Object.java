/*
 * Defines the contract that every ASN.1 value type here implements: identity and tagging
 * properties, a value with an optional default, and a decode and getEncoded pair for converting to
 * and from bytes. Its constants split an identifier octet into class, constructed and tag-number
 * bits. They also give the universal tag numbers that the concrete types use as both their type
 * code and their default tag number.
 */
package dorlato.asn1.entity;

public interface ASN1Object {
	/**
	 * Class values are the top two bits of an identifier octet; masking with CLASSBITS extracts
	 * them, so 0xa0 & 0xc0 gives CONTEXT.
	 */
	public static final byte UNIVERSAL = 0x00;
	public static final byte APPLICATION = 0x40;
	public static final byte CONTEXT = (byte) 0x80;
	public static final byte PRIVATE = (byte) 0xc0;
	public static final byte CLASSBITS = (byte) 0xc0;
	
	public static final byte PRIMITIVE = 0x00;
	public static final byte CONSTRUCTED = 0x20;
	
	/**
	 * The low five bits carry tag numbers 0 to 30 directly.
	 */
	public static final byte TAGBITS = 0x1f;
	
	/**
	 * How an element's tag is applied: NONE keeps the universal tag, IMPLICIT replaces it, and
	 * EXPLICIT wraps the value in an outer tag.
	 */
	public static final int NONE = 0;
	public static final int IMPLICIT = 1;
	public static final int EXPLICIT = 2;
	
	/**
	 * ANY uses 0 as its marker for values carried as raw, already encoded bytes.
	 */
	public static final int ANY					= 0;
	public static final int BOOLEAN          	= 1;
	public static final int INTEGER          	= 2;
	public static final int BIT_STRING       	= 3;
	public static final int OCTET_STRING     	= 4;
	public static final int NULL             	= 5;
	public static final int OID              	= 6;
	public static final int ENUMERATED       	= 10;
	public static final int UTF8String       	= 12;
	public static final int SEQUENCE         	= 16;
	public static final int SET              	= 17;

	public static final int PrintableString		= 19; 
	public static final int T61String			= 20;
	public static final int IA5String        	= 22; 
	public static final int BMPString          	= 30;
	public static final int UTCTime          	= 23;
	public static final int GeneralizedTime    	= 24;
	public static final int VisibleString    	= 26;

	void setName(String name);

	String getName();

	void setOptional(boolean optional);

	boolean isOptional();

	void setTagClass(byte tagClass);

	byte getTagClass();

	void setTagNumber(int tagNumber);

	int getTagNumber();

	void setTaggingMethod(int method);

	int getTaggingMethod();
	
	boolean isExplicityTagged();
	
	boolean isImplicitlyTagged();

	void setType(int type);

	int getType();

	void setConstructed(boolean yes);
	
	boolean isConstructed();

	void setValue(Object value);

	Object getValue();

	void setDefaultValue(Object value);

	Object getDefaultValue();

	boolean isDefaultValue();

	void decode(byte[] data);

	byte[] getEncoded();
}
