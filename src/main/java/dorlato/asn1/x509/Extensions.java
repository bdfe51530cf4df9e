package dorlato.asn1.x509;

import dorlato.asn1.entity.SequenceOf;

/**
 * SEQUENCE OF Extension.
 */
public class Extensions extends SequenceOf {

	public Extensions(String name) {
		super(name, new Extension("Extension"));
	}
}
