package dorlato.cmp;

import static org.junit.Assert.*;

import dorlato.asn1.OID;
import dorlato.sslsign.X509CertInfo;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.cmpca.CmpCa;

/** The CMP jobs of a caller against the CA stand-in, started here on a free port. */
public class CmpRequestTest {
	/**
	 * REF is the sender key id, and SECRET is the value the CA is also given, so a MAC made with
	 * any other secret is rejected, as the last test shows.
	 */
	static final byte[] REF = "00042719".getBytes(), SECRET = "CMP-auth-7731".getBytes();
	static final byte[] SALT = { 1, 2, 3, 4, 5, 6, 7, 8 };
	static CmpCa ca;
	static int port;

	@BeforeClass
	public static void startCa() throws Exception {
		// Given port 0, the CA binds a free port, and the real port is read back for send.
		ca = new CmpCa(0, SECRET);
		ca.start();
		port = ca.getPort();
	}

	@AfterClass
	public static void stopCa() throws Exception {
		ca.stop();
	}

	/** A JDK RSA pair (java.security.Signature signs with it), its public key in the library's PKCS#1 form. */
	static KeyPair newKey() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		// Only the public half is rewrapped, so that its getEncoded bytes can be compared with the
		// public key in issued certificates; the JDK private key is kept for signing.
		return new KeyPair(new RSAPublicKeyDorlato(pub.getModulus(), pub.getPublicExponent()), kp.getPrivate());
	}

	static CmpResponse send(CmpRequest req) throws Exception {
		return new CmpResponse(req.send("127.0.0.1", port, req.encode()));
	}

	static CmpRequest ir(KeyPair kp, byte[] secret) {
		CmpRequest req = new CmpRequest(CMP.IR, REF, secret);
		req.setMacParameter(SALT, 1024);
		req.setKeyPair(kp.getPrivate(), kp.getPublic());
		return req;
	}

	/** A KUR for a new key pair, signed by the old certificate's key. */
	static CmpRequest kur(KeyPair old, X509CertInfo oldCert, KeyPair kp) {
		// No secret is given, because this request is signed with the old private key and
		// identified by the old certificate.
		CmpRequest kur = new CmpRequest(CMP.KUR);
		kur.setSenderKID(REF);
		kur.setUserCertificate(oldCert);
		kur.setPrivateKey(old.getPrivate());
		kur.setKeyPair(kp.getPrivate(), kp.getPublic());
		return kur;
	}

	static X509CertInfo caCert() throws Exception {
		CmpRequest req = new CmpRequest(CMP.GENM);
		// Both CA-certificate info types are requested; the reply must carry the CA's certificate,
		// and getCACert is what callers use to verify.
		req.addGenmInfo(OID.id_it_CAProtEncCert, null);
		req.addGenmInfo(OID.id_dorlato_CAProtEncCert, null);
		CmpResponse rep = send(req);
		assertEquals(CMP.GENP, rep.getPKIBodyType());
		assertArrayEquals(ca.getCACertificate().getEncoded(), rep.getCAProtEncCert().getEncoded());
		return rep.getCACert();
	}

	@Test
	public void irWithPbmGetsCertificateForTheKeySent() throws Exception {
		KeyPair kp = newKey();
		CmpRequest req = ir(kp, SECRET);
		CmpResponse rep = send(req);
		assertEquals(CMP.IP, rep.getPKIBodyType());
		assertEquals(CMP.granted, rep.getPKIStatus());
		X509CertInfo cert = rep.getCertificate();
		assertArrayEquals(kp.getPublic().getEncoded(), cert.getPublicKey());
		// The issued certificate must verify with the CA key fetched through GENM.
		cert.verify(caCert().getPublicKey());
		assertTrue(rep.verifyMessage(req));
		java.io.ByteArrayOutputStream conf = new java.io.ByteArrayOutputStream();
		// The private os field is replaced with a buffer so that sendConf writes the confirmation
		// there instead of to a socket. ISO-8859-1 maps each byte to one char, which lets the
		// nonce bytes be found by a plain string search.
		java.lang.reflect.Field os = CmpRequest.class.getDeclaredField("os");
		os.setAccessible(true);
		os.set(req, conf);
		req.sendConf(rep);
		assertTrue(new String(conf.toByteArray(), "ISO-8859-1").contains(new String(rep.getHeaderSenderNonce(), "ISO-8859-1")));
	}

	@Test
	public void p10crGetsACertificateForItsKey() throws Exception {
		KeyPair kp = newKey();
		CmpRequest req = new CmpRequest(CMP.P10CR, REF, SECRET);
		req.setMacParameter(SALT, 1024);
		req.setKeyPair(kp.getPrivate(), kp.getPublic());
		CmpResponse rep = send(req);
		assertEquals(CMP.CP, rep.getPKIBodyType());
		assertEquals(CMP.granted, rep.getPKIStatus());
		assertArrayEquals(kp.getPublic().getEncoded(), rep.getCertificate().getPublicKey());
	}

	@Test
	public void kurWithTheNewCertificate() throws Exception {
		X509CertInfo caCert = caCert();
		KeyPair old = newKey();
		CmpRequest req = ir(old, SECRET);
		X509CertInfo oldCert = send(req).getCertificate();

		KeyPair kp = newKey();
		CmpRequest kur = kur(old, oldCert, kp);
		kur.setVIDInfo(caCert, "8001011234567", new byte[20]);
		CmpResponse rep = send(kur);
		assertEquals(CMP.KUP, rep.getPKIBodyType());
		assertEquals(CMP.granted, rep.getPKIStatus());
		assertArrayEquals(kp.getPublic().getEncoded(), rep.getCertificate().getPublicKey());
		// The renewed certificate carries the new key but keeps the old subject.
		assertEquals(oldCert.getSubjectDN(), rep.getCertificate().getSubjectDN());
		// The KUR reply is checked against the CA certificate, not against the request.
		assertTrue(rep.verifyMessage(caCert));
	}

	@Test
	public void kurWithoutVidInfo() throws Exception {
		KeyPair old = newKey();
		X509CertInfo oldCert = send(ir(old, SECRET)).getCertificate();
		KeyPair kp = newKey();
		CmpResponse rep = send(kur(old, oldCert, kp));
		assertEquals(CMP.granted, rep.getPKIStatus());
		assertArrayEquals(kp.getPublic().getEncoded(), rep.getCertificate().getPublicKey());
	}

	@Test
	public void rrRevokes() throws Exception {
		KeyPair kp = newKey();
		X509CertInfo cert = send(ir(kp, SECRET)).getCertificate();
		CmpRequest rr = new CmpRequest(CMP.RR);
		rr.setUserCertificate(cert);
		rr.setPrivateKey(kp.getPrivate());
		rr.setReason(1);
		CmpResponse rep = send(rr);
		assertEquals(CMP.RP, rep.getPKIBodyType());
		assertEquals(CMP.granted, rep.getPKIStatus());
		// The CA records revocation reason 1 under the certificate's serial number.
		assertEquals(Integer.valueOf(1), ca.getRevocation(cert.getSerialNumber()));
	}

	@Test
	public void genmReturnsTheCaCertificate() throws Exception {
		assertArrayEquals(ca.getCACertificate().getEncoded(), caCert().getEncoded());
	}

	@Test
	public void wrongSecretGetsAnErrorReply() throws Exception {
		// A secret other than the CA's gives an error body with a rejection status whose text
		// mentions the wrong MAC.
		CmpResponse rep = send(ir(newKey(), "guessed".getBytes()));
		assertEquals(CMP.ERROR, rep.getPKIBodyType());
		assertEquals(CMP.rejection, rep.getPKIStatus());
		assertTrue(rep.getStatusString(), rep.getStatusString().contains("wrong MAC"));
	}
}
