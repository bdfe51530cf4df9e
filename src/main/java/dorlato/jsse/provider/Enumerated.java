/*
 * Common shape of TLS enumerated values such as ContentType.
 */
package dorlato.jsse.provider;

/**
 * A TLS enumerated value (RFC 2246 4.5): one encoded value with a name.
 */
interface Enumerated {

	byte[] getEncoded();

	int getValue();

	String toString();
}
