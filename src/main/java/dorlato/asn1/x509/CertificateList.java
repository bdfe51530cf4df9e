/*
 * Models a signed certificate list as a sequence of the to-be-signed list, its signature algorithm
 * and its signature value. It keeps no encoding cache. getEncoded re-adds the fields only once a
 * setter has run; until then it encodes the element objects that the constructor added. main
 * decodes a file named on the command line and prints the result.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;

import java.io.FileInputStream;
import java.io.InputStream;

public class CertificateList extends Sequence {
	private TBSCertList tbsCertList =
		new TBSCertList("tbsCertList");
	private AlgorithmIdentifier signatureAlgorithm =
		new AlgorithmIdentifier("signatureAlgorithm");
	private BitString signatureValue =
		new BitString("signatureValue");
	/**
	 * Set by each of the three setters and never reset. After that, every getEncoded rebuilds the
	 * element list.
	 */
	boolean setUpFlag;

	public CertificateList() {
		super("CertList");

		setUpElements();
	}

	public CertificateList(String name) {
		super(name);

		setUpElements();
	}

	protected void setUpElements() {
		super.addElement(tbsCertList);
		super.addElement(signatureAlgorithm);
		super.addElement(signatureValue);
	}

	public TBSCertList gettbsCertList() {
		return tbsCertList;
	}

	public void settbsCertList(TBSCertList value) {
		// Each setter sets the flag, so the object passed to any of them is encoded.
		setUpFlag = true;
		tbsCertList= value;
	}

	public AlgorithmIdentifier getsignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setsignatureAlgorithm(AlgorithmIdentifier value) {
		setUpFlag = true;
		signatureAlgorithm= value;
	}

	public BitString getsignatureValue() {
		return signatureValue;
	}
	public void setsignatureValue(BitString value) {
		setUpFlag = true;
		signatureValue = value;
	}

	/**
	 * Encodes afresh on every call. Once the flag is set, setUp and setUpElements run each time
	 * before encoding.
	 */
	public byte[] getEncoded() {
		if (setUpFlag) {
			super.setUp();
			setUpElements();
		}

		return super.getEncoded();
	}

	public static void main(String args[]) {
		InputStream is = null;
		try {
			is = new FileInputStream(args[0]);
			// Reads the whole file in one read sized by available(). Any exception is swallowed
			// with no output.
			byte[] rawBytes = new byte[is.available()];
			is.read(rawBytes);
			is.close();

			CertificateList cert = new CertificateList("CertificateList");
			cert.decode(rawBytes);
			System.out.println(cert.toString());
		}
		catch (Exception e) {
		}
	}
}
