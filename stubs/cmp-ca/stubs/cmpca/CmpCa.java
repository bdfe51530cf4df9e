/*
 * Stand-in for the CMP CA that dorlato.cmp (CmpRequest, CmpResponse) talks to.
 * Listens on 127.0.0.1 at `port` and speaks the TCP framing of RFC 2510 section 5.2:
 *   length (4 bytes, big-endian, counts flag + message) | flag (1 byte) | DER PKIMessage
 * requests come with flag 00 (pkiMsg), answers go back with 05 (finalMsgRep); a frame it can't
 * parse gets 06 (errorMsgRep) with a text. Several messages may share one connection.
 * It parses each PKIMessage with BouncyCastle's CMP/CRMF classes and:
 *   - checks the protection: a password-based MAC (passwordBasedMac, owf SHA-1, DES-MAC) with the
 *     shared `secret` as the client computes it (key = SHA-1^n(salt | secret), first 8 bytes;
 *     DES-CBC over the data with 1..8 zero bytes of padding, last block), or a SHA1withRSA
 *     signature by the key of the certificate the request names (KUR: oldCertID, RR: serial);
 *   - ir / cr / kur / p10cr: checks the signature POP (p10cr: the PKCS#10 signature), issues an
 *     X.509 certificate for the requested public key and subject (when the template's subject is
 *     empty: the CA's name with CN=<senderKID> in place of its CN; for kur the old certificate's
 *     subject), signed SHA1withRSA with its own CA key; answers ip / cp / kup. Names are kept in
 *     the order C, O, OU, CN, as the client stores them;
 *   - rr: revokes the certificate with the serial number given, answers rp;
 *   - genm: answers genp with its CA certificate under each certificate info type asked for;
 *   - conf: answers nothing (it carries no protectionAlg to check it by). The client's conf body
 *     is [19] SEQUENCE { NULL } rather than NULL, which BouncyCastle refuses: it gets the 06
 *     frame, which the client, having closed the connection, does not read;
 *   - anything that fails a check: an error message (rejection, failInfo, text).
 * Answers to PBM requests carry a PBM with the same parameters, the others its signature.
 * The CA key pair and self-signed certificate are made at start.
 * Start: java -cp <classes, bcprov, bcpkix, bcutil> stubs.cmpca.CmpCa <port> <secret> [cacert.der]
 */
package stubs.cmpca;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.cmp.*;
import org.bouncycastle.asn1.crmf.*;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.cmp.ProtectedPKIMessageBuilder;
import org.bouncycastle.cert.crmf.CertificateRequestMessage;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.MacCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CmpCa {
	static final ASN1ObjectIdentifier DES_MAC = new ASN1ObjectIdentifier("1.3.14.3.2.10");
	static final ASN1ObjectIdentifier DORLATO_CA_PROT_ENC_CERT = new ASN1ObjectIdentifier("1.2.410.200005.1.10.1");

	private final ServerSocket server;
	private final byte[] secret;
	private final KeyPair caKey;
	private final X509CertificateHolder caCert;
	private final Map<BigInteger, X509CertificateHolder> issued = new ConcurrentHashMap<BigInteger, X509CertificateHolder>();
	private final Map<BigInteger, Integer> revoked = new ConcurrentHashMap<BigInteger, Integer>();
	private final SecureRandom random = new SecureRandom();

	/** Binds 127.0.0.1:port (0: a free port) and makes the CA key and certificate; start() serves. */
	public CmpCa(int port, byte[] secret) throws Exception {
		this.secret = secret;
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		caKey = g.generateKeyPair();
		X500Name name = new X500Name("C=KR,O=dorlato,OU=Certification Authority stand-in for the dorlato CMP client,CN=CMP CA stand-in");
		Date now = new Date();
		caCert = new X509v3CertificateBuilder(name, BigInteger.ONE, now, new Date(now.getTime() + 3650L * 86400000L), name,
				SubjectPublicKeyInfo.getInstance(caKey.getPublic().getEncoded()))
				.addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(caKey.getPrivate()));
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() { return server.getLocalPort(); }

	public X509CertificateHolder getCACertificate() { return caCert; }

	/** The revocation reason bit recorded for a serial number, null while not revoked. */
	public Integer getRevocation(BigInteger serial) { return revoked.get(serial); }

	public void start() {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> serve(s), "cmp-ca-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException closed) {
				}
			}
		}, "cmp-ca");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException { server.close(); }

	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			OutputStream out = sock.getOutputStream();
			while (true) {
				int len;
				try {
					len = in.readInt();
				} catch (EOFException end) {
					return;
				}
				if (len < 1 || len > 1 << 20) {
					frame(out, 6, ("bad length " + len).getBytes("UTF-8"));
					return;
				}
				byte[] msg = new byte[len];
				in.readFully(msg);
				PKIMessage req;
				try {
					req = PKIMessage.getInstance(Arrays.copyOfRange(msg, 1, len));
				} catch (Exception e) {
					frame(out, 6, ("cannot parse PKIMessage: " + e.getMessage()).getBytes("UTF-8"));
					continue;
				}
				PKIMessage rep = answer(req);
				if (rep != null)
					frame(out, 5, rep.getEncoded(ASN1Encoding.DER));
			}
		} catch (IOException gone) {
		}
	}

	private static void frame(OutputStream out, int flag, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length + 1);
		d.writeByte(flag);
		d.write(body);
		d.flush();
	}

	PKIMessage answer(PKIMessage req) {
		PKIHeader h = req.getHeader();
		PKIBody body = req.getBody();
		AlgorithmIdentifier prot = h.getProtectionAlg();
		boolean pbm = prot != null && CMPObjectIdentifiers.passwordBasedMac.equals(prot.getAlgorithm());
		try {
			byte[] protectedPart = new DERSequence(new ASN1Encodable[] { h, body }).getEncoded(ASN1Encoding.DER);
			int type = body.getType();
			if (type == PKIBody.TYPE_CONFIRM)
				return null;
			if (pbm) {
				if (req.getProtection() == null
						|| !Arrays.equals(desMac(PBMParameter.getInstance(prot.getParameters()), protectedPart),
								req.getProtection().getOctets()))
					return error(req, PKIFailureInfo.badMessageCheck, "wrong MAC: the shared secret does not match");
			} else if (type == PKIBody.TYPE_KEY_UPDATE_REQ || type == PKIBody.TYPE_REVOCATION_REQ) {
				X509CertificateHolder signer = issued.get(type == PKIBody.TYPE_REVOCATION_REQ
						? revSerial(body) : oldCertId(CertReqMessages.getInstance(body.getContent()).toCertReqMsgArray()[0]));
				if (signer == null)
					return error(req, PKIFailureInfo.badCertId, "certificate not issued by this CA");
				if (req.getProtection() == null || !verify(signer.getSubjectPublicKeyInfo(), protectedPart,
						req.getProtection().getOctets()))
					return error(req, PKIFailureInfo.badMessageCheck, "wrong signature");
			} else if (type != PKIBody.TYPE_GEN_MSG) {
				return error(req, PKIFailureInfo.badMessageCheck, "message not protected");
			}
			switch (type) {
			case PKIBody.TYPE_INIT_REQ:
			case PKIBody.TYPE_CERT_REQ:
			case PKIBody.TYPE_KEY_UPDATE_REQ:
				return certRep(req, type + 1);
			case PKIBody.TYPE_P10_CERT_REQ:
				PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(CertificationRequest.getInstance(body.getContent()));
				if (!p10.isSignatureValid(new JcaContentVerifierProviderBuilder().build(p10.getSubjectPublicKeyInfo())))
					return error(req, PKIFailureInfo.badPOP, "PKCS#10 signature does not verify");
				X509CertificateHolder c = issue(subject(p10.getSubject(), h), p10.getSubjectPublicKeyInfo());
				return reply(req, new PKIBody(PKIBody.TYPE_CERT_REP, new CertRepMessage(null, new CertResponse[] {
						new CertResponse(new ASN1Integer(0), new PKIStatusInfo(PKIStatus.granted),
								new CertifiedKeyPair(new CertOrEncCert(new CMPCertificate(c.toASN1Structure()))), null) })), pbm);
			case PKIBody.TYPE_REVOCATION_REQ:
				return revoke(req);
			case PKIBody.TYPE_GEN_MSG:
				List<InfoTypeAndValue> out = new ArrayList<InfoTypeAndValue>();
				for (InfoTypeAndValue itav : GenMsgContent.getInstance(body.getContent()).toInfoTypeAndValueArray()) {
					ASN1ObjectIdentifier t = itav.getInfoType();
					if (t.equals(CMPObjectIdentifiers.it_caProtEncCert) || t.equals(DORLATO_CA_PROT_ENC_CERT))
						out.add(new InfoTypeAndValue(t, new CMPCertificate(caCert.toASN1Structure())));
				}
				return reply(req, new PKIBody(PKIBody.TYPE_GEN_REP, new GenRepContent(out.toArray(new InfoTypeAndValue[0]))), false);
			default:
				return error(req, PKIFailureInfo.badRequest, "body type " + type + " not served");
			}
		} catch (Exception e) {
			return error(req, PKIFailureInfo.badDataFormat, "bad request: " + e);
		}
	}

	private PKIMessage certRep(PKIMessage req, int repType) throws Exception {
		boolean pbm = req.getHeader().getProtectionAlg() != null
				&& CMPObjectIdentifiers.passwordBasedMac.equals(req.getHeader().getProtectionAlg().getAlgorithm());
		CertReqMsg[] msgs = CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray();
		CertResponse[] rs = new CertResponse[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			CertificateRequestMessage m = new CertificateRequestMessage(msgs[i]);
			CertTemplate t = m.getCertTemplate();
			if (!m.hasProofOfPossession() || !m.isValidSigningKeyPOP(new JcaContentVerifierProviderBuilder().build(t.getPublicKey())))
				return error(req, PKIFailureInfo.badPOP, "proof of possession does not verify");
			X500Name subject = subject(t.getSubject(), req.getHeader());
			if (repType == PKIBody.TYPE_KEY_UPDATE_REP)
				subject = issued.get(oldCertId(msgs[0])).getSubject();
			X509CertificateHolder c = issue(subject, t.getPublicKey());
			rs[i] = new CertResponse(m.getCertReqId(), new PKIStatusInfo(PKIStatus.granted),
					new CertifiedKeyPair(new CertOrEncCert(new CMPCertificate(c.toASN1Structure()))), null);
		}
		return reply(req, new PKIBody(repType, new CertRepMessage(null, rs)), pbm);
	}

	private PKIMessage revoke(PKIMessage req) throws Exception {
		List<PKIStatusInfo> st = new ArrayList<PKIStatusInfo>();
		for (ASN1Encodable e : ASN1Sequence.getInstance(req.getBody().getContent())) {
			ASN1Sequence rd = ASN1Sequence.getInstance(e);
			BigInteger serial = CertTemplate.getInstance(rd.getObjectAt(0)).getSerialNumber().getValue();
			int reason = 0;
			for (ASN1Encodable f : rd)
				if (f instanceof ASN1BitString) {
					byte[] b = ((ASN1BitString) f).getBytes();
					for (int bit = 0; bit < b.length * 8; bit++)
						if ((b[bit / 8] & (0x80 >> (bit % 8))) != 0)
							reason = bit;
				}
			if (!issued.containsKey(serial))
				st.add(new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText("unknown certificate " + serial),
						new PKIFailureInfo(PKIFailureInfo.badCertId)));
			else if (revoked.putIfAbsent(serial, reason) != null)
				st.add(new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText("already revoked " + serial),
						new PKIFailureInfo(PKIFailureInfo.badRequest)));
			else
				st.add(new PKIStatusInfo(PKIStatus.granted));
		}
		RevRepContentBuilder b = new RevRepContentBuilder();
		for (PKIStatusInfo s : st)
			b.add(s);
		return reply(req, new PKIBody(PKIBody.TYPE_REVOCATION_REP, b.build()), false);
	}

	private X500Name subject(X500Name asked, PKIHeader h) {
		if (asked != null && asked.getRDNs().length > 0)
			return asked;
		ASN1OctetString kid = h.getSenderKID();
		X500NameBuilder b = new X500NameBuilder();
		for (RDN rdn : caCert.getSubject().getRDNs())
			if (!BCStyle.CN.equals(rdn.getFirst().getType()))
				b.addRDN(rdn.getFirst());
		return b.addRDN(BCStyle.CN, kid == null ? "unnamed" : new String(kid.getOctets())).build();
	}

	private X509CertificateHolder issue(X500Name subject, SubjectPublicKeyInfo key) throws Exception {
		BigInteger serial = new BigInteger(63, random).add(BigInteger.valueOf(2));
		Date now = new Date();
		X509CertificateHolder c = new X509v3CertificateBuilder(caCert.getSubject(), serial, now,
				new Date(now.getTime() + 365L * 86400000L), subject, key)
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(caKey.getPrivate()));
		issued.put(serial, c);
		return c;
	}

	private static BigInteger oldCertId(CertReqMsg msg) {
		Controls ctl = msg.getCertReq().getControls();
		if (ctl != null)
			for (AttributeTypeAndValue a : ctl.toAttributeTypeAndValueArray())
				if (CRMFObjectIdentifiers.id_regCtrl_oldCertID.equals(a.getType()))
					return CertId.getInstance(a.getValue()).getSerialNumber().getValue();
		return null;
	}

	private static BigInteger revSerial(PKIBody body) {
		ASN1Sequence rd = ASN1Sequence.getInstance(ASN1Sequence.getInstance(body.getContent()).getObjectAt(0));
		return CertTemplate.getInstance(rd.getObjectAt(0)).getSerialNumber().getValue();
	}

	private static boolean verify(SubjectPublicKeyInfo key, byte[] data, byte[] sig) throws Exception {
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(key.getEncoded())));
		v.update(data);
		return v.verify(sig);
	}

	/** The client's PBM: SHA-1 iterated over salt | secret, DES-CBC-MAC with zero padding. */
	byte[] desMac(PBMParameter p, byte[] data) {
		byte[] salt = p.getSalt().getOctets();
		SHA1Digest d = new SHA1Digest();
		byte[] k = new byte[salt.length + secret.length];
		System.arraycopy(salt, 0, k, 0, salt.length);
		System.arraycopy(secret, 0, k, salt.length, secret.length);
		for (int i = p.getIterationCount().intValueExact(); i > 0; i--) {
			d.update(k, 0, k.length);
			k = new byte[20];
			d.doFinal(k, 0);
		}
		CBCBlockCipherMac mac = new CBCBlockCipherMac(new DESEngine(), 64, new ZeroBytePadding());
		mac.init(new KeyParameter(k, 0, 8));
		mac.update(data, 0, data.length);
		byte[] out = new byte[8];
		mac.doFinal(out, 0);
		return out;
	}

	private PKIMessage error(PKIMessage req, int failInfo, String text) {
		PKIStatusInfo si = new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText(text), new PKIFailureInfo(failInfo));
		try {
			return reply(req, new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(si)), false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Header answering req's; a PBM with the request's parameters when pbm, else the CA's signature. */
	private PKIMessage reply(PKIMessage req, PKIBody body, boolean pbm) throws Exception {
		PKIHeader h = req.getHeader();
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		ProtectedPKIMessageBuilder b = new ProtectedPKIMessageBuilder(new GeneralName(caCert.getSubject()), h.getSender())
				.setBody(body).setMessageTime(new Date()).setSenderNonce(nonce);
		if (h.getSenderNonce() != null)
			b.setRecipNonce(h.getSenderNonce().getOctets());
		if (h.getTransactionID() != null)
			b.setTransactionID(h.getTransactionID().getOctets());
		if (h.getSenderKID() != null)
			b.setRecipKID(h.getSenderKID().getOctets());
		if (pbm)
			return b.build(new PbmCalculator(h.getProtectionAlg())).toASN1Structure();
		ContentSigner signer = new JcaContentSignerBuilder("SHA1withRSA").build(caKey.getPrivate());
		return b.build(signer).toASN1Structure();
	}

	private class PbmCalculator implements MacCalculator {
		private final AlgorithmIdentifier alg;
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		PbmCalculator(AlgorithmIdentifier alg) { this.alg = alg; }

		public AlgorithmIdentifier getAlgorithmIdentifier() { return alg; }

		public OutputStream getOutputStream() { return data; }

		public byte[] getMac() { return desMac(PBMParameter.getInstance(alg.getParameters()), data.toByteArray()); }

		public GenericKey getKey() { return new GenericKey(alg, secret); }
	}

	public static void main(String[] args) throws Exception {
		CmpCa ca = new CmpCa(Integer.parseInt(args[0]), args[1].getBytes("UTF-8"));
		if (args.length > 2)
			try (FileOutputStream f = new FileOutputStream(args[2])) {
				f.write(ca.getCACertificate().getEncoded());
			}
		ca.start();
		System.out.println("CMP CA stand-in on 127.0.0.1:" + ca.getPort() + ", " + ca.getCACertificate().getSubject());
		Thread.currentThread().join();
	}
}
