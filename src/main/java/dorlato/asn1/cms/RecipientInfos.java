/*
 * Holds a set of recipient entries, each modelled on a RecipientInfo, which is a key transport
 * recipient info.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.SetOf;

/**
 * RecipientInfos ::= SET SIZE (1..MAX) OF RecipientInfo
 */
public class RecipientInfos extends SetOf {

	/**
	 * The no-argument form names the set RcptInfos.
	 */
	public RecipientInfos() {
		super("RcptInfos", new RecipientInfo("RecipientInfo"));
	}

	public RecipientInfos(String aName) {
		super(aName, new RecipientInfo("RecipientInfo"));
	}
}
