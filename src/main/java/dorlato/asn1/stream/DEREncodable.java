package dorlato.asn1.stream;

/**
 * Anything that has a DER form: the values read by ASN1InputStream and PKCS#12 bag attributes.
 */
public interface DEREncodable {
}
