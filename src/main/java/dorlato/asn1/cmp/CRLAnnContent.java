/*
 * SEQUENCE OF type whose element object is a CertificateList named "CertificateList".
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.CertificateList;

public class CRLAnnContent extends SequenceOf{

	  public CRLAnnContent(final String ref) {
	    super(ref, new CertificateList(
	        "CertificateList"));
	  }

}
