/*
 * A BIT STRING type with a no-argument and a named constructor.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.BitString;

public class ClassList extends BitString {
  public ClassList() {}
    public ClassList(String name) {
    	super(name);
    }
}
