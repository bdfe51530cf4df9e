package dorlato.asn1.x509;

/**
 * The IssuerAltName object.
 * <pre>
 * IssuerAltName ::=GeneralNames
 * </pre>
 */
public class IssuerAltName extends GeneralNames {

	/**
	 * constructor method
	 * 
	 * @param id name of the entity
	 */
	public IssuerAltName(String id) {
		// IssuerAltName ::= GeneralNames, so everything except the type name comes from
		// GeneralNames.
		super(id);
	}

}
