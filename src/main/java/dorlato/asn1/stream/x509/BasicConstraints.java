/*
 * Reads a BasicConstraints extension value by converting the stream-package SEQUENCE to a
 * BouncyCastle primitive. BouncyCastle then parses it, and an absent cA field reads as false.
 */
package dorlato.asn1.stream.x509;

import dorlato.asn1.stream.ASN1Sequence;

/**
 * BasicConstraints ::= SEQUENCE { cA BOOLEAN DEFAULT FALSE, pathLenConstraint INTEGER OPTIONAL },
 * read with BouncyCastle.
 */
public class BasicConstraints {
	private final org.bouncycastle.asn1.x509.BasicConstraints bc;

	public BasicConstraints(ASN1Sequence seq) {
		bc = org.bouncycastle.asn1.x509.BasicConstraints.getInstance(seq.toASN1Primitive());
	}

	public boolean isCA() {
		return bc.isCA();
	}
}
