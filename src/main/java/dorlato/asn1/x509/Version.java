package dorlato.asn1.x509;

import dorlato.asn1.entity.ASN1Integer;

/**
 * Class representing the "Version" X.509 v3 type.
 */
public class Version extends ASN1Integer {

    /**
     * Creates an <I>Version</I> object.
     */
    public Version() {
        // The default name matches the one TBSCertificate gives its version field.
        super("version");
    }

    /**
     * Creates an <I>Version</I> object with a given name.
     *
     * @param name name of the element
     */
    public Version(String name) {
        super(name);
    }
}
