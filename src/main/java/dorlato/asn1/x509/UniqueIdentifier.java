package dorlato.asn1.x509;

import dorlato.asn1.entity.BitString;

/**
 * Class representing the "UniqueIdentifier" X.509 v3 type.
 */
public class UniqueIdentifier extends BitString {

    /**
     * Creates an <I>UniqueIdentifier</I> object.
     */
    public UniqueIdentifier() {
    }

    /**
     * Creates an <I>UniqueIdentifier</I> object.
     *
     * @param name name of the object
     */
    public UniqueIdentifier(String name) {
        // The name is passed through unchanged. TBSCertificate builds its issuer and subject
        // unique IDs this way.
        super(name);
    }
}
