/*
 * Defines a SequenceOf list type whose element template is an Attribute named "Attribute".
 */
package dorlato.asn1.pkcs.pkcs10;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.Attribute;

/**
 * A list of Attribute elements.
 */
public class Attributes extends SequenceOf {
    public Attributes(String name) {
        super(name, new Attribute("Attribute"));
    }
}
