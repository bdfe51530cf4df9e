/*
 * Wraps one decoded X.509 certificate and reads its fields on demand. decode parses DER bytes into
 * the Certificate model and keeps its TBSCertificate part, which almost every getter then reads,
 * so decode must run first, directly or through the byte-array constructor or setEncoded. Validity
 * dates and the encoding are cached lazily in fields. verify checks the outer signature over the
 * re-encoded TBS bytes with an RSA key. A path object and a PBE private key are only stored and
 * returned, and main prints the fields of a DER file.
 */
package dorlato.sslsign;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.AuthorityKeyIdentifier;
import dorlato.asn1.x509.Certificate;
import dorlato.asn1.x509.CertificatePolicies;
import dorlato.asn1.x509.Extension;
import dorlato.asn1.x509.NameMaker;
import dorlato.asn1.x509.PolicyInformation;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.asn1.x509.TBSCertificate;
import dorlato.asn1.x509.Validity;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.Signature;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class X509CertInfo {
	
	/**
	 * Assigned only by decode, so on a no-arg instance it stays null and the field getters fail
	 * until decode runs.
	 */
	TBSCertificate tbsCertificate;
	/**
	 * Parsing target for decode; getSignature reads the outer signature from here rather than from
	 * tbsCertificate.
	 */
	Certificate cert = new Certificate("x509");
	Object pathObj;
	
	public void setPathObject(Object anObj) {
		this.pathObj = anObj;
	}
	
	public Object getPathObject() {
		return this.pathObj;
	}
	
	public void setEncoded(byte[] data) throws CertInfoException {
		decode(data);
	}
	
	public void setPBEPrivateKey(byte[] pbePrivKey) {
		this.pbePrivKey = pbePrivKey;
	}
	
	public byte[] getPBEPrivateKey() {
		return pbePrivKey;
	}
	
	
	
	public X509CertInfo() {}
	
	public X509CertInfo(byte[] encodedValue) throws CertInfoException {
		decode(encodedValue);
	}
	
	/**
	 * Any parser failure is rethrown as CertInfoException carrying only its message. The input is
	 * stored as encodedValue only after parsing succeeds, so getEncoded later returns these exact
	 * bytes rather than a re-encoding.
	 */
	public void decode(byte[] encodedValue) throws CertInfoException {
		try {
			cert.decode(encodedValue);
			this.tbsCertificate = cert.gettbsCertificate();
			this.encodedValue = encodedValue;
		} catch (Exception e) {
			throw new CertInfoException("Certificate decoding fail: " + e.getMessage());
		}
	}
	
	/**
	 * Returns the bytes kept by decode; without them it encodes cert once and caches the result,
	 * so later calls reuse it.
	 */
	public byte[] getEncoded() throws CertInfoException {
		try {
			if (encodedValue == null) encodedValue = cert.getEncoded();
		} catch (Exception e) {
			throw new CertInfoException("Certificate encoding fail: " + e.getMessage());
		}
		return encodedValue;
	}
	
	/**
	 * Returns the raw subjectPublicKey bytes of the parsed SubjectPublicKeyInfo, without its
	 * algorithm identifier.
	 */
	public byte[] getPublicKey() {
		SubjectPublicKeyInfo spki = tbsCertificate.getsubjectPublicKeyInfo();
		byte[] res = (byte[])spki.getsubjectPublicKey().getValue();
		return res;
	}
	
	/**
	 * The algorithm comes from the signature field inside tbsCertificate, and only the two RSA
	 * OIDs below are accepted. Success returns silently; every failure, including a false verify
	 * result, surfaces as CertInfoException.
	 */
	public void verify(byte[] publicKey) throws CertInfoException {
		byte[] signature = getSignature();
		// The signed data is the re-encoding of tbsCertificate, so verification depends on that
		// encoding reproducing the original DER bytes.
		byte[] tbsBytes = tbsCertificate.getEncoded();
		
		Signature sig;
		if (getSigAlgOID().equals("1.2.840.113549.1.1.5")) { // sha1WithRSAEncryption
			sig = Signature.getInstance("SHA1withRSA");
		} else if (getSigAlgOID().equals("1.2.840.113549.1.1.4")) { // md5WithRSAEncryption
			sig = Signature.getInstance("MD5withRSA");
		} else {
			throw new CertInfoException("invalid sign-alg : " + getSigAlgOID());
		}
		
		RSAPublicKeyDorlato pubKey = new RSAPublicKeyDorlato(publicKey);
		
		try {
			sig.initVerify(pubKey);
			sig.update(tbsBytes);
			// This exception is thrown inside the try, so the catch below wraps it again under
			// "verification failure".
			if (!sig.verify(signature)) throw new CertInfoException("signature mismatch");
		} catch (Exception e) {
			throw new CertInfoException("verification failure : " + e);
		}
	}
	
	public int checkValidity() {
		return checkValidity(new Date());
	}
	
	/**
	 * Returns 1 when date is after notAfter, -1 when before notBefore, and 0 otherwise. Both
	 * bounds count as valid because after and before are strict: a date equal to notAfter gives 0,
	 * one millisecond later gives 1.
	 */
	public int checkValidity(Date date) {
		// loads the cached validity dates
		getNotAfter();
		getNotBefore();
		int res = 0;
		if (date.after(this.notAfter)) res = 1;
		else if (date.before(this.notBefore)) res = -1;
		return res;
	}
	
	public String getIssuerDN(boolean capitalize) {
		String res = NameMaker.toString(tbsCertificate.getissuer(), capitalize);
		return res;
	}
	public String getIssuerDN() {
		String res = NameMaker.toString(tbsCertificate.getissuer(), false);
		return res;
	}
	
	/**
	 * Lazy caches filled by the getters below; checkValidity calls those getters first because it
	 * reads these fields directly.
	 */
	Date notAfter, notBefore;
	
	public Date getNotAfter() {
		if (notAfter == null) {
			Validity validity = tbsCertificate.getvalidity();
			notAfter = (Date)validity.getnotAfter().getValue();
		}
		return notAfter;
	}
	
	public Date getNotBefore() {
		if (notBefore == null) {
			Validity validity = tbsCertificate.getvalidity();
			notBefore = (Date)validity.getnotBefore().getValue();
		}
		return notBefore;
	}
	
	public BigInteger getSerialNumber() {
		return (BigInteger)tbsCertificate.getserialNumber().getValue();
	}
	
	/**
	 * Reads the algorithm from the signature field inside tbsCertificate, not from the outer
	 * certificate.
	 */
	public String getSigAlgOID() {
		AlgorithmIdentifier ai = tbsCertificate.getsignature();
		return (String)ai.getalgorithm().getValue();
	}
	
	public byte[] getSignature() {
		return (byte[])cert.getsignature().getValue();
	}
	
	public String getSubjectDN(boolean capitalize) {
		String res = NameMaker.toString(tbsCertificate.getsubject(), capitalize);
		return res;
	}
	public String getSubjectDN() {
		String res = NameMaker.toString(tbsCertificate.getsubject(), false);
		return res;
	}
	
	public byte[] getTBSCertificate() {
		return tbsCertificate.getEncoded();
	}
	
	/**
	 * X.509 counts versions from 0, so a v3 certificate yields 2.
	 */
	public int getVersion() {
		return ((BigInteger)tbsCertificate.getversion().getValue()).intValue();
	}
	
	/**
	 * Scans the extensions in order and returns the extnValue bytes of the first one whose OID
	 * matches, or null when none does. Callers must decode these bytes further themselves.
	 */
	public byte[] getExtensionValue(String oid) {
		byte[] res = (byte[])null;
		Vector extensions = (Vector)tbsCertificate.getextensions().getValue();
		
		for (Enumeration e = extensions.elements(); e.hasMoreElements(); ) {
			Extension extension = (Extension)e.nextElement();
			String extOID = (String)extension.getextnID().getValue();
			if (extOID.equals(oid)) {
				res = (byte[])extension.getextnValue().getValue();
				break;
			}
		}
		return res;
	}
	
	/**
	 * Joins every policy identifier with ';' in encoded order, so policies A then B give "A;B".
	 * Returns null when the extension is absent or holds no policies. On a decode error it prints
	 * the stack trace and returns what was joined so far.
	 */
	public String getPolicyOID() {
		String res = null;
		byte[] tmp = getExtensionValue("2.5.29.32"); // certificatePolicies
		if (tmp != null) {
			try {
				CertificatePolicies policies = new CertificatePolicies("cp");
				policies.decode(tmp);
				Vector pVector = (Vector)policies.getValue();
				for (int i=0; i<pVector.size(); i++) {
					PolicyInformation pinfo = (PolicyInformation)pVector.elementAt(i);
					String pid = (String)pinfo.getpolicyIdentifier().getValue();
					if (res == null) res = pid;
					else res = res + ";" + pid;
				}
			} catch (Exception e) {e.printStackTrace();}
		}
		return res;
	}
	
	public byte[] getVID() {
		byte[] res = (byte[])null;
		
		byte[] tmp = getExtensionValue("2.5.29.17"); // subjectAltName
		if (tmp != null) {
			// VID value follows the 10-byte marker
			int vidIndex= BytesUtil.indexOf(tmp, HexUtil.fromString("2A831A8C9A440A010101"));
			// The offset of 10 skips the marker itself; when the extension or the marker is
			// missing, the result stays null.
			if (vidIndex != -1) res = BytesUtil.subBytes(tmp, vidIndex + 10);
		}
		
		return res;
	}
	
	/**
	 * Decodes the extension and returns only its keyIdentifier field, or null when the extension
	 * is absent.
	 */
	public byte[] getAuthorityKeyID() {
		byte[] authKeyID = getExtensionValue("2.5.29.35"); // authorityKeyIdentifier
		if(authKeyID != null) {
			AuthorityKeyIdentifier akiAsn1 = new AuthorityKeyIdentifier("aki");
			akiAsn1.decode(authKeyID);
			authKeyID = (byte[])akiAsn1.getkeyIdentifier().getValue();
		}
		return authKeyID;
	}
	
	public byte[] getSubjectKeyID() {
		byte[] subKeyID = getExtensionValue("2.5.29.14"); // subjectKeyIdentifier
		// The extension value wraps an OCTET STRING, so one more decode is needed to unwrap the
		// key identifier bytes.
		if (subKeyID != null) {
			OctetString osValue = new OctetString("extValue");
			osValue.decode(subKeyID);
			subKeyID = (byte[])osValue.getValue();
		}
		return subKeyID;
	}
	
	/**
	 * Exits with status 0 when no file is given. Otherwise it reads the whole file in one read
	 * sized by available(), then prints each field, skipping the optional byte values that are
	 * null. Any exception is printed instead of thrown.
	 */
	public static void main(String[] args) {
		if(args.length < 1) {
			System.err.println("Usage: java dorlato.sslsign.X509CertInfo [der_cert]");
			System.exit(0);
		}
		
		String certFile = args[0];
		
		try {
			FileInputStream fis = new FileInputStream(certFile);
			byte[] certBytes = new byte[fis.available()];
			fis.read(certBytes);
			fis.close();

			X509CertInfo certInfo = new X509CertInfo(certBytes);
			
			System.out.println("[Certificate filename]: " + certFile);
			System.out.println("version: " + certInfo.getVersion());
			System.out.println("serialNumber: " + certInfo.getSerialNumber().intValue());
			System.out.println("signature alg oid: " + certInfo.getSigAlgOID());
			System.out.println("issuer: " + certInfo.getIssuerDN());
			System.out.println("notBefore: " + certInfo.getNotBefore());
			System.out.println("notAfter: " + certInfo.getNotAfter());
			System.out.println("subject: " + certInfo.getSubjectDN());
			System.out.println("Policy OID: " + certInfo.getPolicyOID());
			
			byte[] tmp = certInfo.getVID();
			if(tmp != null) {
				System.out.println("VID: " + HexUtil.toString(tmp));
			}
			tmp = certInfo.getAuthorityKeyID();
			if(tmp != null) {
				System.out.println("AuthorityKeyID: " + HexUtil.toString(tmp));
			}
			tmp = certInfo.getSubjectKeyID();
			if(tmp != null) {
				System.out.println("SubjectKeyID: " + HexUtil.toString(tmp));
			}
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored and returned as given, without being read anywhere else in this class.
	 */
	byte[] pbePrivKey;
	byte[] encodedValue;
}
