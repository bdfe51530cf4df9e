/*
 * SEQUENCE OF type whose element object is a CertReqMsg named "CertReqMsg".
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;

public class CertReqMessages extends SequenceOf{

	  public CertReqMessages(final String ref) {
	    super(ref, new CertReqMsg(
	        "CertReqMsg"));
	  }

	}
