package dorlato.asn1tool;

public class DecoderUtil extends DERDecoder {

	public DecoderUtil(byte[] encoded) {
		super(encoded);
	}
	
	/*
	RSAPublicKey ::= SEQUENCE {
	  modulus           INTEGER,  -- n
	  publicExponent    INTEGER   -- e
	}		
	*/
	public static Object[] decodeRSAPublicKey(byte[] encoded) {

		try {
			DERDecoder rsaPub = new DERDecoder(encoded);
		
			rsaPub.readHeader();	// sequence of n, e, ...
			byte[] n_bytes = rsaPub.readValue();
			byte[] e_bytes = rsaPub.readValue();

			return new Object[] { n_bytes, e_bytes };
		}
		catch (Exception e) {
			throw new IllegalArgumentException("" + e);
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
	public static Object[] decodeRSAPrivateKey(byte[] encoded) {
		
		try {
			DERDecoder rsaPub = new DERDecoder(encoded);

			rsaPub.readHeader();	// sequence of version, n, e, ...
			rsaPub.readValue();		// version
			byte[] n_bytes = rsaPub.readValue();
			byte[] e_bytes = rsaPub.readValue();
			byte[] d_bytes = rsaPub.readValue();
			byte[] p_bytes = rsaPub.readValue();
			byte[] q_bytes = rsaPub.readValue();
			byte[] dp_bytes = rsaPub.readValue();
			byte[] dq_bytes = rsaPub.readValue();
			byte[] ce_bytes = rsaPub.readValue();
			  
			return new Object[] { n_bytes, e_bytes, d_bytes, p_bytes, q_bytes, dp_bytes, dq_bytes, ce_bytes };
		}
		catch (Exception e) {
			throw new IllegalArgumentException("" + e);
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
	public static Object[] decodePrivateKeyInfo(byte[] encoded) {
		byte[] privateKeyBytes = null;
		byte[] tmpBytes = null;
		byte[] rBytes = (byte[]) null;
		
		DERDecoder privateKeyInfo = new DERDecoder(encoded);
		try {
			privateKeyInfo.readHeader();						// outer seq
			privateKeyInfo.readValue();							// version
			privateKeyInfo.readValue();							// pk algid
			privateKeyBytes = privateKeyInfo.readValue();		// pk

			// If no element follows the private key, readValue fails here and r stays null. The
			// result is still returned.
			try {
				tmpBytes = privateKeyInfo.readValue();
				
				// keep the last 20 bytes of the optional trailing element
				rBytes = new byte[20];
				int rlen = tmpBytes.length - 20;
				System.arraycopy(tmpBytes, rlen, rBytes, 0, 20);
			}
			catch(Exception e) {
				// the trailing element is optional
			}

			return new Object[] { privateKeyBytes, rBytes };
		}
		catch (Exception e) {
			throw new IllegalArgumentException("" + e);
		}

	}
	
	/*
		EncryptedPrivateKeyInfo ::= SEQUENCE {
			encryptionAlgorithm  EncryptionAlgorithmIdentifier,
			encryptedData        EncryptedData 
		}

		EncryptionAlgorithmIdentifier ::= AlgorithmIdentifier 
		EncryptedData ::= OCTET STRING 
	 */
	public static Object[] decodeEncPrivateKeyInfo(byte[] encoded) {
		String encAlg = null;
		byte[] encPrivateKeyInfo = null;
		
		try {
			DERDecoder privateKeyInfo = new DERDecoder(encoded);
			privateKeyInfo.readHeader();									// outer seq 			
			byte[] temp = privateKeyInfo.readValue();						// alg id
			encPrivateKeyInfo = privateKeyInfo.readValue();					// enc key info	
			
			int idx;
			//30 0b 06 09  2a 83 1a 8c  9a 44 01 04 04 04 08 ba
			for (idx=0; idx < temp.length; ++idx) {
				if (temp[idx] == 0x30) 
					break;
			}
			
			byte[] oid = new byte[idx];
			byte[] salt = new byte[8];
			byte[] iterBytes = new byte[4];
			
			System.arraycopy(temp, 0, oid, 0, idx);
			// idx + 4 skips the SEQUENCE header and the OCTET STRING header, two bytes each.
			System.arraycopy(temp, idx + 4, salt, 0, salt.length);
			// This equals temp.length - 2. The last two bytes are the iteration count and land in
			// the low half of iterBytes, leaving the top two bytes zero.
			System.arraycopy(temp, temp.length + idx - idx -2, iterBytes, 2, 2);
			
			// Fixed value; it is the same string as OID.seedCBCWithSHA1 and the only name
			// encodedEncPrivateKeyInfo accepts.
			encAlg = "1.2.410.200004.1.15";
			
			return new Object[] { oid, salt, iterBytes, encPrivateKeyInfo, encAlg };
			
		}
		catch (Exception e) {
			throw new IllegalArgumentException("" + e);
		}

	}

}
