/*
 * A UTCTime type with a single naming constructor.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.UTCTime;

public class IinvalidityDate extends UTCTime {

	public IinvalidityDate(String name) {
		super(name);
	}
}
