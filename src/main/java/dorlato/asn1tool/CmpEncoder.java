/*
 * Builds DER byte encodings of PKCS#7-style content structures (encrypted, enveloped, and
 * signed-and-enveloped data) and of certificate-management pieces: message headers, an
 * initialization-request body, proof-of-possession structures and registration info. Every builder
 * makes two passes. The first computes each nested value length from the innermost element
 * outward, with getAsn1Length adding tag-and-length overhead at each level. The second writes
 * headers and values from the outermost element inward through the inherited writeHeader and write
 * calls. Pre-encoded inputs such as issuer-and-serial blocks, algorithm identifiers and
 * certificates are copied verbatim, so they must already be complete DER.
 */
package dorlato.asn1tool;

import java.io.IOException;

public class CmpEncoder extends DEREncoder
{
	/**
	 * Content type written inside EncryptedContentInfo, but the length pass always counts
	 * OID_id_data.length, so any replacement value must have the same byte length.
	 */
	private byte[] eContentType = OID_id_data;
	/**
	 * Prefix for the content-encryption AlgorithmIdentifier; it is written immediately before the
	 * iv with no header between them, and both lengths are summed, so together they fill that
	 * slot.
	 */
	private byte[] cencAlgId_tmpl = ALGID_seedCBC_tmpl;
	/**
	 * Key-encryption AlgorithmIdentifier copied into each RecipientInfo right after the
	 * recipient's issuer-and-serial block.
	 */
	private byte[] kencAlgId = ALGID_rsaEncryption;
	/**
	 * Signature AlgorithmIdentifier for SignerInfo; it starts as the same constant as kencAlgId.
	 */
	private byte[] signAlgId = ALGID_rsaEncryption;
	/**
	 * Digest AlgorithmIdentifier inside SignerInfo only; the separate digestAlgIds set is always
	 * written from SETOF_ALGID_sha1 and is not affected by this field.
	 */
	private byte[] mdAlgId = ALGID_sha1;

	public CmpEncoder()
	{
		super();
	}

	public CmpEncoder(int size)
	{
		super(size);
	}

	/**
	 * Wraps already-encoded issuer and serial-number elements in one SEQUENCE using a fresh
	 * encoder, so no instance buffer is touched. Example: a 90-byte issuer and a 4-byte serial
	 * give the header 30 5E followed by 94 bytes. Any failure is printed to standard error and
	 * rethrown unchecked, carrying only the original message.
	 */
	public static byte[] makeIASN(byte[] issuer, byte[] sn)
	{
		try
		{
			DEREncoder iasn = new DEREncoder();

			int iasn_valueLen =  issuer.length + sn.length;
			iasn.writeHeader ((byte)0x30, iasn_valueLen);

			iasn.write(issuer);
			iasn.write(sn);

			return iasn.toByteArray();
		}
		catch (Exception  e)
		{
			System.err.println("iasn encoding failed : " + e);
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Encodes ContentInfo { encryptedData OID, [0] { SEQUENCE { version 0, EncryptedContentInfo {
	 * data OID, algorithm, [0] ciphertext } } } }. Only "seedCBC" selects a template; any other
	 * name leaves it empty, so params must then hold the whole identifier, and a null encAlg fails
	 * at equals. Example: 16 ciphertext bytes become an 18-byte [0] element.
	 */
	public byte[] getEncryptedData(byte[] cipherText, String encAlg, byte[] params) throws IOException
	{
		byte[] algid_tmpl;
		// 해당 암호알고리즘의 템플릿 구성
		if (encAlg.equals("seedCBC"))
			algid_tmpl = ALGID_seedCBC_tmpl;
		else
			algid_tmpl = new byte[]{};

		// 암호화된 데이터를 담는 octetString 객체의 value 길이
		int encryptedContent_valueLen = cipherText.length;

		// 암호화된 데이터를 담는 EncrypedContentInfo 객체의 value 길이
		int encryptedContentInfo_valueLen = OID_id_data.length
			+ algid_tmpl.length
			+ params.length
			+ getAsn1Length(encryptedContent_valueLen);

		// EncryptedData 구조의 value 길이
		int encryptedData_valueLen = INT_zero.length
			+ getAsn1Length(encryptedContentInfo_valueLen);

		// EncryptedData 구조를 포함하는 0-EXPLICIT 의 value 길이
		int ex0_encryptedData_valueLen = getAsn1Length(encryptedData_valueLen);

		// ContentInfo 구조의 value 길이
		int contentInfo_valueLen = OID_id_encryptedData.length
			+ getAsn1Length(ex0_encryptedData_valueLen);


		// ContentInfo, OID_id_encryptedData, EncryptedData
		writeHeader ((byte)0x30, contentInfo_valueLen);
		write(OID_id_encryptedData);
		// The explicit [0] wrapper's value is exactly the following EncryptedData SEQUENCE, so its
		// length is that SEQUENCE's full encoded size.
		writeHeader ((byte)0xa0, ex0_encryptedData_valueLen);
		writeHeader ((byte)0x30, encryptedData_valueLen);

		// EncryptedData,   version,  EncrypedContentInfo
		write(INT_zero);  //version
		writeHeader ((byte)0x30, encryptedContentInfo_valueLen);
		write(OID_id_data);
		write(algid_tmpl);
		// params follows the template with no header of its own, matching how both were summed raw
		// into encryptedContentInfo_valueLen.
		write(params);

		// write encrypted data
		writeHeader ((byte)0x80, encryptedContent_valueLen);
		// The 0x80 header tags the ciphertext as primitive context [0], so only the raw bytes
		// follow it.
		write(cipherText);

		return toByteArray();
	}

	/**
	 * <pre>
	 *  SignAndEnvelopedData ::= SEQUENCE {
	 *    version                 Version,
	 *    recipientInfos          SET OF RecipientInfo,
	 *    digestAlgIds            SET OF AlgorithmIdentifier,
	 *    encryptedContent        EncrypedContentInfo,
	 *    certificates        [0] IMPLICIT Certificate,    -- 이 AP에 맞게
	 *    signerInfos             SET OF SignerInfo }
	 *
	 *
	 *  SignerInfo ::= SEQUENCE {
	 *    version                 Version,
	 *    signerIdentifier        IAsn1Encodable,
	 *    digestAlgorithm         AlgorithmIdentifier,
	 *    signatureAlgorithm      AlgorithmIdentifier,
	 *    signatures              OCTET STRING }
	 *
	 *  EncryptedContent ::= SEQUENCE {
	 *    contentType         ContentType,
	 *    contentEncAlg       AlgorithmIdentifier,
	 *    encryptedContent    [0] IMPLICIT OCTET STRING OPTIONAL
	 *  }
 * </pre>
	 */
	public byte[] getSignAndEnvelopedData(byte[] rcpt_iasn,
											byte[] encryptedKey,
											byte[] encryptedContent,
											byte[] iv,
											byte[] signer_cert,
											byte[] signer_iasn,
											byte[] signature) throws IOException
	{
		// SignerInfo 구조의 value 길이
		int signerInfo_valueLen = INT_one.length
							+ signer_iasn.length
							+ mdAlgId.length
							+ signAlgId.length
							+ getAsn1Length(signature.length);

		// signerInfo 를 포함하는 SET-OF의 value 길이
		int signerInfos_valueLen = getAsn1Length(signerInfo_valueLen);

		// SignAndEnvelopedData 구조의 value
		// version,
		// recipientInfos,
		// digestAlgIds,
		// encryptedContentInfo,
		// signer_cert
		// signerInfos
		// signerInfos 가 one 이라고 가정하면 각각의 길이를 더한것이다.


		// EncryptedContentInfo 구조의 value 길이
		int encryptedContentInfo_valueLen = OID_id_data.length
										+ cencAlgId_tmpl.length
										+ iv.length
										+ getAsn1Length(encryptedContent.length);

		// RecipientInfo 구조의 value 길이
		// RecipientInfo ::= SEQUENCE {
		// 		version              Version,
        //      issuerAndSerialNumber    IAsn1Encodable,
        //      keyEncryptionAlgorithm AlgorithmIdentifier,
        //      encryptedKey         OCTET STRING
		// }
		int recipientInfo_valueLen = INT_zero.length
									+ rcpt_iasn.length
									+ kencAlgId.length
									+ getAsn1Length(encryptedKey.length);

		// RecipientsInfo 구조를 포함하는 SET-OF의 value 길이
		int recipientInfos_valueLen = getAsn1Length(recipientInfo_valueLen);

		// digestAlgIds 는 고정된 SETOF_ALGID_sha1 이므로
		// SignAndEnvelopedData 구조의 value 길이
		int signAndEnvelopedData_valueLen = INT_one.length
									+ getAsn1Length(recipientInfos_valueLen)
									+ SETOF_ALGID_sha1.length
									+ getAsn1Length(encryptedContentInfo_valueLen)
									+ getAsn1Length(signer_cert.length)
									+ getAsn1Length(signerInfos_valueLen);

		// SignAndEnvelopeData 구조를 포함하는 0-explicit 구조의 value 길이
		int ex0_signAndEnvelopedData_valueLen = getAsn1Length(signAndEnvelopedData_valueLen);

		// ContentInfo 구조의 value 길이
		int contentInfo_valueLen = OID_id_signAndEnvelopedData.length
									+ getAsn1Length(ex0_signAndEnvelopedData_valueLen);

		//
		// now actual encoding
		//
		// ContentInfo 와 그아래 static 필드들
		writeHeader ((byte)0x30, contentInfo_valueLen);
		// Exactly one RecipientInfo and one SignerInfo are written; each SET OF length is the
		// encoded size of that single element, so adding entries means recomputing those lengths.
		write(OID_id_signAndEnvelopedData);
		// Explicit [0] wrapper whose value is the complete SignAndEnvelopedData encoding.
		writeHeader((byte)0xa0, ex0_signAndEnvelopedData_valueLen);

		// ContentInfo, SignAndEnvelopedData 를 담는 0-explicit 구조
		// 그리고 SignAndEnvelopedData 구조
		writeHeader ((byte)0x30, signAndEnvelopedData_valueLen);
		// The fields below must appear in the same order as the terms summed into
		// signAndEnvelopedData_valueLen: version, recipient set, digest set, content info,
		// certificate, signer set.
		write(INT_one);	// version

		// RecipientInfos 를 담는 SET-OF
		writeHeader((byte)0x31, recipientInfos_valueLen);

		// RecipientInfo 구조와 하부 구조들
		writeHeader ((byte)0x30, recipientInfo_valueLen);
		write(INT_zero); // version
		write(rcpt_iasn);	// 수신자의 iasn
		write(kencAlgId); // key encryption algid
		// A plain OCTET STRING header around the key, matching the
		// getAsn1Length(encryptedKey.length) term.
		writeHeader((byte)0x04, encryptedKey.length);
		write(encryptedKey);

		// digestAlgid
		write(SETOF_ALGID_sha1);

		//
		// EncryptedContentInfo 구조
		//
		writeHeader((byte)0x30, encryptedContentInfo_valueLen);

		// content type(OID)
		write(eContentType);

		// content algid : AlgorithmIdentifier
		write(cencAlgId_tmpl);
		// iv goes in raw after the template; its bytes were counted unwrapped.
		write(iv);

		// write encrypted data
		writeHeader ((byte)0x80, encryptedContent.length);
		write(encryptedContent);

		//
		// Certificates 필드 : 0-IMPLICIT 구조
		//
		writeHeader ((byte)0xa0, signer_cert.length);
		// signer_cert is written whole inside a constructed [0] header, so the certificate keeps
		// its own header inside the wrapper.
		write(signer_cert);

		// signerInfos : SET OF SignerInfo 구조
		writeHeader ((byte)0x31, signerInfos_valueLen);

		// singerInfo 구조와 하부 구조
		writeHeader ((byte)0x30, signerInfo_valueLen);
		// SignerInfo carries version 1, while RecipientInfo above carries 0.
		write(INT_one);
		write(signer_iasn);	// 서명자의 iasn
		write(mdAlgId);
		write(signAlgId);

		// signature 를 담는 octet string
		writeHeader((byte)0x04, signature.length);	// write signature octet string
		write(signature);

		return toByteArray();
	}


	/**
	 * Same layout as the signed variant, minus the digest set, certificate and signer set:
	 * ContentInfo with the envelopedData OID and [0] EnvelopedData { version 1, SET of one
	 * RecipientInfo, EncryptedContentInfo }. Example: a 128-byte encryptedKey adds 131 bytes to
	 * recipientInfo_valueLen because it needs the 0x81 length form.
	 */
	public byte[] getEnvelopedData(byte[] rcpt_iasn,
								byte[] encryptedKey,
								byte[] encryptedContent,
								byte[] iv) throws IOException
	{
		// EncryptedContentInfo 구조의 value 길이
		int encryptedContentInfo_valueLen = OID_id_data.length
										+ cencAlgId_tmpl.length
										+ iv.length
										+ getAsn1Length(encryptedContent.length);

		// RecipientInfo 구조의 value 길이
		// RecipientInfo ::= SEQUENCE {
		// 		version              Version,
        //      issuerAndSerialNumber    IAsn1Encodable,
        //      keyEncryptionAlgorithm AlgorithmIdentifier,
        //      encryptedKey         OCTET STRING
		// }
		int recipientInfo_valueLen = INT_zero.length
								+ rcpt_iasn.length
								+ kencAlgId.length
								+ getAsn1Length(encryptedKey.length);

		// RecipientsInfo 구조를 포함하는 SET-OF의 value 길이
		int recipientInfos_valueLen = getAsn1Length(recipientInfo_valueLen);

		// EnvelopedData 구조의 value 길이
		int envelopedData_valueLen = INT_one.length
								+ getAsn1Length(recipientInfos_valueLen)
								+ getAsn1Length(encryptedContentInfo_valueLen);

		// EnvelopedData 구조를 포함하는 0-explicit 구조의 value 길이
		int ex0_envelopedData_valueLen = getAsn1Length(envelopedData_valueLen);

		// ContentInfo 구조의 value 길이
		int contentInfo_valueLen = OID_id_envelopedData.length
								+ getAsn1Length(ex0_envelopedData_valueLen);

		//
		// now actual encoding
		//
		// ContentInfo 와 그아래 static 필드들
		writeHeader ((byte)0x30, contentInfo_valueLen);
		write(OID_id_envelopedData);
		writeHeader((byte)0xa0, ex0_envelopedData_valueLen);

		// ContentInfo, EnvelopedData 를 담는 0-explicit 구조
		// 그리고 EnvelopedData 구조
		writeHeader ((byte)0x30, envelopedData_valueLen);
		write(INT_one);	// version

		// RecipientInfos 를 담는 SET-OF
		writeHeader((byte)0x31, recipientInfos_valueLen);

		// RecipientInfo 구조와 하부 구조들
		writeHeader ((byte)0x30, recipientInfo_valueLen);
		write(INT_zero); // version
		write(rcpt_iasn);	// 수신자의 iasn
		write(kencAlgId); // key encryption algid
		writeHeader((byte)0x04, encryptedKey.length);
		write(encryptedKey);

		//
		// EncryptedContentInfo 구조
		//
		writeHeader((byte)0x30, encryptedContentInfo_valueLen);

		// content type(OID)
		write(eContentType);

		// content algid : AlgorithmIdentifier
		write(cencAlgId_tmpl);
		// Recipient block and content block follow each other directly; their sizes are the two
		// getAsn1Length terms in envelopedData_valueLen.
		write(iv);

		// write encrypted data
		writeHeader ((byte)0x80, encryptedContent.length);
		write(encryptedContent);

		return toByteArray();
	}

	/**
	 * Builds a PKIMessage whose header holds version 1, a [1] sender, the fixed recipient bytes
	 * and a [2] senderKID wrapping refCode as an OCTET STRING, followed by the prebuilt body
	 * constant. Example: a 10-byte refCode makes a 12-byte OCTET STRING and a 14-byte [2] element.
	 */
	public byte[] getGenmData(byte[] sender, byte[] refCode) throws IOException
	{
		// pkiheader 와 pkibody 의 value 길이를 구한다.
		// 메시지의 길이는 pkiheader.length 와 genBody.length 을 더하는 것이다.
		// 이것을 위해 pkiheader 와 measge 를 부분 구성하는 작업이 필요

		// measure only their own value length first
		int ex2_senderKID_valueLen = getAsn1Length(refCode.length);

		// get pkiheader.length
		int pkiHeader_valueLen = INT_one.length
							+ getAsn1Length(sender.length)
							+ KOSCOM_RECIPIENT.length
							+ getAsn1Length(ex2_senderKID_valueLen);

		// get message.length;
		int pkiMessage_valueLen = getAsn1Length(pkiHeader_valueLen)
							+ PKIBODY_GENM.length;

		// entire encoding,
		writeHeader ((byte)0x30, pkiMessage_valueLen);
		writeHeader ((byte)0x30, pkiHeader_valueLen);
		write(INT_one);
		// 0x81 is a primitive [1] tag, so sender is the raw value rather than a nested element.
		writeHeader((byte)0x81, sender.length);
		write(sender);
		write(KOSCOM_RECIPIENT);
		// [2] is constructed and holds the OCTET STRING encoding, which is why its length is
		// getAsn1Length(refCode.length).
		writeHeader((byte)0xa2, ex2_senderKID_valueLen);
		writeHeader((byte)0x04, refCode.length);
		write(refCode);
		write(PKIBODY_GENM);

		return toByteArray();
	}

	/**
	 * Encodes only a PKIHeader SEQUENCE: version, sender and recipient, then explicit [0]
	 * GeneralizedTime, [2] OCTET STRING senderKID and [5] OCTET STRING senderNonce. messageTime
	 * must already be the time characters, since only a 0x18 header is added.
	 */
	public byte[] getIrHeader(byte[] sender, byte[] messageTime, byte[] refCode, byte[] senderNonce) throws IOException
	{
		// measure only their own value length first
		int ex0_messageTime_valueLen = getAsn1Length(messageTime.length);
		int ex2_senderKID_valueLen = getAsn1Length(refCode.length);
		int ex5_senderNonce_valueLen = getAsn1Length(senderNonce.length);

		// get pkiheader.length
		int pkiHeader_valueLen = INT_one.length
							+ getAsn1Length(sender.length)
							+ KOSCOM_RECIPIENT.length
							+ getAsn1Length(ex0_messageTime_valueLen)
							+ getAsn1Length(ex2_senderKID_valueLen)
							+ getAsn1Length(ex5_senderNonce_valueLen);

		// entire encoding,
		writeHeader ((byte)0x30, pkiHeader_valueLen);
		write(INT_one);
		writeHeader((byte)0x81, sender.length);
		write(sender);
		write(KOSCOM_RECIPIENT);
		writeHeader((byte)0xa0, ex0_messageTime_valueLen);
		writeHeader((byte)0x18, messageTime.length);
		write(messageTime);
		writeHeader((byte)0xa2, ex2_senderKID_valueLen);
		writeHeader((byte)0x04, refCode.length);
		write(refCode);
		// Each explicit wrapper's length is the full encoding of its inner element, as measured at
		// the top.
		writeHeader((byte)0xa5, ex5_senderNonce_valueLen);
		writeHeader((byte)0x04, senderNonce.length);
		write(senderNonce);

		return toByteArray();
	}

	/**
	 * Builds the [0] body holding CertReqMessages with one CertReqMsg: CertRequest { certReqId 0,
	 * template { [6] public-key info } }, then pop and regInfo copied as given. Example: a
	 * 140-byte publicKey becomes a 143-byte element under 0x03.
	 */
	public byte[] getIrBody(byte[] publicKey, byte[] pop, byte[] regInfo) throws IOException
	{
		int subjectPublicKeyInfo_valueLen = ALGID_rsaEncryption.length
											+ getAsn1Length(publicKey.length);
		int certTemplet_valueLen = getAsn1Length(subjectPublicKeyInfo_valueLen);
		int certRequest_valueLen = INT_zero.length + getAsn1Length(certTemplet_valueLen);
		int certReqMsg_valueLen = getAsn1Length(certRequest_valueLen) + pop.length + regInfo.length;
		int certReqMessages_valueLen = getAsn1Length(certReqMsg_valueLen);

		/// get pkiBody.length
		int pkiBody_valueLen = getAsn1Length(certReqMessages_valueLen);

		// write actual encoding now
		writeHeader((byte)0xa0, pkiBody_valueLen);			// pkiBody - type tag

		// CertReqMessages -
		writeHeader((byte)0x30, certReqMessages_valueLen);
		writeHeader((byte)0x30, certReqMsg_valueLen);

		// CertRequest
		writeHeader((byte)0x30, certRequest_valueLen);
		write(INT_zero); 	// certReqId

		// CertTemplet
		writeHeader((byte)0x30, certTemplet_valueLen);

		// subjectPublicKeyInfo
		writeHeader((byte)0xa6, subjectPublicKeyInfo_valueLen);
		write(ALGID_rsaEncryption);

		writeHeader((byte)0x03, publicKey.length);
		write(publicKey);

		// Overwrites the caller's pop array in place, so pop must be non-empty and start with a
		// one-byte tag; pop.length counted above stays valid because only that byte changes.
		pop[0] = (byte)0xa1;	// retag the POPO as [1]
		write(pop);		// POPO type
		write(regInfo);	// reg info

		return toByteArray();
	}

	/**
	 * write POPOSigningKeyInput data to buffer
	 * @param publicKey to be signed
	 * @return POPOSigningKeyInput value
	 * @throws IOException
	 */
	public  byte[] getPOPOSigningKeyInput(byte[] publicKey) throws IOException
	{

		// POPOSigningKeyInput
		int subjectPublicKeyInfo_valueLen = ALGID_rsaEncryption.length
											+ getAsn1Length(publicKey.length);
		// GENERAL_NAME_sender is copied as is, and the key info follows as a SEQUENCE of the RSA
		// identifier and key.
		int POPOSigningKeyInput_valueLen = GENERAL_NAME_sender.length
											+ getAsn1Length(subjectPublicKeyInfo_valueLen);

		// POPOSigningKeyInput value write
		writeHeader ((byte)0x30, POPOSigningKeyInput_valueLen);
		write(GENERAL_NAME_sender);
		// Here the public-key info gets a 0x30 SEQUENCE header, whereas getIrBody wraps the same
		// content as [6].
		writeHeader((byte)0x30, subjectPublicKeyInfo_valueLen);
		write(ALGID_rsaEncryption);
		writeHeader((byte)0x03, publicKey.length);
		write(publicKey);		// value

		return toByteArray();
	}

	/**
	 * writess final POPOSigningKey value to buffer
	 * @param signature actual signature bytes
	 * @return POPOSigningKey value
	 * @throws IOException
	 */
	public  byte[] getPOPOSigningKey(byte[] popoSigningKeyInput, byte[] signature) throws IOException
	{
		// popoSigningKeyInput is counted at its full length because it is written back with only
		// its first byte changed.
		int popoSigningKey_valueLen = popoSigningKeyInput.length
										+ ALGID_sha1WithRSAEncryption.length
										+ getAsn1Length(signature.length);

		// Mutates the caller's array, so anything computed over the original SEQUENCE-tagged
		// bytes, such as the signature, must be produced before this call.
		popoSigningKeyInput[0] = (byte)0xa0;	// retag the input as [0]

		// write PopoSigningKey value
		writeHeader ((byte)0x30, popoSigningKey_valueLen);
		write(popoSigningKeyInput);
		write(ALGID_sha1WithRSAEncryption);
		writeHeader((byte)0x03, signature.length);
		write(signature);

		return toByteArray();
	}

	/**
	 * Encodes SEQUENCE { PrintableString idn, OCTET STRING randomBytes } without checking idn's
	 * characters. Example: a 13-byte idn and 20 random bytes give 15 + 22 = 37 value bytes, so the
	 * header is 30 25.
	 */
	public  byte[] getHashContent(byte[] idn, byte[] randomBytes) throws IOException
	{
		int hashContent_valueLen = getAsn1Length(idn.length)
									+ getAsn1Length(randomBytes.length);

		writeHeader((byte)0x30, hashContent_valueLen);

		// first  : PrintableString (tag 19)
		writeHeader((byte)0x13, idn.length);
		write(idn);

		// second : OCTET STRING
		writeHeader((byte)0x04, randomBytes.length);
		write(randomBytes);

		return toByteArray();
	}

	public  byte[] getEncryptContent(byte[] hashContent, byte[] randomBytes) throws IOException
	{
		// Vid holds the sha1 identifier plus hashContent in an OCTET STRING; the outer value then
		// adds the BIT STRING around randomBytes.
		int vid_valueLen = ALGID_sha1.length
									+ getAsn1Length(hashContent.length);
		int encryptContent_valueLen = getAsn1Length(vid_valueLen)
									+ getAsn1Length(randomBytes.length);


		writeHeader((byte)0x30, encryptContent_valueLen);

		// first  : Vid
		writeHeader((byte)0x30, vid_valueLen);
		write(ALGID_sha1);
		writeHeader((byte)0x04, hashContent.length);
		write(hashContent);

		// second : BIT STRING
		writeHeader((byte)0x03, randomBytes.length);
		write(randomBytes);

		return toByteArray();
	}

	/**
	 * Builds a SEQUENCE holding one AttributeTypeAndValue: the identify-data OID and an
	 * EncryptedVID SEQUENCE of [1] hash algorithm, [2] encryption algorithm, [3] issuer-and-serial
	 * and [4] OCTET STRING encryptedVID.
	 */
	public byte[] getRegInfo(byte[] caIssuer_asn1, byte[] caSerial_asn1, byte[] encryptedVID) throws IOException
	{
		int IssuerAndSerialNumber_valueLen = caIssuer_asn1.length + caSerial_asn1.length;
		// The issuer-and-serial and encryptedVID terms are wrapped twice: once for the inner
		// SEQUENCE or OCTET STRING, then again for the context tag. Example: a 100-byte issuer and
		// 10-byte serial give 110, then 112, then 114.
		int EncryptedVID_valueLen = getAsn1Length(ALGID_sha1.length)
									+ getAsn1Length(ALGID_rsaEncryption.length)
									+ getAsn1Length(getAsn1Length(IssuerAndSerialNumber_valueLen))
									+ getAsn1Length(getAsn1Length(encryptedVID.length));
		int AttributeTypeAndValue_valueLen = OID_id_kisasIdentifyData.length
									+ getAsn1Length(EncryptedVID_valueLen);
		int regInfo_valueLen = getAsn1Length(AttributeTypeAndValue_valueLen);

		writeHeader ((byte)0x30, regInfo_valueLen);	// id.kisas.identifyData
		/// AttributeTypeAndValue
		writeHeader ((byte)0x30, AttributeTypeAndValue_valueLen);	// id.kisas.identifyData
		write(OID_id_kisasIdentifyData);
		/////  EncryptedVID
		writeHeader ((byte)0x30, EncryptedVID_valueLen);
		writeHeader ((byte)0xa1, ALGID_sha1.length);
		write(ALGID_sha1);
		writeHeader ((byte)0xa2, ALGID_rsaEncryption.length);
		write(ALGID_rsaEncryption);
		// The [3] length is the inner SEQUENCE's encoded size, computed with the same call as in
		// the length pass.
		writeHeader ((byte)0xa3, getAsn1Length(IssuerAndSerialNumber_valueLen));
		//////    IssuerAndSerialNumber
		writeHeader ((byte)0x30, IssuerAndSerialNumber_valueLen);
		write(caIssuer_asn1);
		write(caSerial_asn1);
		////// <<< EncryptedVID
		writeHeader ((byte)0xa4, getAsn1Length(encryptedVID.length));
		writeHeader ((byte)0x04, encryptedVID.length);
		write(encryptedVID);

		return toByteArray();
	}
}
