/*
 * Builds a CMP request message as DER bytes, sends it over a TCP socket with a length prefix, and
 * reads back the reply. Setters and init store keys, certificates, MAC parameters, revocation
 * details and general-message entries in fields, and the numeric type picks which header fields
 * and which body makePKIHeader and makePKIBody produce. encode joins header and body and hands
 * them to addProtection, which appends a MAC or signature unless the type is 21 or 211. send opens
 * the socket on first use and keeps its streams in os and is; sendConf reuses those streams for a
 * confirmation message and then closes them.
 */
package dorlato.cmp;

import dorlato.asn1.OID;
import dorlato.asn1.cmp.AuthInfo;
import dorlato.asn1.cmp.CertId;
import dorlato.asn1.cmp.CertReqMessages;
import dorlato.asn1.cmp.CertReqMsg;
import dorlato.asn1.cmp.CertRequest;
import dorlato.asn1.cmp.CertTemplate;
import dorlato.asn1.cmp.Controls;
import dorlato.asn1.cmp.EncryptContent;
import dorlato.asn1.cmp.EncryptedVID;
import dorlato.asn1.cmp.GenMsgContent;
import dorlato.asn1.cmp.HashContent;
import dorlato.asn1.cmp.InfoTypeAndValue;
import dorlato.asn1.cmp.IssuerAndSerialNumber;
import dorlato.asn1.cmp.PBMParameter;
import dorlato.asn1.cmp.PKIBody;
import dorlato.asn1.cmp.PKIConfirmContent;
import dorlato.asn1.cmp.PKIHeader;
import dorlato.asn1.cmp.PKIProtection;
import dorlato.asn1.cmp.POPOSigningKey2;
import dorlato.asn1.cmp.POPOSigningKeyInput2;
import dorlato.asn1.cmp.ProofOfPossession;
import dorlato.asn1.cmp.ProtectedPart;
import dorlato.asn1.cmp.RevDetails;
import dorlato.asn1.cmp.RevReqContent;
import dorlato.asn1.cmp.VID;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.ASN1Object;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.IA5String;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.PrintableString;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.AttributeType;
import dorlato.asn1.x509.AttributeTypeAndValue;
import dorlato.asn1.x509.AttributeValue;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.KeyIdentifier;
import dorlato.asn1.x509.NameMakerPrn;
import dorlato.asn1.x509.ReasonFlags;
import dorlato.asn1.pkcs.pkcs10.CertificationRequest;
import dorlato.asn1.pkcs.pkcs10.CertificationRequestInfo;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.asn1tool.DEREncoder;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.sslsign.X509CertInfo;
import dorlato.util.BytesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class CmpRequest {

	/**
	 * General-message entries gathered by addGenmInfo in call order; it stays null until the first
	 * call and becomes the genm body for types 21 and 211.
	 */
	Vector infoVector;

	public CmpRequest(int t) {
		// Only the type is set here; keys, certificates and MAC parameters must be supplied
		// through the setters before encode is called.
		this.type = t;
	}

	public CmpRequest(int t, byte[] senderKID, byte[] authCode) {
		this(t);
		this.senderKID = senderKID;
		this.authCode = authCode;
	}

	public void init(int t) {
		// Only the fields passed are overwritten, so keys, evid, infoVector, reason and dates from
		// an earlier use of the same object remain and will appear in the next message.
		this.type = t;
	}

	public void init(int t, byte[] senderKID, byte[] authCode) {
		this.type = t;
		this.senderKID = senderKID;
		this.authCode = authCode;
	}

	public void setSenderKID(byte[] senderKID) {
		this.senderKID = senderKID;
	}

	public void setUserCertificate(X509CertInfo cert) {
		this.userCert = cert;
	}

	public void setPrivateKey(PrivateKey pk) {
		this.signingPrivateKey = pk;
	}

	public void setReason(int reason) {
		// A ReasonFlags object is created for every code, so one outside 1 to 8 leaves reasonFlags
		// non-null with no encoded value set, and makePKIBody still attaches it to the revocation
		// details.
		reasonFlags = new ReasonFlags("reason");
		byte[] bs;
		switch (reason) {
		case 7:
			bs = new byte[4];
			bs[0] = 0x03;
			bs[1] = 0x02;
			bs[3] = 0x01;
			reasonFlags.setEncodedValue(bs);
			break;
		case 1:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 6, (byte) 0x40});
			break;
		case 2:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 5, (byte) 0x20});
			break;
		case 3:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 4, (byte) 0x10});
			break;
		case 4:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 3, (byte) 0x08});
			break;
		case 5:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 2, (byte) 0x04});
			break;
		case 6:
			reasonFlags.setEncodedValue(new byte[] {0x03, 0x02, 1, (byte) 0x02});
			break;
		case 8:
			bs = new byte[5];
			bs[0] = 0x03;
			bs[1] = 0x03;
			bs[2] = 0x07;
			bs[4] = (byte) 0x80;
			reasonFlags.setEncodedValue(bs);
			break;
		default:
			break;

		}
	}

	public void setBadSinceDate(Date date) {
		// The time is kept in actionDate and goes into the revocation details only when the type
		// is 11.
		actionDate = new GeneralizedTime("");
		actionDate.setValue(date);
	}

	public void setMacParameter(byte[] salt, int iterationCount) {
		// salt and iterationCount feed makePBMParameter and CmpCrypto.makeMacProtection, so this
		// must be called before encode for any type whose header uses password-based MAC (0, 2, 4)
		// or whenever authCode is set.
		this.salt = salt;
		this.iterationCount = iterationCount;
	}

	private PBMParameter makePBMParameter() {
		// The result is also kept in the pbmParameter field; each header build replaces it with a
		// fresh copy made from the current salt and iteration count.
		pbmParameter = new PBMParameter("pbmParameter");

		OctetString oct = new OctetString("salt");
		oct.setValue(salt);

		ASN1Integer ai = new ASN1Integer("iteraionCount", iterationCount
				+ "");

		AlgorithmIdentifier owf = AlgorithmIdentifier
				.getAlgorithmIdentifier("owf", OID.sha1);
		AlgorithmIdentifier mac = AlgorithmIdentifier.getAlgorithmIdentifier(
				"mac", "1.3.14.3.2.10");

		pbmParameter.setsalt(oct);
		pbmParameter.setowf(owf);
		pbmParameter.setiterationCount(ai);
		pbmParameter.setmac(mac);

		return pbmParameter;
	}

	public void setKeyPair(PrivateKey privateKey, PublicKey publicKey) {
		// privateKey signs the proof of possession and the PKCS#10 request, and publicKey goes
		// into the first certificate request, so types 0, 2, 4 and 7 need this pair set.
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	public void setKeyManageKeyPair(PrivateKey privateKey, PublicKey publicKey) {
		// Setting a second pair makes makePKIBody add a second certificate request with id 1 for
		// publicKey2, signed with privateKey2.
		this.privateKey2 = privateKey;
		this.publicKey2 = publicKey;
	}

	private KeyIdentifier makeSenderKID() {
		// Wraps the raw senderKID bytes; callers for types 211, 19 and 21 skip this when senderKID
		// is null, while types 0, 2, 4 and 7 call it unconditionally.
		KeyIdentifier retval = new KeyIdentifier("senderKID");

		retval.setValue(senderKID);
		retval.getEncoded();
		return retval;
	}

	public void addGenmInfo(String oid, byte[] value) {
		// Entries are appended in call order and duplicates are kept; a null value yields an entry
		// that carries only its info type.
		ObjectID obj = new ObjectID("");
		obj.setValue(oid);

		InfoTypeAndValue itav = new InfoTypeAndValue("itav");
		itav.setinfoType(obj);

		if (value != null) {
			Any any = new Any("");
			any.setValue(value);
			itav.setinfoValue(any);
		}

		if (infoVector == null) {
			infoVector = new Vector();
		}

		infoVector.add(itav);
	}

	public void setVIDInfo(X509CertInfo caCert, String idnString, byte[] noArray) {
		this.caCert = caCert;

		// evidValue is reused for each stage: the hashed identity, then the encoded
		// EncryptContent, then the RSA ciphertext that ends up in encryptedVID.
		byte[] evidValue = null;
		OctetString oct = new OctetString("");
		if (idnString != null) {

			// 根据idnString、noArray生成VID
			VID vid = new VID("");
			OctetString octVID = new OctetString("virtualVID");
			AlgorithmIdentifier hashAlg = AlgorithmIdentifier
					.getAlgorithmIdentifier("", OID.sha1);

			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA");
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
			PrintableString ps = new PrintableString("", idnString);
			HashContent hashC = new HashContent("HashContent");
			hashC.setidn(ps);
			// The same bit string built from noArray goes into both the hashed content and the
			// EncryptContent, so the random number travels with the VID as well as inside its
			// hash.
			BitString bs = new BitString("", noArray);

			hashC.setrandomNum(bs);
			evidValue = hashC.getEncoded();
			// The digest is applied twice: the second call hashes the 20-byte result of the first,
			// not the encoded HashContent again.
			evidValue = md.digest(evidValue);
			evidValue = md.digest(evidValue);

			octVID.setValue(evidValue);
			vid.sethashAlg(hashAlg);
			vid.setvirtualID(octVID);
			EncryptContent econt = new EncryptContent("");
			econt.setvid(vid);
			econt.setrandomNum(bs);
			evidValue = econt.getEncoded();
		} else {
			// Without an identity string, noArray itself is the plaintext that gets encrypted.
			evidValue = noArray;
		}

		oct.setValue(evidValue);

		// 用CA cert中的公钥加密VID
		byte[] certBytes = caCert.getPublicKey();
		// The CA certificate's public key bytes are read as an RSA key, matching the rsaEncryption
		// identifier placed in vidEncAlg below.
		RSAPublicKeyDorlato caPublicKey = new RSAPublicKeyDorlato(certBytes);
		evidValue = CmpCrypto.publicEncrypt(caPublicKey, evidValue);

		// 构造EVID
		evid = new EncryptedVID("evid");

		byte[] bs1 = null;
		byte[] bs2 = null;
		bs1 = AlgorithmIdentifier.getAlgorithmIdentifier("", OID.sha1).getEncoded();
		bs2 = new byte[2];
		bs2[0] = (byte) 0xa1;
		// The two-byte array only supplies the tag; tagHeader returns a fresh header with the real
		// length, so for a 15-byte identifier the result is 0xa1, 0x0f followed by the identifier.
		bs2 = tagHeader(bs2[0], bs1.length);
		bs1 = BytesUtil.add(bs2, bs1);

		// vidHashAlg, [1]
		Any any = new Any("");
		any.setValue(bs1);
		evid.setvidHashAlg(any);

		// vidEncAlg, [2]
		bs1 = AlgorithmIdentifier.getAlgorithmIdentifier("", OID.rsaEncryption).getEncoded();

		bs2 = new byte[2];
		bs2[0] = (byte) 0xa2;
		bs2 = tagHeader(bs2[0], bs1.length);
		bs1 = BytesUtil.add(bs2, bs1);

		any = new Any("");
		any.setValue(bs1);
		evid.setvidEncAlg(any);

		// 准备CertID==IssuerAndSerialNumber
		// issuer
		String theName = caCert.getIssuerDN();
		// The certificate id uses the issuer name and serial number taken from the CA certificate
		// itself.
		NameMakerPrn prn = new NameMakerPrn("");
		prn.decode(theName);
		IssuerAndSerialNumber certID = new IssuerAndSerialNumber("");
		certID.setissuer(prn.getName());
		certID.setserialNumber(new CertificateSerialNumber("", caCert
				.getSerialNumber()));

		// certID, [3]
		byte[] bs12 = certID.getEncoded();
		byte[] bs22 = new byte[2];
		bs22[0] = (byte) 0xa3;
		bs22 = tagHeader(bs22[0], bs12.length);

		bs12 = BytesUtil.add(bs22, bs12);
		any = new Any("");
		any.setValue(bs12);
		evid.setcertID(any);

		// encryptedVID
		evid.setencryptedVID(new OctetString("", evidValue));

	}

	/**
	 * 创建整个CMPRequest中的CMPRequest的字节数组
	 */
	public byte[] encode() {
		// The header must be built before the body and both before addProtection, because the
		// protection covers the encoding of both together.
		PKIHeader header = makePKIHeader();
		PKIBody body = makePKIBody();

		return addProtection(header, body, authCode);
	}

	/**
	 * 创建PKIHeader
	 */
	private PKIHeader makePKIHeader() {
		return makePKIHeader(null, null);
	}

	private PKIHeader makePKIHeader(byte[] clientNonce, byte[] posNonce) {

		PKIHeader pkiHeader = new PKIHeader("header");

		// Every path fills pvno and messageTime; the sender and recipient names built below are
		// used only by types 0, 2, 4, 19 and 21, while the other types build their own sender.
		ASN1Integer pvno = new ASN1Integer("", "0");
		pkiHeader.setpvno(pvno);

		GeneralizedTime gt = new GeneralizedTime("messageTime");
		gt.setDate(new Date());
		pkiHeader.setmessageTime(gt);

		// sender
		IA5String sender = new IA5String("");
		sender.setValue(" ");
		byte[] senderByte = sender.getEncoded();
		GeneralName senderName = new GeneralName("sender");
		senderName.setChosenObject(sender);

		// recipient
		IA5String recpt = new IA5String("");
		recpt.setValue("PKI");
		byte[] recptByte = recpt.getEncoded();
		GeneralName recp = new GeneralName("recpt");
		recp.setChosenObject(recpt);

		switch (type) {
		case 0:
		case 2:
		case 4:

			// Types 0, 2 and 4 always announce password-based MAC here, but addProtection uses a
			// MAC only when authCode is non-null and otherwise signs, so authCode must be set for
			// these types to match.
			AlgorithmIdentifier aid = new AlgorithmIdentifier("protectionAlg");

			ObjectID oids = new ObjectID("algorithm");
			oids.setValue(OID.passwordBasedMac);
			aid.setalgorithm(oids);

			Any param = new Any("pbmParameter");
			param.setValue(makePBMParameter().getEncoded());
			aid.setparameters(param);
			pkiHeader.setprotectionAlg(aid);

			senderNonce = new OctetString("senderNonce");

			// Each call draws a new 16-byte nonce from java.util.Random and replaces the
			// senderNonce field.
			Random random = new Random();
			byte[] nonces = new byte[16];
			random.nextBytes(nonces);
			senderNonce.setValue(nonces);

			pkiHeader.setsender(senderName, 1);
			pkiHeader.setrecipient(recp, 1);
			pkiHeader.setsenderKID(makeSenderKID());

			pkiHeader.setsenderNonce(senderNonce);

			gt.setDate(new Date());
			pkiHeader.setmessageTime(gt);
			
			
			break;
		case 7:
			// Type 7 announces sha1WithRSAEncryption, which matches addProtection only when
			// authCode is null and signingPrivateKey is set.
			AlgorithmIdentifier upAid = new AlgorithmIdentifier("protectionAlg");

			ObjectID upOids = new ObjectID("algorithm");
			upOids.setValue(OID.sha1WithRSAEncryption);
			upAid.setalgorithm(upOids);

			senderNonce = new OctetString("senderNonce");

			Random upRandom = new Random();
			byte[] upNonces = new byte[16];
			upRandom.nextBytes(upNonces);
			senderNonce.setValue(upNonces);

			IA5String upValue = new IA5String("");
			upValue.setValue("UPDATE");
			byte[] upByte = upValue.getEncoded();
			GeneralName upSender = new GeneralName("sender");
			upSender.setChosenObject(upValue);

			pkiHeader.setsender(upSender, 1);
			pkiHeader.setrecipient(recp, 1);
			pkiHeader.setsenderKID(makeSenderKID());

			pkiHeader.setsenderNonce(senderNonce);
			pkiHeader.setprotectionAlg(upAid);
			break;
		case 11:
			// sender
			IA5String crValue = new IA5String("");
			// Type 11 sets no protectionAlg and no senderKID, although addProtection still
			// protects its body.
			crValue.setValue("REVOKE");
			byte[] crByte = crValue.getEncoded();
			GeneralName crSender = new GeneralName("sender");
			crSender.setChosenObject(crValue);

			pkiHeader.setsender(crSender, 1);
			pkiHeader.setrecipient(recp, 1);

			senderNonce = new OctetString("senderNonce");
			
			Random rand = new Random();
			byte[] nonce = new byte[16];
			rand.nextBytes(nonce);

			senderNonce.setValue(nonce);

			pkiHeader.setsenderNonce(senderNonce);
			break;
		case 211:
			// Type 211 carries no nonce and no protectionAlg, and addProtection returns its
			// encoding without protection.
			IA5String kuValue = new IA5String("");
			kuValue.setValue("UPDATE");
			byte[] kuByte = kuValue.getEncoded();
			GeneralName kuSender = new GeneralName("sender");
			kuSender.setChosenObject(kuValue);

			pkiHeader.setsender(kuSender, 1);
			pkiHeader.setrecipient(recp, 1);

			if (senderKID != null)
				pkiHeader.setsenderKID(makeSenderKID());
			break;
		case 19:

			// Nonces come from sendConf: clientNonce is the response's recipNonce and becomes our
			// senderNonce, posNonce is the response's senderNonce and becomes our recipNonce.
			if (clientNonce != null) {
				senderNonce = new OctetString("senderNonce");
				senderNonce.setValue(clientNonce);
				pkiHeader.setsenderNonce(senderNonce);
			}

			if (posNonce != null) {
				OctetString posNonceCC = new OctetString("senderNonce");
				posNonceCC.setValue(posNonce);
				pkiHeader.setrecipNonce(posNonceCC);
			}
			// falls through
		case 21:
			// Reached by type 21 and, through the fall-through, by type 19, so both get the
			// sender, recipient and optional senderKID set here.
			pkiHeader.setsender(senderName, 1);
			pkiHeader.setrecipient(recp, 1);

			if (senderKID != null)
				pkiHeader.setsenderKID(makeSenderKID());
			break;
		default:
			break;
		}

		return pkiHeader;
	}

	/**
	 * 创建PKIBody
	 */
	private PKIBody makePKIBody() {
		// Stays null for an unhandled type, and the PKIBody is then built with no chosen element.
		ASN1Object bodyElement = null;
		switch (type) {
		case 0:
		case 2:
		case 7:
			CertReqMessages reqMsgsIR = new CertReqMessages("");
			CertReqMsg crmIR = new CertReqMsg("");
			// The first request always has certReqId 0 and uses publicKey, so setKeyPair must have
			// been called.
			CertRequest crIR = makeCertRequest(0, 0);
			crmIR.setcertReq(crIR);

			if (evid != null) {
				AttributeTypeAndValue atav = new AttributeTypeAndValue("atav");
				// Inside this block the name type refers to this AttributeType, hiding the message
				// type field.
				AttributeType type = new AttributeType("");
				type.setValue(OID.id_EncryptedVID);
				AttributeValue attributeValue = new AttributeValue("");
				// The EncryptedVID from setVIDInfo goes into regInfo only when that method was
				// called before encode.
				attributeValue.setValue(evid.getEncoded());
				atav.setattributeType(type);
				atav.setattributeValue(attributeValue);

				SequenceOf seq = new SequenceOf(
						"", new AttributeTypeAndValue(""));
				seq.addElement(atav);

				crmIR.setregInfo(seq);
			}
			crmIR.setpop(makePOP(privateKey, makeSubjectPublicKeyInfo(publicKey
					.getEncoded())));
			reqMsgsIR.addElement(crmIR);

			if (publicKey2 != null) {
				CertReqMsg crmIR2 = new CertReqMsg("");
				CertRequest crIR2 = makeCertRequest(1, 1);
				crmIR2.setcertReq(crIR2);
				crmIR2.setpop(makePOP(privateKey2, makeSubjectPublicKeyInfo(publicKey2
								.getEncoded())));
				reqMsgsIR.addElement(crmIR2);
			}

			reqMsgsIR.getEncoded();

			bodyElement = (ASN1Object) reqMsgsIR;
			break;
		case 4:
			CertificationRequest p10 = new CertificationRequest("p10cr");
			// The PKCS#10 request has an empty subject name and is signed over the encoded
			// CertificationRequestInfo with privateKey.
			CertificationRequestInfo cri = p10.getcertificationRequestInfo();
			cri.getversion().setValue(BigInteger.ZERO);
			cri.getattributes().setValue(new byte[] {(byte) 0xa0, 0x00});
			NameMakerPrn p10Name = new NameMakerPrn();
			p10Name.decode("");
			cri.setsubject(p10Name.getName());
			cri.setsubjectPublicKeyInfo(makeSubjectPublicKeyInfo(publicKey.getEncoded()));
			p10.setsignatureAlgorithm(AlgorithmIdentifier.getAlgorithmIdentifier(
					"signatureAlgorithm", OID.sha1WithRSAEncryption));
			p10.setsignature(new BitString("signature", CmpCrypto.sign(privateKey, cri.getEncoded())));
			p10.getEncoded();
			bodyElement = (ASN1Object) p10;
			break;
		case 11:
			RevReqContent revReq = new RevReqContent("");

			CertTemplate certDetails = new CertTemplate("certTemplate");

			// A revocation needs setUserCertificate first; only the serial number identifies the
			// certificate in the template.
			certDetails.setserialNumber(new ASN1Integer("", userCert
					.getSerialNumber()));

			RevDetails revDetails = new RevDetails("");

			revDetails.setcertDetails(certDetails);

			if (reasonFlags != null) {
				revDetails.setrevocationReason(reasonFlags);
			}

			if (actionDate != null) {
				revDetails.setbadSinceDate(actionDate);
			}

			revReq.addElement(revDetails);
			revReq.getEncoded();

			bodyElement = (ASN1Object) revReq;
			break;
		case 211:
		case 21:
			GenMsgContent genm = new GenMsgContent("genm");
			// If addGenmInfo was never called, infoVector is still null when passed here.
			genm.setValue(infoVector);
			genm.getEncoded();
			bodyElement = (ASN1Object) genm;
			break;
		case 19:
			PKIConfirmContent pkiConf = new PKIConfirmContent("");
			// The confirmation body carries no content; sendConf sets type 19 before this is
			// reached.
			pkiConf.getEncoded();
			bodyElement = (ASN1Object) pkiConf;
			break;
		default:
			break;
		}

		PKIBody body = new PKIBody("");
		body.setChosenObject(bodyElement);

		return body;
	}

	/**
	 * 创建证书请求的CertRequest
	 */
	private CertRequest makeCertRequest(int certID, int ppk) {
		// Issuer and subject are both encoded from an empty name and wrapped with context tags
		// 0xa3 and 0xa5 through tagHeader, then stored as Any so the prebuilt tagged bytes are
		// used.
		CertTemplate certTemplate = new CertTemplate("certTemplate");
		NameMakerPrn nmp = new NameMakerPrn();
		nmp.decode("");
		byte[] bytesName = nmp.getName().getEncoded();

		byte[] special = new byte[2];
		special[0] = (byte) 0xa3;
		special = tagHeader(special[0], bytesName.length);
		bytesName = BytesUtil.add(special, bytesName);
		Any issuer = new Any("");
		issuer.setValue(bytesName);

		certTemplate.setissuer(issuer);

		nmp = new NameMakerPrn();
		nmp.decode("");
		bytesName = nmp.getName().getEncoded();

		special = new byte[2];
		special[0] = (byte) 0xa5;
		special = tagHeader(special[0], bytesName.length);

		Any subject4 = new Any("");
		bytesName = BytesUtil.add(special, bytesName);
		subject4.setValue(bytesName);

		certTemplate.setsubject(subject4);

		// ppk 0 selects publicKey and any other value selects publicKey2; certID becomes
		// certReqId, so the two requests carry ids 0 and 1.
		if (ppk == 0)
			certTemplate.setpublicKey(makeSubjectPublicKeyInfo(publicKey
					.getEncoded()));
		else
			certTemplate.setpublicKey(makeSubjectPublicKeyInfo(publicKey2
					.getEncoded()));

		CertRequest cr = new CertRequest("");
		ASN1Integer certReqId = new ASN1Integer("", certID + "");
		cr.setcertReqId(certReqId);
		cr.setcertTemplate(certTemplate);

		// When a user certificate is set, each request gets an old-certificate control built from
		// its issuer name, tagged 0xa4, and its serial number.
		if (userCert != null) {

			ASN1Integer odsn = new ASN1Integer("", userCert.getSerialNumber());

			AttributeType type1 = new AttributeType("");
			type1.setValue(OID.id_regCtrl_oldCertID);

			String theName = userCert.getIssuerDN();
			NameMakerPrn prn = new NameMakerPrn("");
			prn.decode(theName);

			byte[] bytes = prn.getName().getEncoded();

			special = new byte[2];
			special[0] = (byte) 0xa4;
			special = tagHeader(special[0], bytes.length);
			issuer = new Any("");
			bytes = BytesUtil.add(special, bytes);
			issuer.setValue(bytes);

			CertId xcertId = new CertId("");
			xcertId.setissuer(issuer);
			xcertId.setserialNumber(odsn);

			AttributeValue av1 = new AttributeValue("");
			av1.setValue(xcertId.getEncoded());

			AttributeTypeAndValue atav1 = new AttributeTypeAndValue("atav");
			atav1.setattributeType(type1);
			atav1.setattributeValue(av1);

			Controls controls = new Controls("");
			controls.addElement(atav1);

			cr.setcontrols(controls);
		}

		return cr;
	}

	/**
	 * 根据公钥数组创建SubjectPublicKeyInfo
	 */
	private SubjectPublicKeyInfo makeSubjectPublicKeyInfo(byte[] encodedPublicKey) {

		SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo("");

		// The algorithm is always labelled rsaEncryption, whatever key produced the encoded bytes.
		AlgorithmIdentifier algorithm = AlgorithmIdentifier
				.getAlgorithmIdentifier("pubalg", OID.rsaEncryption);
		subjectPublicKeyInfo.setalgorithm(algorithm);

		BitString spk = new BitString("");
		spk.setValue(encodedPublicKey);

		subjectPublicKeyInfo.setsubjectPublicKey(spk);
		return subjectPublicKeyInfo;
	}

	/**
	 * 创建ProofOfPossession
	 */
	private ProofOfPossession makePOP(PrivateKey pk, SubjectPublicKeyInfo spki) {
		// authInfo is a GeneralName holding a single-space string, the same value used as sender
		// in most headers.
		IA5String iString = new IA5String("");
		iString.setValue(" ");
		byte[] senderByte = iString.getEncoded();
		GeneralName poBoxAddr = new GeneralName("sender");
		poBoxAddr.setChosenObject(iString);
		byte[] bytes = poBoxAddr.getEncoded();
		AuthInfo authInfo = new AuthInfo("");
		authInfo.setChosenObject(poBoxAddr);

		POPOSigningKeyInput2 popoSKI = new POPOSigningKeyInput2("pski");
		popoSKI.setauthInfo(authInfo);
		popoSKI
				.setpublicKey(spki);

		POPOSigningKey2 popo = new POPOSigningKey2("");

		popo.setpoposkInput(popoSKI);

		AlgorithmIdentifier algorithmIdentifier = AlgorithmIdentifier
				.getAlgorithmIdentifier("", OID.sha1WithRSAEncryption);

		popo.setalgorithmIdentifier(algorithmIdentifier);

		BitString sig = new BitString("");
		// The signature covers the encoded POPOSigningKeyInput2, so authInfo and the public key
		// must be set on it before this call.
		byte[] signature = CmpCrypto.sign(pk, popoSKI.getEncoded());
		sig.setValue(signature);
		popo.setsignature(sig);

		ProofOfPossession pop = new ProofOfPossession("pop");
		bytes = popo.getEncoded();
		pop.setChosenObject(popo);
		pop
				.setChoice(1);
		return pop;
	}

	/**
	 * 将整个CMPRequest中的所有字段计算求值后加入到一个字节数组中，返回该字节数组
	 */
	private byte[] addProtection(PKIHeader header, PKIBody body, byte[] keyBytes) {
		ProtectedPart protectedPart = new ProtectedPart("protectedPart");
		protectedPart.setheader(header);

		// Type 211 is encoded with body choice 21, so on the wire it reads as a type 21 general
		// message.
		if (type == 211) {
			protectedPart.setbody(body, 21);
		} else {
			protectedPart.setbody(body, type);
		}

		byte[] bytes = protectedPart.getEncoded();
		byte[] byte1;
		byte[] byte2;
		if (type != 21 && type != 211) {
			byte[] byte3 = null;

			// A non-null keyBytes (authCode) selects a MAC with salt and iterationCount; otherwise
			// signingPrivateKey must be set for the signature.
			if (keyBytes != null)
				byte3 = CmpCrypto.makeMacProtection(bytes, keyBytes, salt, iterationCount);
			else {
				byte3 = CmpCrypto.sign(signingPrivateKey, bytes);
			}

			PKIProtection protection = new PKIProtection("protection");
			protection.setValue(byte3);

			byte3 = protection.getEncoded();

			// Builds the DER length of the protection: for 100 bytes toByteArray gives 0x64 and it
			// is used as is; for 200 it gives 0x00, 0xC8 and the zero becomes 0x81; for 300 it
			// gives 0x01, 0x2C and 0x82 is prepended.
			BigInteger i1 = new BigInteger(byte3.length + "");
			byte1 = i1.toByteArray();

			if (byte1[0] == 0) {
				byte1[0] = (byte) 0x81;
			} else {
				if (byte1.length > 1) {
					byte2 = new byte[1];
					byte2[0] = (byte) 0x82;
					byte1 = BytesUtil.add(byte2, byte1);
				}
			}

			byte2 = CMP.A0;
			byte2 = BytesUtil.add(byte2, byte1);

			byte2 = BytesUtil.add(byte2, byte3);
			byte1 = BytesUtil.add(bytes, byte2);

			// drop the outer tag and length, then re-wrap with the protection appended
			if (byte1[1] == (byte) 0x82) {
				byte3 = new byte[byte1.length - 4];
				System.arraycopy(byte1, 4, byte3, 0, byte1.length - 4);
			} else {
				if (byte1[1] == (byte) 0x81) {
					byte3 = new byte[byte1.length - 3];
					System.arraycopy(byte1, 3, byte3, 0, byte1.length - 3);
				} else {
					byte3 = new byte[byte1.length - 2];
					System.arraycopy(byte1, 2, byte3, 0, byte1.length - 2);
				}
			}

			// New length of the content with the protection appended; a leading zero from
			// toByteArray is dropped, so 200 becomes 0xC8 with CMP.SEQ1 and 1000 becomes 0x03,
			// 0xE8 with CMP.SEQ2.
			BigInteger i2 = new BigInteger(byte3.length + "");

			byte1 = i2.toByteArray();
			if (byte1[0] == 0) {
				byte1 = BytesUtil.subBytes(byte1, 1);
			}
			if (byte3.length < 256) {
				byte1 = BytesUtil.add(BytesUtil.add(CMP.SEQ1, byte1), byte3);
			} else {
				byte1 = BytesUtil.add(BytesUtil.add(CMP.SEQ2, byte1), byte3);
			}

			return byte1;

		} else {
			return bytes;
		}
	}

	/**
	 * 获取cmp response消息
	 */
	public byte[] send(String address, int port, byte[] reqBytes)
			throws IOException {
		// The socket is opened only when no streams exist yet; later calls reuse os and is, so
		// several requests share one connection.
		byte[] retval = null;
		if (os == null || is == null) {
			Socket s = new Socket(address, port);
			OutputStream eos = new BufferedOutputStream(s.getOutputStream());
			InputStream eis = new BufferedInputStream(s.getInputStream());

			os = eos;
			is = eis;
		}
		os.write(addHeader(reqBytes));
		os.flush();

		retval = readFromServer(is);

		return retval;

	}

	public void sendConf(CmpResponse response) throws IOException {

		// type stays 19 after this, so the object no longer builds its original request type.
		type = 19;

		// This must follow send, which opened the streams; both are closed at the end but the
		// fields keep them, so a later send writes to the closed streams instead of reconnecting.
		PKIHeader header = makePKIHeader(response.getHeaderRecipNonce(),
				response.getHeaderSenderNonce());
		PKIBody body = makePKIBody();
		byte[] temp = addProtection(header, body, authCode);
		os.write(addHeader(temp));
		os.flush();
		os.close();
		is.close();
	}

	/** DER tag and definite length for a value of len bytes */
	private static byte[] tagHeader(byte tag, int len) {
		// The instance initializer of the anonymous DEREncoder writes a tag and a definite length,
		// e.g. len 50 gives tag, 0x32 and len 300 gives tag, 0x82, 0x01, 0x2C.
		return new DEREncoder() {{ writeHeader(tag, len); }}.toByteArray();
	}

	/**
	 * 对CMP消息加头
	 */
	private static byte[] addHeader(byte[] bs) {
		int length = bs.length;
		// The prefix counts one byte more than bs, covering the CMP.NULL written between prefix
		// and payload; for a 300-byte message the value 301 gives two bytes, padded with
		// CMP.NULL_2.
		length++;
		BigInteger b = new BigInteger(length + "");
		byte[] headBytes = b.toByteArray();
		switch (headBytes.length) {
		case 1:
			headBytes = BytesUtil.add(CMP.NULL_3, headBytes);
			break;
		case 2:
			headBytes = BytesUtil.add(CMP.NULL_2, headBytes);
			break;
		case 3:
			headBytes = BytesUtil.add(CMP.NULL, headBytes);
			break;
		}

		headBytes = BytesUtil.add(headBytes, CMP.NULL);
		return BytesUtil.add(headBytes, bs);
	}

	private byte[] readFromServer(InputStream is) throws IOException {
		int rLen = 0;
		int len;
		byte[] retval = null;
		byte[] headers = new byte[4];
		// The header is taken from a single read, so fewer than four bytes in that read fails even
		// if the rest arrives later.
		if (is.read(headers) != 4) {
			throw new IOException("EssCMP[001]: Connection closed -1");
		}

		// 4-byte big-endian length prefix
		int count = (0x000000FF & (int) headers[0]) << 24;
		count |= (0x000000FF & (int) headers[1]) << 16;
		count |= (0x000000FF & (int) headers[2]) << 8;
		count |= 0x000000FF & (int) headers[3];

		// A prefix with the top bit set becomes negative here and is rejected along with zero.
		if (count <= 0) {
			throw new IOException("EssCMP[003]: Invalid message length " + count);
		}

		// grow the buffer as data arrives instead of trusting the prefix up front
		len = count;
		// The buffer starts at no more than 8192 bytes and doubles up to count only as data
		// arrives; a 20000-byte reply grows 8192, 16384, 20000.
		retval = new byte[Math.min(len, 8192)];
		int rRlen = 0;
		int delay = 0;
		while (rRlen != len) {
			if (rRlen == retval.length) {
				byte[] grown = new byte[(int) Math.min((long) len,
						2L * retval.length)];
				System.arraycopy(retval, 0, grown, 0, rRlen);
				retval = grown;
			}
			rLen = is.read(retval, rRlen, retval.length - rRlen);
			if (rLen < 0) {
				throw new IOException("EssCMP[001]: Connection closed -1");
			}
			if (rLen == 0) {
				// Reads returning zero bytes sleep 100 ms each and fail once the total passes 300
				// ms; any data read resets the delay.
				if (delay > 300) {
					throw new IOException("SSO[002]: Read timeout");
				}
				try {
					Thread.sleep(100);
					delay += 100;
				} catch (InterruptedException ie) {
				}
			} else {
				delay = 0;
			}
			rRlen += rLen;
		}

		// The first payload byte is a flag: 0x06 turns the remaining bytes into an IOException
		// message, and any other value is dropped and the rest returned.
		if (retval[0] != (byte) 0x06) {
			retval = BytesUtil.subBytes(retval, 1);
		} else {
			retval = BytesUtil.subBytes(retval, 1);
			String session = "";
			session += new String(retval);
			throw new IOException(session);
		}

		return retval;
	}

	/**
	 * Message type selecting header and body: 0, 2, 7 certificate requests; 4 PKCS#10; 11
	 * revocation; 19 confirmation; 21 and 211 general messages.
	 */
	int type;
	X509CertInfo caCert;
	X509CertInfo userCert;
	ReasonFlags reasonFlags;
	GeneralizedTime actionDate;
	PBMParameter pbmParameter;
	/**
	 * Rewritten by every header build, so it holds the nonce of the last message encoded.
	 */
	OctetString senderNonce;
	EncryptedVID evid;
	byte[] salt;
	int iterationCount;
	PrivateKey privateKey;
	PublicKey publicKey;
	PrivateKey privateKey2;
	PublicKey publicKey2;
	/**
	 * Used only by addProtection when authCode is null; privateKey and privateKey2 are not used
	 * there.
	 */
	PrivateKey signingPrivateKey;
	/**
	 * Connection streams shared by send and sendConf; they stay null until the first send.
	 */
	OutputStream os;
	InputStream is;
	byte[] senderKID;
	/**
	 * A non-null value makes addProtection use a MAC with it as the key instead of a signature.
	 */
	byte[] authCode;
}
