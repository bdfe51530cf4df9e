package dorlato.asn1.x509;

import dorlato.asn1.entity.PrintableString;
import dorlato.asn1.entity.UTF8String;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class for making the Name object.
 */
public class NameMakerPrn {
	Name name;

	static final String CNs = "CN";

	static final String CN = "cn";

	static final String OUs = "OU";

	static final String OU = "ou";

	static final String Os = "O";

	static final String O = "o";

	static final String Cs = "C";

	static final String C = "c";

	String cn;

	String[] ous;

	String o;

	String c;

	/**
	 * Creates a new name object
	 */
	public NameMakerPrn() {
		this("undefined");
	}

	/**
	 * Creates a new name object
	 * 
	 * @param id
	 *            identifier
	 */
	public NameMakerPrn(String id) {
		name = new Name(id);
	}

	/**
	 * Adds an entry
	 * 
	 * @param oid
	 *            object identifier
	 * @param value
	 *            the value of the entry
	 */
	public void addCEntry(String oid, String value) {
		if (value == null)
			return;
		AttributeType attributeType = new AttributeType("at");
		attributeType.setValue(oid);
		AttributeValue attributeValue = new AttributeValue("av");
		PrintableString printableString = new PrintableString("printableStr");

		printableString.setValue(value);

		attributeValue.setValue(printableString);
		AttributeValueAssertion attributeValueAssertion = new AttributeValueAssertion(
				"c");

		attributeValueAssertion.setattributeType(attributeType);
		attributeValueAssertion.setattributeValue(attributeValue);

		RelativeDistinguishedName relativeDistinguishedName = new RelativeDistinguishedName(
				"rdn");

		relativeDistinguishedName.addElement(attributeValueAssertion);

		name.addElement(relativeDistinguishedName);

	}

	/**
	 * Adds an entry
	 * 
	 * @param oid
	 *            object identifier
	 * @param value
	 *            the value of the entry
	 */
	public void addEntry(String oid, String value) {
		if (oid.equals("2.5.4.3")) {
			cn = value;
		}

		AttributeType attributeType = new AttributeType("at");
		attributeType.setValue(oid);
		AttributeValue attributeValue = new AttributeValue("av");
		// Unlike NameMaker.addEntry, this stores the value as a PrintableString.
		PrintableString printableString = new PrintableString("utf8str");

		printableString.setValue(value);

		attributeValue.setValue(printableString);
		AttributeValueAssertion attributeValueAssertion = new AttributeValueAssertion(
				"cn");

		attributeValueAssertion.setattributeType(attributeType);
		attributeValueAssertion.setattributeValue(attributeValue);

		RelativeDistinguishedName relativeDistinguishedName = new RelativeDistinguishedName(
				"rdn");

		relativeDistinguishedName.addElement(attributeValueAssertion);

		name.addElement(relativeDistinguishedName);

	}

	/**
	 * Gets the object.
	 * 
	 * @return the desired object
	 */
	public Name getName() {
		return name;
	}

	/**
	 * Gets the object.
	 * 
	 * @return the desired object
	 */
	public String getCn() {
		return cn;
	}

	/**
	 * Decodes a name from a string.
	 * 
	 * @param value
	 *            the string
	 */
	public void decode(String value) {

		// There is no backslash escaping here, so a comma inside a value always splits it.
		StringTokenizer sto = new StringTokenizer(value, ",");
		// At most five OU values fit; a sixth throws ArrayIndexOutOfBoundsException.
		ous = new String[5];

		int ouCount = 0;

		while (sto.hasMoreTokens()) {

			value = sto.nextToken();
			// A component without '=' makes i equal to -1, and substring throws.
			int i = value.indexOf("=");
			String oid = value.substring(0, i);
			value = value.substring(i + 1);

			// Keys are matched by substring in the order cn, ou, o, c, so cn is tried before c and
			// ou before o. Keys such as l or st match none of these and are dropped.
			oid = oid.toLowerCase();
			if (oid.indexOf(CN) != -1)
				cn = value;
			else if (oid.indexOf(OU) != -1) {
				ous[ouCount++] = value;
			} else if (oid.indexOf(O) != -1) {
				o = value;
			} else if (oid.indexOf(C) != -1) {
				c = value;
			}

		}

		// The RDNs are stored as C, O, the OUs in reverse input order, then CN, all as
		// PrintableString. Decoding sets cn directly, so getCn returns the parsed CN.
		addCEntry("2.5.4.6", c);
		addCEntry("2.5.4.10", o);
		for (int i = ouCount - 1; i >= 0; i--) {
			addCEntry("2.5.4.11", ous[i]);
		}

		addCEntry("2.5.4.3", cn);

	}

	/**
	 * Converts the name to a string.
	 * 
	 * @param name
	 *            the name to convert
	 * @return a string that represents the name
	 */
	public static String toString(Name name) {
		StringBuffer sb = new StringBuffer();
		Vector V1 = (Vector) name.getValue(); // RDNSEQUENCE VECTOR
		Vector V = new Vector();
		for (int i = 0; i < V1.size(); i++) {
			Vector V2 = (Vector) ((RelativeDistinguishedName) V1.elementAt(i))
					.getValue();
			for (int j = 0; j < V2.size(); j++) {
				AttributeValueAssertion avar = (AttributeValueAssertion) V2
						.elementAt(j);
				String oid = (String) avar.getattributeType().getValue();
				UTF8String utf8str = new UTF8String("utf8str");
				// Every value is decoded as a UTF8String, whatever string type it was written
				// with.
				utf8str.decode((byte[]) avar.getattributeValue().getValue());

				// Values are not escaped. Attributes with any other OID are left out.
				if (oid.equalsIgnoreCase("2.5.4.3")) {
					V.addElement("cn=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.11")) {
					V.addElement("ou=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.10")) {
					V.addElement("o=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.7")) {
					V.addElement("l=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.8")) {
					V.addElement("st=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.6")) {
					// The c= entry also takes a trailing comma. In stored order C,O,OU,CN the
					// output is "c=KR,o=z,ou=y,cn=x,".
					V.addElement("c=" + (String) utf8str.getValue() + ",");
				}
			}
		}
		int last = V.size() - 1;

		for (int i = 0; i <= last; i++) {
			sb.append((String) V.elementAt(i));
		}

		return sb.toString();

	}

	/**
	 * Converts the name to a string, in reverse element order.
	 * 
	 * @param name
	 *            the name to convert
	 * @return a string that represents the name
	 */
	public static String toString2(Name name) {
		StringBuffer sb = new StringBuffer();
		Vector V1 = (Vector) name.getValue(); // RDNSEQUENCE VECTOR
		Vector V = new Vector();
		for (int i = 0; i < V1.size(); i++) {
			Vector V2 = (Vector) ((RelativeDistinguishedName) V1.elementAt(i))
					.getValue();
			for (int j = 0; j < V2.size(); j++) {
				AttributeValueAssertion avar = (AttributeValueAssertion) V2
						.elementAt(j);
				String oid = (String) avar.getattributeType().getValue();
				UTF8String utf8str = new UTF8String("utf8str");
				utf8str.decode((byte[]) avar.getattributeValue().getValue());

				if (oid.equalsIgnoreCase("2.5.4.3")) {
					V.addElement("cn=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.11")) {
					V.addElement("ou=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.10")) {
					V.addElement("o=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.7")) {
					V.addElement("l=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.8")) {
					V.addElement("st=" + (String) utf8str.getValue() + ",");
				} else if (oid.equalsIgnoreCase("2.5.4.6")) {
					V.addElement("c=" + (String) utf8str.getValue());
				}
			}
		}
		int last = V.size() - 1;

		// Reversed, the same stored name prints as "cn=x,ou=y,o=z,c=KR", with c= last and no
		// trailing comma.
		for (int i = last; i >= 0; i--) {
			sb.append((String) V.elementAt(i));
		}

		return sb.toString();

	}

}
