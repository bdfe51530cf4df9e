/*
 * Builds an X.509 Name from a comma-separated string such as "CN=x,OU=y,O=z,C=KR" and renders a
 * Name back into that form. decode splits the string into per-attribute fields, then appends one
 * single-attribute RDN per value to the shared name. Country, organisation, state, locality and
 * OUs go through addCEntry as PrintableString. CNs go through addEntry as UTF8String, which also
 * records cn. The static toString methods walk the RDNs of any Name and map six OIDs to labels,
 * quote values holding special characters, and pick output order from the first element.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.PrintableString;
import dorlato.asn1.entity.UTF8String;

import java.util.StringTokenizer;
import java.util.Vector;

public class NameMaker {
	/**
	 * Shared by every add and decode call. Each call appends to its end, and nothing here removes
	 * entries, so repeated decode calls accumulate RDNs.
	 */
	Name name;

	static final String CN = "CN";

	static final String OU = "OU";

	static final String L = "L";

	static final String ST = "ST";

	static final String O = "O";

	static final String C = "C";

	/**
	 * Holds the value from the latest addEntry call with OID 2.5.4.3. After decode this is the
	 * first CN in the input string, because CNs are added last to first.
	 */
	String cn;

	/**
	 * Allocated by decode with room for five OU values; a sixth OU throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String[] ous;

	String l;

	String st;

	String o;

	String c;

	/**
	 * Allocated by decode with room for two CN values; a third CN overflows the array.
	 */
	String[] cns;

	public NameMaker() {
		this("undefiend");
	}

	public NameMaker(String id) {
		name = new Name(id);
	}

	/**
	 * Adds an entry encoded as a PrintableString
	 * 
	 * @param oid
	 *            object identifier
	 * @param value
	 *            the value of the entry
	 */
	public void addCEntry(String oid, String value) {

		// Wraps one assertion in its own RelativeDistinguishedName and appends it to name, so the
		// order of calls fixes the RDN order.
		AttributeType at = new AttributeType("at");
		at.setValue(oid);
		AttributeValue av = new AttributeValue("av");
		PrintableString utf8str = new PrintableString("utf8str");
		utf8str.setValue(value);
		av.setValue(utf8str);
		AttributeValueAssertion cn = new AttributeValueAssertion("c");
		cn.setattributeType(at);
		cn.setattributeValue(av);
		RelativeDistinguishedName rdn = new RelativeDistinguishedName("rdn");
		rdn.addElement(cn);
		name.addElement(rdn);
	}

	/**
	 * Adds an entry encoded as a UTF8String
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

		AttributeType at = new AttributeType("at");
		at.setValue(oid);
		AttributeValue av = new AttributeValue("av");
		UTF8String utf8str = new UTF8String("utf8str");

		utf8str.setValue(value);
		av.setValue(utf8str);
		AttributeValueAssertion cn = new AttributeValueAssertion("cn");
		cn.setattributeType(at);
		cn.setattributeValue(av);
		RelativeDistinguishedName rdn = new RelativeDistinguishedName("rdn");
		rdn.addElement(cn);
		name.addElement(rdn);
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

	public void decode(String value) {

		// components ending in a backslash are joined with the next one by an escaped comma
		StringTokenizer sto = new StringTokenizer(value, ",");
		String s = "", sf;
		ous = new String[5];
		cns = new String[2];
		int ouCount = 0, cnCount = 0;

		while (sto.hasMoreTokens()) {
			sf = s + sto.nextToken();
			s = sf;

			if (s.charAt(s.length() - 1) == '\\') {
				s = s + ",";

				continue;
			}
			// A component with no '=' gives -1 here, and substring then throws
			// StringIndexOutOfBoundsException.
			int i = sf.indexOf("=");
			String oid = s.substring(0, i);
			String val = sf.substring(i + 1);
			// The tokens "CN=a\" and "b" were joined into "CN=a\,b", so val "a\,b" becomes "a,b"
			// here.
			val = val.replaceAll("\\\\,", ",");

			oid = oid.toUpperCase();
			// Keys are matched by substring after upper-casing, so "cn" and " CN" both match. CN
			// is tested before C, and OU before O, because each shorter key is contained in the
			// longer one.
			if (oid.indexOf("CN") != -1) {
				cns[cnCount++] = val;
			} else if (oid.indexOf("OU") != -1) {
				ous[ouCount++] = val;
			} else if (oid.indexOf("L") != -1) {
				l = val;
			} else if (oid.indexOf("ST") != -1) {
				st = val;
			} else if (oid.indexOf("O") != -1) {
				o = val;
			} else if (oid.indexOf("C") != -1) {
				c = val;
			}

			s = "";
		}

		// RDNs are appended from the broadest attribute down, and OUs and CNs in reverse string
		// order. For example, "CN=x,OU=a,OU=b,C=KR" is stored as C=KR, OU=b, OU=a, CN=x.
		if (c != null) {
			addCEntry("2.5.4.6", c);
		}
		if (o != null) {
			addCEntry("2.5.4.10", o);
		}
		if (st != null) {
			addCEntry("2.5.4.8", st);
		}
		if (l != null) {
			addCEntry("2.5.4.7", l);

		}
		for (int i = ouCount - 1; i >= 0; i--) {
			addCEntry("2.5.4.11", ous[i]);
		}

		for (int i = cnCount - 1; i >= 0; i--) {
			addEntry("2.5.4.3", cns[i]);
		}

	}

	/**
	 * Converts the name to a string.
	 * 
	 * 
	 * @param name
	 *            the name to convert
	 * @return a string that represents the name
	 */
	public static String toString(Name name) {
		return toString(name, true);
	}

	public static String toString(Name name, boolean isUpperCase) {
		Vector nameElements = prepareNameElement(name, isUpperCase);

		// A name with no recognised attribute yields an empty vector, and an empty string.
		if (nameElements.isEmpty()) {
			return "";
		}
		String firstName = (String) nameElements.elementAt(0);
		firstName = firstName.toLowerCase();

		int i, ii;
		StringBuffer res = new StringBuffer();

		ii = nameElements.size() - 1;

		// A Name whose first RDN is a CN prints in stored order; otherwise the elements are
		// reversed. For example, stored C=KR, O=z, CN=x prints "CN=x,O=z,C=KR".
		if (firstName.startsWith("cn=")) {
			for (i = 0; i < ii; i++) {
				res.append((String) nameElements.elementAt(i));
				res.append(",");
			}
			res.append((String) nameElements.elementAt(ii));
		} else {
			for (i = ii; i > 0; i--) {
				res.append((String) nameElements.elementAt(i));
				res.append(",");
			}
			res.append((String) nameElements.elementAt(0));
		}

		return res.toString();

	}

	private static Vector prepareNameElement(Name name, boolean isUpperCase) {
		Vector rdns = (Vector) name.getValue();
		Vector nameElements = new Vector();
		for (int i = 0; i < rdns.size(); i++) {
			Vector rdn = (Vector) ((RelativeDistinguishedName) rdns
					.elementAt(i)).getValue();
			for (int j = 0; j < rdn.size(); j++) {
				AttributeValueAssertion ava = (AttributeValueAssertion) rdn
						.elementAt(j);
				String oid = (String) ava.getattributeType().getValue();
				byte[] strValue = (byte[]) ava.getattributeValue().getValue();
				UTF8String utf8str = new UTF8String("utf8str");
				// Every value is decoded as a UTF8String, whatever string type it was stored with.
				// Assertions with OIDs other than the six below add nothing.
				utf8str.decode((byte[]) ava.getattributeValue().getValue());
				String dnEntry = (String) utf8str.getValue();

				dnEntry = escapeDN(dnEntry);

				if (oid.equalsIgnoreCase("2.5.4.3")) {
					if (isUpperCase) {
						nameElements.addElement("CN=" + dnEntry);
					} else {
						nameElements.addElement("cn=" + dnEntry);
					}
				} else if (oid.equalsIgnoreCase("2.5.4.11")) {
					if (isUpperCase) {
						nameElements.addElement("OU=" + dnEntry);
					} else {
						nameElements.addElement("ou=" + dnEntry);
					}
				} else if (oid.equalsIgnoreCase("2.5.4.10")) {
					if (isUpperCase) {
						nameElements.addElement("O=" + dnEntry);
					} else {
						nameElements.addElement("o=" + dnEntry);
					}
				} else if (oid.equalsIgnoreCase("2.5.4.7")) {
					if (isUpperCase) {
						nameElements.addElement("L=" + dnEntry);
					} else {
						nameElements.addElement("l=" + dnEntry);
					}
				} else if (oid.equalsIgnoreCase("2.5.4.8")) {
					if (isUpperCase) {
						nameElements.addElement("ST=" + dnEntry);
					} else {
						nameElements.addElement("st=" + dnEntry);
					}
				} else if (oid.equalsIgnoreCase("2.5.4.6")) {
					if (isUpperCase) {
						nameElements.addElement("C=" + dnEntry);
					} else {
						nameElements.addElement("c=" + dnEntry);
					}
				}

			}
		}
		return nameElements;
	}

	/**
	 * Wraps the whole value in single quotes when it contains any of , + = " CR < > # ;. For
	 * example, "a,b" becomes 'a,b', while other values pass unchanged.
	 */
	private static String escapeDN(String str) {
		if (str.indexOf(",") != -1 || str.indexOf("+") != -1
				|| str.indexOf("=") != -1 || str.indexOf("\"") != -1
				|| str.indexOf("\r") != -1 || str.indexOf("<") != -1
				|| str.indexOf(">") != -1 || str.indexOf("#") != -1
				|| str.indexOf(";") != -1) {
			return "'" + str + "'";
		}
		return str;
	}

}
