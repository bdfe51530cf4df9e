/*
 * Accumulates DER bytes in the inherited ByteArrayOutputStream buffer and supplies the parts that
 * subclasses build encodings from: one-byte tag constants, pre-encoded TLV arrays, getAsn1Length
 * to size a child element, and writeHeader to emit a tag and a definite length. Callers sum a
 * SEQUENCE's content with getAsn1Length, write its header, then write the children in the same
 * order. Both methods must therefore switch length forms at the same thresholds.
 */
package dorlato.asn1tool;

import java.io.ByteArrayOutputStream;

public class DEREncoder extends ByteArrayOutputStream {
	
	// universal tags
	final static int B_0x02 = 0x02;
	final static int B_0x03 = 0x03;
	final static int B_0x04 = 0x04;
	final static int B_0x13 = 0x13;
	final static int B_0x18 = 0x18;
	final static int B_0x30 = 0x30;
	final static int B_0x31 = 0x31;
	
	// long-form length prefixes
	final static int B_0x80 = -128;
	/**
	 * Negative values are the signed-byte form of the hex in each name, e.g. -127 is 0x81;
	 * write(int) keeps only the low 8 bits, so the intended byte is emitted.
	 */
	final static int B_0x81 = -127;
	final static int B_0x82 = -126;
	final static int B_0x83 = -125;
	final static int B_0x84 = -124;
	
	// context-specific tags
	final static int B_0xa0 = -96;
	final static int B_0xa1 = -95;
	final static int B_0xa2 = -94;
	final static int B_0xa3 = -93;
	final static int B_0xa4 = -92;
	final static int B_0xa6 = -90; 
	
	
	final static byte[] OID_id_data = { (byte)6, 9, 42, (byte)134, 72, (byte)134, (byte)247, 13, 1, 7, 1 };
	final static byte[] OID_id_encryptedData = { (byte)6, 9, 42, (byte)134, 72, (byte)134, (byte)247, 13, 1, 7, 6 };
	final static byte[] OID_id_signAndEnvelopedData = { (byte)6, 9, 42, (byte)134, 72, (byte)134, (byte)247, 13, 1, 7, 4 };
	final static byte[] OID_id_envelopedData = { (byte)6, 9, 42, (byte)134, 72, (byte)134, (byte)247, 13, 1, 7, 3 };
	
	final static byte[] OID_CAProtEncCert = { (byte)6, 9, 42, (byte)131, 26, (byte)140, (byte)154, 69, 1, 10, 1 };
	final static byte[] OID_id_kisasIdentifyData = { (byte)6, 10, 42, (byte)131, 26, (byte)140, (byte)154, 68, 10, 1, 1, 2 };
	
	/**
	 * Complete INTEGER TLVs, header included; when sizing a parent, add their raw length, not
	 * getAsn1Length of it.
	 */
	final static byte[] INT_zero = new byte[] { (byte)2, 1, (byte)0 };
	final static byte[] INT_one = new byte[] { (byte)2, 1, (byte)1 };
	
	/**
	 * The outer length 28 covers the 10-byte OID TLV plus an OCTET STRING header declaring 16, so
	 * exactly 16 value bytes must be appended after this template.
	 */
	final static byte[] ALGID_seedCBC_tmpl = new byte[] { 
		(byte)48,	(byte)28,
		(byte)6, 	(byte)8,	42,(byte)131,26,(byte)140,(byte)154,68,1,(byte)4,
		(byte)4,	(byte)16
	};
	
	/**
	 * Declares 26 content bytes but carries only the 10-byte OID TLV; the writer must append 16
	 * more, as EncoderUtil does with its salt and count SEQUENCE.
	 */
	final static byte[] ALGID_sha1WithSEEDCBC = new byte[] {  
		(byte)48,	(byte)26,
		(byte)6, 	(byte)8,	42,(byte)131,26,(byte)140,(byte)154,68,1,15
	};
	
	final static byte[] ALGID_rsaEncryption = new byte[] {   // with NULL params
		(byte)48,	(byte)13,
		(byte)6,	(byte)9, 	42,(byte)134,72,(byte)134,(byte)247,13,1,1,1,
		(byte)5,	0
	};

	final static byte[] ALGID_sha1WithRSAEncryption = new byte[] {   // with NULL params
		(byte)48,	(byte)13,
		(byte)6,	(byte)9, 	42,(byte)134,72,(byte)134,(byte)247,13,1,1,5,
		(byte)5,	0
	};
	
	final static byte[] ALGID_sha1 = new byte[] {   // with NULL params
		(byte)48,	(byte)9,
		(byte)6,	(byte)5, 	43,14,3,2,26,
		(byte)5,	0
	};
	
	final static byte[] SETOF_ALGID_sha1 = new byte[] {   // with NULL params
		(byte)49, 	(byte)11,
		(byte)48,	(byte)9,
		(byte)6,	(byte)5, 	43,14,3,2,26,
		(byte)5,	0
	};
	
	final static byte[] KOSCOM_RECIPIENT = new byte[] {   (byte)129, 3, 'P', 'K', 'I' };
	
	final static byte[] PKIBODY_GENM = new byte[] { (byte)0xb5, 2, (byte)0x30, 0 };
	
	final static byte[] GENERAL_NAME_sender = new byte[] { (byte)0xa0, (byte)0x03, (byte)0x81, 0x01, (byte)0x20 };
	
	
	// Algorthm Names
	//
	public static final String ENCALG_rsaEncryption = "rsaEncryption";	
	public static final String ENCALG_seedCBC = "seedCBC";
	public static final String ENCALG_sha1WithseedCBC = "sha1WithseedCBC";
	public static final String ENCALG_sha1WithRSAEncryption = "sha1WithRSAEncryption";
	public static final String ENCALG_sha1 = "sha-1";
	
	
	// Misc. Utilities
	//
	
	protected static int getAsn1Length(int valueLen) {
		// Total TLV size for a one-byte tag: the value plus the tag byte plus the length bytes,
		// which are one byte below 128 and otherwise a prefix followed by one to four bytes; e.g.
		// 200 gives 203, 300 gives 304.
		return valueLen < 128 ? valueLen + 2 :
				valueLen < 256 ? valueLen + 3 :
				valueLen < 0x10000 ? valueLen + 4 :
				valueLen < 0x1000000 ? valueLen + 5 : valueLen + 6;
	}
	
	
	public DEREncoder() {}
	
	public DEREncoder(int size) {
		super(size);
	}
	
	/**
	 * Length bytes come out big-endian from the shifts, with write(int) dropping all but the low 8
	 * bits; e.g. 300 (0x12C) emits 82 01 2C after the tag, the same 4 bytes beyond the value that
	 * getAsn1Length(300) reserves.
	 */
	protected void writeHeader(int tag, int valueLen) {		
		write(tag);
		
		if (valueLen < 128)
			write(valueLen);
		else if (valueLen < 256) {
			write(B_0x81);
			write(valueLen);
		}
		else if (valueLen < 0x10000) {
			write(B_0x82);
			write(valueLen >>> 8);
			write(valueLen);
		}
		else if (valueLen < 0x1000000) {
			write(B_0x83);
			write(valueLen >>> 16);
			write(valueLen >>> 8);
			write(valueLen);
		}
		else {
			write(B_0x84);
			write(valueLen >>> 24);
			write(valueLen >>> 16);
			write(valueLen >>> 8);
			write(valueLen);
		}
	}

	
}
