/*
 * A SEQUENCE OF object identifiers, whose element type is given by an ObjectID instance.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.SequenceOf;

public class AttrSpec extends SequenceOf {
    public AttrSpec(String name) {
    	super(name, new ObjectID("ObjectID"));
    }
}
