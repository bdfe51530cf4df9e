/*
 * A Certificate subtype that adds nothing except passing its reference name up.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate;

public class CertAnnContent extends Certificate{
	  public CertAnnContent(final String ref) {
	    super(ref);
	  }
}
