package dorlato.jce.provider.keystore;

import dorlato.asn1.stream.DEREncodable;
import dorlato.asn1.stream.DERObjectIdentifier;

import java.util.Enumeration;

/**
 * Contract for objects holding PKCS#12 bag attributes keyed by object identifier: store one, look
 * one up, or enumerate the stored identifiers.
 */
public interface PKCS12BagAttributeCarrier {
    void setBagAttribute(DERObjectIdentifier oid, DEREncodable attribute);
    DEREncodable getBagAttribute(DERObjectIdentifier oid);
    Enumeration getBagAttributeKeys();
}
