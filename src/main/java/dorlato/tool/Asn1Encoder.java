/*
 * Builds DER encodings by hand on top of ByteArrayOutputStream. writeHeader emits a tag with a
 * definite-length prefix, and getAsn1Length predicts the full size of such an element, so a caller
 * can size a nested parent before writing its children. The byte-array constants are complete
 * prebuilt elements meant to be written as they are.
 */
package dorlato.tool;

import java.io.ByteArrayOutputStream;

public class Asn1Encoder extends ByteArrayOutputStream {
	
	/**
	 * Total size of an element: one tag byte, the length prefix writeHeader would emit, and the
	 * value. For example, 200 gives 203: tag, 0x81, one length byte and 200 value bytes.
	 */
	static int getAsn1Length(int valueLen) {
		return valueLen < 0x80 ? valueLen + 2 :
			valueLen < 0x100 ? valueLen + 3 :
			valueLen < 0x1_0000 ? valueLen + 4 :
				valueLen < 0x100_0000 ? valueLen + 5 : valueLen + 6;
	}
	
	static final int B_0x02 = 0x02;
	static final int B_0x04 = 0x04;
	static final int B_0x30 = 0x30;
	static final int B_0x31 = 0x31;
	/**
	 * The byte cast makes these negative ints, which write still emits correctly because it keeps
	 * only the low 8 bits.
	 */
	static final int B_0x80 = (byte)0x80;
	static final int B_0x81 = (byte)0x81;
	static final int B_0x82 = (byte)0x82;
	static final int B_0x83 = (byte)0x83;
	static final int B_0x84 = (byte)0x84;
	static final int B_0xa0 = (byte)0xA0;
	
	
	public static final String ENCALG_rsaEncryption = "rsaEncryption";
	public static final String ENCALG_seedCBC = "seedCBC";
	public static final String ENCALG_sha1 = "sha-1";
	public static final String ENCALG_sha1WithRSAEncryption = "sha1WithRSAEncryption";
	public static final String OIDName_id_data = "id-data";
	static final String OIDName_id_encryptedData = "id-encryptedData";
	public static final String OIDName_id_signAndEnvelopedData = "id-signAndEnvelopedData";
	
	static final byte[] OID_id_data = {0x06, 9, 42, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 7, 1};
	static final byte[] OID_id_signAndEnvelopedData = {0x06, 9, 42, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 7, 4};
	static final byte[] OID_id_encryptedData = {0x06, 9, 42, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 7, 6};
	static final byte[] INT_zero = {2, 1, 0};
	static final byte[] INT_one = {2, 1, 1};
	static final byte[] ALGID_seedCBC_tmpl = {0x30, 28, 0x06, 8, 42, (byte)0x83, 0x1A, (byte)0x8C, (byte)0x9A, 0x44, 1, 4, 4, 16}; // except ivBytes
	static final byte[] ALGID_rsaEncryption = {0x30, 13, 0x06, 9, 42, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 1, 1, 5, 0};
	static final byte[] ALGID_sha1WithRSAEncryption = {0x30, 13, 0x06, 9, 42, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 1, 5, 5, 0};
	static final byte[] ALGID_sha1 = {0x30, 9, 0x06, 5, 0x2B, 0x0E, 3, 2, 0x1A, 5, 0};
	static final byte[] SETOF_ALGID_sha1 = {0x31, 11, 0x30, 9, 0x06, 5, 0x2B, 0x0E, 3, 2, 0x1A, 5, 0};
	
	public Asn1Encoder() {}
	
	public Asn1Encoder(int size) {
		super(size);
	}
	
	/**
	 * Values under 0x80 take one length byte; larger ones take 0x80 plus a count, then that many
	 * big-endian bytes. For example, 300 writes 0x82, 0x01, 0x2C. The shifts need no masking
	 * because write keeps only the low byte.
	 */
	void writeHeader(int tag, int valueLen) {
		write(tag);
		if (valueLen < 0x80) write(valueLen);
		else if (valueLen < 0x100) {
			write(0x80 + 1);
			write(valueLen);
		} else if (valueLen < 0x1_0000) {
			write(0x80 + 2);
			write(valueLen >>> 8);
			write(valueLen);
		} else if (valueLen < 0x100_0000) {
			write(0x80 + 3);
			write(valueLen >>> 16);
			write(valueLen >>> 8);
			write(valueLen);
		} else {
			write(0x80 + 4);
			write(valueLen >>> 24);
			write(valueLen >>> 16);
			write(valueLen >>> 8);
			write(valueLen);
		}
	}
}
