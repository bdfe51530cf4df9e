/*
 * Builds DER encodings of DigestInfo, RSA public and private keys, and encrypted and plain
 * PrivateKeyInfo. Each static method sums the exact content length of the outer SEQUENCE from
 * getAsn1Length and the pre-encoded DEREncoder constants, then writes that header into a fresh
 * DEREncoder. It then appends the child headers and values in the same order, so the sum and the
 * writes must stay in step. Any exception, including an unsupported algorithm name, is printed to
 * standard error and rethrown as a RuntimeException carrying only its message.
 */
package dorlato.asn1tool;

import dorlato.util.ByteToIntUtil;
import dorlato.util.BytesUtil;

public class EncoderUtil extends DEREncoder {
	
	public EncoderUtil() {
		super();
	}
	
	public EncoderUtil(int size) {
		super(size);
	}
	
	
	/*
	DigestInfo ::= SEQUENCE {
  		digestAlgorithm  DigestAlgorithmIdentifier
  		digest           OCTET STRING 
	}
    */
	public static byte[] encodeDigestInfo(String mdName, byte[] digest) {
		try {
			byte[] algid = null;
			if (mdName.equalsIgnoreCase("SHA1") || mdName.equalsIgnoreCase("SHA-1"))
				algid = ALGID_sha1;
			else
				throw new IllegalArgumentException("unsupported algorithm: " + mdName);
			
			DEREncoder di = new DEREncoder();
			// With the 11-byte ALGID_sha1 and a 20-byte digest the content is 11 + 22 = 33, so the
			// output starts 30 21 and is 35 bytes long.
			int di_valueLen = algid.length + getAsn1Length(digest.length);
			di.writeHeader(B_0x30, di_valueLen);
			di.write(algid);
			di.writeHeader(B_0x04, digest.length);
			di.write(digest);
			
			return di.toByteArray();
		}
		catch (Exception e) {
			System.err.println("digest-info encoding failed : " + e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
	/*
	RSAPublicKey ::= SEQUENCE {
	  modulus           INTEGER,  -- n
	  publicExponent    INTEGER   -- e
	}		
	*/
	public static byte[] encodedRSAPublicKey(byte[] n, byte[] e) {
		try {
			DEREncoder rsaPub = new DEREncoder();
			
			// INTEGER contents are written exactly as given, with no sign byte added, so a value
			// whose top bit is set must arrive with a leading 0x00; a 128-byte modulus passed this
			// way as 129 bytes takes a 132-byte TLV.
			int rsaPub_valueLen = getAsn1Length(n.length) + getAsn1Length(e.length);
			rsaPub.writeHeader(B_0x30, rsaPub_valueLen);
			rsaPub.writeHeader(B_0x02, n.length);
			rsaPub.write(n);
			rsaPub.writeHeader(B_0x02, e.length);
			rsaPub.write(e);
			
			return rsaPub.toByteArray();
		}
		catch (Exception ex) {
			System.err.println("rsa-publickey encoding failed : " + ex);
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	/*
		RSAPrivateKey ::= SEQUENCE {
		  version           Version,
		  modulus           INTEGER,  -- n
		  publicExponent    INTEGER,  -- e
		  privateExponent   INTEGER,  -- d
		  prime1            INTEGER,  -- p
		  prime2            INTEGER,  -- q
		  exponent1         INTEGER,  -- d mod (p-1)
		  exponent2         INTEGER,  -- d mod (q-1)
		  coefficient       INTEGER,  -- (inverse of q) mod p
		  ...
		}		
	*/
	public static byte[] encodedRSAPrivateKey(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dp, byte[] dq, byte[] ce) {
		try {
			DEREncoder rsaPriv = new DEREncoder();
			
			// The version is always 0, written from INT_zero, which already includes its own
			// header.
			int rsaPriv_valueLen = 
				INT_zero.length + getAsn1Length(n.length) + getAsn1Length(e.length) + getAsn1Length(d.length) +
				getAsn1Length(p.length) + getAsn1Length(q.length) + getAsn1Length(dp.length) +
				getAsn1Length(dq.length) + getAsn1Length(ce.length);
			rsaPriv.writeHeader(B_0x30, rsaPriv_valueLen);
			rsaPriv.write(INT_zero);
			rsaPriv.writeHeader(B_0x02, n.length);
			rsaPriv.write(n);
			rsaPriv.writeHeader(B_0x02, e.length);
			rsaPriv.write(e);
			rsaPriv.writeHeader(B_0x02, d.length);
			rsaPriv.write(d);
			rsaPriv.writeHeader(B_0x02, p.length);
			rsaPriv.write(p);
			rsaPriv.writeHeader(B_0x02, q.length);
			rsaPriv.write(q);
			rsaPriv.writeHeader(B_0x02, dp.length);
			rsaPriv.write(dp);
			rsaPriv.writeHeader(B_0x02, dq.length);
			rsaPriv.write(dq);
			rsaPriv.writeHeader(B_0x02, ce.length);
			rsaPriv.write(ce);

			return rsaPriv.toByteArray();
		}
		catch (Exception ex) {
			System.err.println("rsa-privatekey encoding failed : " + ex);
			throw new RuntimeException(ex.getMessage());
		}

	}
	
	
	/*
		EncryptedPrivateKeyInfo ::= SEQUENCE {                                                                          
			encryptionAlgorithm  AlgorithmIdentifier,                                                                                           
			encryptedData        OCTET STRING  }      --  PrivateKeyInfo                                                                                                            
		}																														

		EncAlgId ::= SEQUENCE{
		algorithm["1.2.410.200004.1.15"],
		params:
			OCTET STRING  -- salt (8 bytes)
			INTEGER       -- iteration count (2 bytes)
	 	}      
	 */
	public static byte[] encodedEncPrivateKeyInfo(String algName, byte[] salt, int iterCount, byte[] encKey) {
		try {
			byte[] algid = null;
			if (algName.equalsIgnoreCase("1.2.410.200004.1.15"))
				algid = ALGID_sha1WithSEEDCBC;
			else
				throw new IllegalArgumentException("unsupported algorithm: " + algName);

			// INTEGER header overwrites the two high-order bytes of the iteration count
			byte[] itr = ByteToIntUtil.intToByteArray(iterCount);
			itr[0] = 2;
			itr[1] = 2;

			// The 04 08 prefix added next has a fixed length byte, so the salt must be exactly 8
			// bytes for that OCTET STRING length to match its contents.
			byte[] saltAndIter = BytesUtil.add(salt, itr);
			itr = new byte[] { 4, 8 };
			byte[] seqValue = BytesUtil.add(itr, saltAndIter);  
			
			// algid is 12 bytes, and its header declares 26; its 10-byte OID leaves 16 to be
			// filled by the salt and count SEQUENCE written next, which is a 2-byte header plus 14
			// bytes of seqValue.
			int key_valueLen = algid.length + getAsn1Length(seqValue.length) + getAsn1Length(encKey.length);
			DEREncoder di = new DEREncoder();
			di.writeHeader(B_0x30, key_valueLen);

			di.write(algid);

			// salt and iteration count
			di.writeHeader(B_0x30, seqValue.length);
			di.write(seqValue);			  

			// Encrypted Key Data
			di.writeHeader(B_0x04, encKey.length);
			di.write(encKey);
			
			return di.toByteArray();
		}
		catch (Exception ex) {
			System.err.println("PravateKey-info encoding failed : " + ex);
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	
	/*
		PrivateKeyInfo ::= SEQUENCE {
		  version                   Version,
		  privateKeyAlgorithm       PrivateKeyAlgorithmIdentifier,
		  privateKey                PrivateKey,
		  attributes           [0]  IMPLICIT Attributes OPTIONAL 
		}
		Version ::= INTEGER
		PrivateKeyAlgorithmIdentifier ::= AlgorithmIdentifier
		PrivateKey ::= OCTET STRING
		Attributes ::= SET OF Attribute
	*/
	public static byte[] encodedPrivateKeyInfo(String algName, byte[] extra, byte[] privateKey) {
    	try {
			// Only RSA is accepted, in any letter case; a null name also fails here and ends as
			// the RuntimeException below.
			if (!algName.equalsIgnoreCase("RSA"))
				throw new IllegalArgumentException("unsupported algorithm: " + algName);

			byte[] algid = ALGID_rsaEncryption;
			
			// INT_zero and algid already carry their headers, so their raw lengths are summed;
			// only the OCTET STRING needs getAsn1Length.
			int key_valueLen = INT_zero.length + algid.length + getAsn1Length(privateKey.length);
			if (extra != null)
				key_valueLen += getAsn1Length(extra.length);
			DEREncoder di = new DEREncoder();
			
			di.writeHeader(B_0x30, key_valueLen);
			di.write(INT_zero);					// version int "0"
			di.write(algid);					// algid
			di.writeHeader(B_0x04, privateKey.length);
			di.write(privateKey);
			if (extra != null) {
				// B_0xa0 emits tag byte 0xa0 through write(int); extra supplies only the content
				// of this [0] element, whose header is built here from extra.length.
				di.writeHeader(B_0xa0, extra.length);
				di.write(extra);
			}
			
			return di.toByteArray();
		}
		catch (Exception ex) {
			System.err.println("PravateKey-info encoding failed : " + ex);
			throw new RuntimeException(ex.getMessage());
		}
	}



}
