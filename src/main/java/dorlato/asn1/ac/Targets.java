/*
 * SEQUENCE OF type whose element object is a new Target named "Target".
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.SequenceOf;

public class Targets extends SequenceOf{
	  public Targets(final String ref) {
	    super(ref, new Target("Target"));
	  }
}
