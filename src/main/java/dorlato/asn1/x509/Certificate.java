/*
 * Models a signed certificate as a sequence of three parts, registered in this order: the
 * to-be-signed body, the signature algorithm and the signature bits. decode parses the input and
 * also keeps the bytes, while decode2 only parses. getEncoded returns those kept bytes, or else
 * builds an encoding from the fields and caches it. getExtnValue searches the body's extensions by
 * OID string, and the two key-identifier getters pass the matching extension's octets to their own
 * parser types.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class Certificate extends Sequence {
	/**
	 * When true, decode stores the bytes without parsing them, so the fields stay at their
	 * defaults and only getEncoded reflects the input.
	 */
	private boolean fastDecode;
	private TBSCertificate tbsCertificate =
		new TBSCertificate("tbsCertificate");
	private AlgorithmIdentifier signatureAlgorithm =
		new AlgorithmIdentifier("signatureAlgorithm");
	private BitString signature =
		new BitString("signature");

	/**
	 * Encoding cache. It is set by decode and by the first getEncoded, and later calls return it
	 * unchanged; no setter clears it.
	 */
	private byte[] encodedValue;

	public Certificate() {
		super("certificate");

		setUpElements();
	}

	public Certificate(String name) {
		super(name);

		setUpElements();
	}

	/**
	 * Also clears the cache, so a newly built object starts with no encoding.
	 */
	protected void setUpElements() {
		super.addElement(tbsCertificate);
		super.addElement(signatureAlgorithm);
		super.addElement(signature);

		encodedValue = null;
	}

	public TBSCertificate gettbsCertificate() {
		return tbsCertificate;
	}

	public void settbsCertificate(TBSCertificate value) {
		tbsCertificate= value;
	}

	public AlgorithmIdentifier getsignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setsignatureAlgorithm(AlgorithmIdentifier value) {
		signatureAlgorithm= value;
	}

	public BitString getsignature() {
		return signature;
	}

	public void setsignature(BitString value) {
		signature= value;
	}

	public byte[] getEncoded() {
		// A cached value wins, so after decode the result is the exact input bytes rather than a
		// re-encoding of the fields.
		if (encodedValue != null)
			return encodedValue;

		// Re-adds the current field objects, so objects passed to the setters are the ones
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
			// Sizes the buffer from available() and reads once. Any exception, including a missing
			// path argument, ends the run with no output.
			byte[] rawBytes = new byte[is.available()];
			is.read(rawBytes);
			is.close();

			Certificate cert = new Certificate("Certificate");
			cert.decode2(rawBytes);

			System.out.println(cert.toString());
			System.out.println(HexUtil.toString(cert.gettbsCertificate().getEncoded()));
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns the raw extnValue octets of the first extension, in list order, whose OID string
	 * equals extnID, or null when none matches or the body is null.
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

	public void setFastDecode(boolean b) {
		fastDecode = b;
	}

	public void decode(byte[] data) {
		if (! fastDecode) {
			super.decode(data);
		}
		// Stored even after a full parse, so getEncoded returns these bytes.
		encodedValue = data;
	}
	public void decode2(byte[] data) {
		// Parses without touching the cache, so getEncoded builds its own encoding unless one is
		// already cached.
		super.decode(data);
	}

	public byte[] getSubjectKeyId() {
		byte[] extnValue = getExtnValue("2.5.29.14");
		if (extnValue == null)
			return null;
		SubjectKeyIdentifier subKeyId = new SubjectKeyIdentifier("subkid");
		// The extension octets are themselves an encoding, which this parser decodes to reach the
		// key bytes.
		subKeyId.decode(extnValue);
		return (byte[])subKeyId.getValue();
	}
	public byte[] getAuthorityKeyId() {
		byte[] extnValue = getExtnValue("2.5.29.35");
		if (extnValue == null)
			return null;
		AuthorityKeyIdentifier authKeyId = new AuthorityKeyIdentifier("authkid");
		authKeyId.decode(extnValue);
		// Only the keyIdentifier component is returned; the rest of the decoded extension is
		// dropped.
		return (byte[])authKeyId.getkeyIdentifier().getValue();
	}
}
