/*
 * Holds a certificate as the body, signature algorithm and signature, typed as TBSCertificateFX,
 * Any and Any. Decoding uses the inherited decode, which does not fill the encoding cache.
 * getEncoded builds the encoding on its first call and returns the cached bytes after that.
 * Extension lookup and the two key-identifier getters work as in Certificate.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class CertificateFX extends Sequence {
	private TBSCertificateFX tbsCertificate =
		new TBSCertificateFX("tbsCertificateFX");
	private Any signatureAlgorithm =
		new Any("signatureAlgorithm");
	private Any signature =
		new Any("signature");

	/**
	 * Filled only by getEncoded. Later setter calls do not change what it returns.
	 */
	private byte[] encodedValue;

	public CertificateFX() {
		super("certificate");

		setUpElements();
	}

	public CertificateFX(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(tbsCertificate);
		super.addElement(signatureAlgorithm);
		super.addElement(signature);

		encodedValue = null;
	}

	public TBSCertificateFX gettbsCertificate() {
		return tbsCertificate;
	}

	public void settbsCertificate(TBSCertificateFX value) {
		tbsCertificate= value;
	}

	public Any getsignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setsignatureAlgorithm(Any value) {
		signatureAlgorithm= value;
	}

	public Any getsignature() {
		return signature;
	}

	public void setsignature(Any value) {
		signature= value;
	}

	public byte[] getEncoded() {
		if (encodedValue != null)
			return encodedValue;

		// Re-adds the current field objects before encoding, so objects passed to the setters are
		// encoded.
		super.setUp();
		setUpElements();

		encodedValue = super.getEncoded();
		return encodedValue;
	}

	public static void main(String args[]) {
		InputStream is = null;
		try {
			is = new FileInputStream(args[0]);
			// Reads the file in one read sized by available(). Any exception, including a missing
			// argument, ends the run silently.
			byte[] rawBytes = new byte[is.available()];
			is.read(rawBytes);
			is.close();

			CertificateFX cert = new CertificateFX("CertificateFX");
			cert.decode(rawBytes);

			System.out.println(cert.toString());
		}
		catch (Exception e) {
		}
	}

	/**
	 * Walks the body's extension list in order and returns the octets of the first extension whose
	 * OID string matches, or null.
	 */
	public byte[] getExtnValue(String extnID) {
		if (tbsCertificate != null) {
			Vector extns = (Vector)tbsCertificate.getextensions().getValue();
			for (int i = 0; i < extns.size(); i++) {
				Extension extn = (Extension)extns.elementAt(i);
				if (extnID.equals((String)extn.getextnID().getValue()))
					return (byte[])extn.getextnValue().getValue();
			}
		}
		return null;
	}

	public byte[] getSubjectKeyId() {
		byte[] extnValue = getExtnValue("2.5.29.14");
		if (extnValue == null)
			return null;
		SubjectKeyIdentifier subKeyId = new SubjectKeyIdentifier("subkid");
		subKeyId.decode(extnValue);
		// Returns the value decoded from the extension's inner encoding, not the outer octets.
		return (byte[])subKeyId.getValue();
	}
	public byte[] getAuthorityKeyId() {
		byte[] extnValue = getExtnValue("2.5.29.35");
		if (extnValue == null)
			return null;
		AuthorityKeyIdentifier authKeyId = new AuthorityKeyIdentifier("authkid");
		authKeyId.decode(extnValue);
		return (byte[])authKeyId.getkeyIdentifier().getValue();
	}
}
