/*
 * Gives the CMS content type its own class over ObjectID, with constructors that only pass their
 * arguments on to the parent.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ObjectID;

/**
 * ContentType ::= OBJECT IDENTIFIER
 */
public class ContentType extends ObjectID {

	public ContentType() {
		super();
	}

	public ContentType(String aName) {
		super(aName);
	}

	public ContentType(String aName, String aValue) {
		super(aName, aValue);
	}
}
