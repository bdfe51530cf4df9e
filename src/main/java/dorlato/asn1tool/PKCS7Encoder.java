/*
 * Builds DER encodings of PKCS #7 ContentInfo structures for encrypted, enveloped and
 * signed-and-enveloped data by writing tags, lengths and prebuilt byte blocks into the inherited
 * DEREncoder buffer. Each builder first works out every nested value length from the innermost
 * element outward, since a definite-length header must be written before its value. It then writes
 * the structure from the outside in and returns toByteArray(). Algorithm identifiers and content
 * types are held as ready-encoded blocks that are copied unchanged.
 */
package dorlato.asn1tool;

import java.io.IOException;

public class PKCS7Encoder extends DEREncoder {
	/**
	 * Content type written into encryptedContentInfo by both enveloped builders; their length sums
	 * count OID_id_data, so a replacement must have the same encoded length.
	 */
	private byte[] eContentType = OID_id_data;

	/**
	 * Encoded block written directly before the caller's iv bytes in both enveloped builders.
	 */
	private byte[] cencAlgId_tmpl = ALGID_seedCBC_tmpl;

	/**
	 * Key-encryption algorithm identifier placed in the recipientInfo after the recipient's
	 * issuer-and-serial block.
	 */
	private byte[] kencAlgId = ALGID_rsaEncryption;

	private byte[] signAlgId = ALGID_rsaEncryption;

	/**
	 * Digest algorithm identifier in signerInfo only; the structure's own digest algorithm set is
	 * always the fixed SETOF_ALGID_sha1.
	 */
	private byte[] mdAlgId = ALGID_sha1;



	/**
	 * Wraps issuer and sn in one SEQUENCE (tag 48 is 0x30); both must already be DER encoded,
	 * since the value length is just their summed lengths and they are copied unchanged. Any
	 * failure is printed and rethrown as a RuntimeException carrying only the message.
	 */
	public static byte[] makeIASN(byte[] issuer, byte[] sn) {
		try {
			DEREncoder iasn = new DEREncoder();
			int iasn_valueLen = issuer.length + sn.length;

			iasn.writeHeader(48, iasn_valueLen);
			iasn.write(issuer);
			iasn.write(sn);
			return iasn.toByteArray();
		} catch (Exception e) {
			System.err.println("iasn encoding failed : " + e);
			throw new RuntimeException(e.getMessage());
		}
	}


	public PKCS7Encoder() {
	}

	public PKCS7Encoder(int size) {
		super(size);
	}


	/**
	 * Encodes ContentInfo with an explicit [0] EncryptedData holding version 0 and an
	 * EncryptedContentInfo. Only "seedCBC" selects a template.
	 */
	public byte[] getEncryptedData(byte[] cipherText, String encAlg, byte[] params) throws IOException {
		byte[] algid_tmpl;
		if (encAlg.equals("seedCBC")) {
			algid_tmpl = ALGID_seedCBC_tmpl;
		} else {
			// With an empty template, params alone supply every byte between the content-type OID
			// and the encrypted content.
			algid_tmpl = new byte[0];
		}

		// Each outer value length adds getAsn1Length of the element it nests, working outward to
		// contentInfo.
		int encryptedContent_valueLen = cipherText.length;
		int encryptedContentInfo_valueLen = OID_id_data.length + algid_tmpl.length + params.length
										+ getAsn1Length(encryptedContent_valueLen);
		int encryptedData_valueLen = INT_zero.length
									+ getAsn1Length(encryptedContentInfo_valueLen);
		int ex0_encryptedData_valueLen = getAsn1Length(encryptedData_valueLen);
		int contentInfo_valueLen = OID_id_encryptedData.length + getAsn1Length(ex0_encryptedData_valueLen);

		// "contentInfo"
		writeHeader(48, contentInfo_valueLen);
		write(OID_id_encryptedData);
		// Tag -96 is 0xA0, the explicit context [0] wrapper around the content.
		writeHeader(-96, ex0_encryptedData_valueLen);

		// "encryptedData"
		writeHeader(48, encryptedData_valueLen);
		write(INT_zero);
		// "encryptedContentInfo"
		writeHeader(48, encryptedContentInfo_valueLen);
		write(OID_id_data);
		write(algid_tmpl);
		write(params);

		// Tag -128 is 0x80, an implicit context [0] primitive holding the raw ciphertext.
		writeHeader(-128, encryptedContent_valueLen);
		write(cipherText);

		return toByteArray();
	}

	/**
	 * Builds signedAndEnvelopedData with exactly one recipient and one signer.
	 */
	public byte[] getSignAndEnvelopedData(byte[] rcpt_iasn,
										byte[] encryptedKey,
										byte[] encryptedContent,
										byte[] iv,
										byte[] signer_cert,
										byte[] signer_iasn,
										byte[] signature)
	throws IOException {

		// signerInfo carries version, signer issuer-and-serial, digest and signature algorithm
		// identifiers and the signature, with no authenticated attributes.
		int signerInfo_valueLen = INT_one.length
			+ signer_iasn.length
			+ mdAlgId.length
			+ signAlgId.length
			+ getAsn1Length(signature.length);
		int signerInfos_valueLen = getAsn1Length(signerInfo_valueLen);

		int encryptedContentInfo_valueLen = OID_id_data.length
			+ cencAlgId_tmpl.length + iv.length + getAsn1Length(encryptedContent.length);

		int recipientInfo_valueLen = INT_zero.length
			+ rcpt_iasn.length + kencAlgId.length + getAsn1Length(encryptedKey.length);
		int recipientInfos_valueLen = getAsn1Length(recipientInfo_valueLen);

		// Summed in write order: version, recipientInfos SET, digest algorithm set,
		// encryptedContentInfo, the [0] certificate field and signerInfos SET; any added or
		// reordered field must change this sum too.
		int signAndEnvelopedData_valueLen = INT_one.length
			+ getAsn1Length(recipientInfos_valueLen)
			+ SETOF_ALGID_sha1.length
			+ getAsn1Length(encryptedContentInfo_valueLen)
			+ getAsn1Length(signer_cert.length)
			+ getAsn1Length(signerInfos_valueLen);
		int ex0_signAndEnvelopedData_valueLen = getAsn1Length(signAndEnvelopedData_valueLen);

		int contentInfo_valueLen = OID_id_signAndEnvelopedData.length
									+ getAsn1Length(ex0_signAndEnvelopedData_valueLen);

		// "contentInfo"
		writeHeader(48, contentInfo_valueLen);
		write(OID_id_signAndEnvelopedData);

		writeHeader(-96, ex0_signAndEnvelopedData_valueLen);

		// "signAndEnvelopedData"
		writeHeader(48, signAndEnvelopedData_valueLen);
		write(INT_one);
		// Tag 49 is 0x31, a SET holding one recipientInfo of version 0.
		writeHeader(49, recipientInfos_valueLen);
		writeHeader(48, recipientInfo_valueLen);
		write(INT_zero);
		write(rcpt_iasn);
		write(kencAlgId);
		// Tag 4 is OCTET STRING, here for the encrypted key.
		writeHeader(4, encryptedKey.length);
		write(encryptedKey);

		write(SETOF_ALGID_sha1);

		writeHeader(48, encryptedContentInfo_valueLen);
		write(eContentType);
		write(cencAlgId_tmpl);
		write(iv);
		writeHeader(-128, encryptedContent.length);
		write(encryptedContent);

		// Context [0] certificates field holding the signer certificate bytes as given.
		writeHeader(-96, signer_cert.length);
		write(signer_cert);

		// "signerInfos"
		writeHeader(49, signerInfos_valueLen);
		writeHeader(48, signerInfo_valueLen);
		write(INT_one);
		write(signer_iasn);
		write(mdAlgId);
		write(signAlgId);
		writeHeader(4, signature.length);
		write(signature);

		return toByteArray();
	}

	/**
	 * Same recipient and encrypted-content layout as the signed-and-enveloped builder, without
	 * digest set, certificate or signerInfos.
	 */
	public byte[] getEnvelopedData(byte[] rcpt_iasn,
								byte[] encryptedKey,
								byte[] encryptedContent,
								byte[] iv)
	throws IOException {

		int encryptedContentInfo_valueLen = OID_id_data.length
			+ cencAlgId_tmpl.length + iv.length + getAsn1Length(encryptedContent.length);

		int recipientInfo_valueLen = INT_zero.length
			+ rcpt_iasn.length + kencAlgId.length + getAsn1Length(encryptedKey.length);
		int recipientInfos_valueLen = getAsn1Length(recipientInfo_valueLen);

		int envelopedData_valueLen = INT_one.length
			+ getAsn1Length(recipientInfos_valueLen)
			+ getAsn1Length(encryptedContentInfo_valueLen);
		int ex0_envelopedData_valueLen = getAsn1Length(envelopedData_valueLen);

		int contentInfo_valueLen = OID_id_envelopedData.length
									+ getAsn1Length(ex0_envelopedData_valueLen);

		// "contentInfo"
		writeHeader(48, contentInfo_valueLen);
		write(OID_id_envelopedData);

		writeHeader(-96, ex0_envelopedData_valueLen);

		// "envelopedData"
		writeHeader(48, envelopedData_valueLen);
		write(INT_one);

		writeHeader(49, recipientInfos_valueLen);
		writeHeader(48, recipientInfo_valueLen);
		write(INT_zero);
		write(rcpt_iasn);
		write(kencAlgId);
		writeHeader(4, encryptedKey.length);
		write(encryptedKey);

		writeHeader(48, encryptedContentInfo_valueLen);
		write(eContentType);
		write(cencAlgId_tmpl);
		write(iv);
		writeHeader(-128, encryptedContent.length);
		write(encryptedContent);

		return toByteArray();
	}
}
