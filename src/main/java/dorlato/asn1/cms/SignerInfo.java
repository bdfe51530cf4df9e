/*
 * Describes one signer's entry as a SEQUENCE: version, signer identity by issuer and serial
 * number, digest algorithm, optional signed attributes under implicit [0], signature algorithm,
 * signature octets, and optional unsigned attributes under implicit [1] kept as raw bytes. Both
 * constructors register the members in this order. getEncoded re-registers them from the current
 * fields before encoding, so values set through setters are included.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class SignerInfo extends Sequence {
	private ASN1Integer version = new ASN1Integer("version");
	/**
	 * The field type ties the signer identity to issuer and serial number; the SignerIdentifier
	 * choice is not used here.
	 */
	private IssuerAndSerialNumber sid = new IssuerAndSerialNumber("");
	private AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier("digestAlgorithm");
	private SignedAttributes signedAttrs = new SignedAttributes("signedAttrs");
	private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private OctetString signature = new OctetString("signature");
	private Any unsignedAttrs = new Any("unsignedAttrs");
	
	public SignerInfo() {
		super("");
		setUpElements();
	}
	
	public SignerInfo(String name) {
		super(name);
		setUpElements();
	}
	
	protected void setUpElements() {
		super.addElement(version);
		super.addElement(sid);
		super.addElement(digestAlgorithm);
		super.addElement(signedAttrs);
		// Signed attributes may be absent; when present they carry context tag [0] in place of
		// their own tag.
		signedAttrs.setOptional(true);
		signedAttrs.setTaggingMethod(IMPLICIT);
		signedAttrs.setTagClass(CONTEXT);
		signedAttrs.setTagNumber(0);
		super.addElement(signatureAlgorithm);
		super.addElement(signature);
		super.addElement(unsignedAttrs);
		// Unsigned attributes stay undecoded bytes in an Any, optional, under context tag [1].
		unsignedAttrs.setOptional(true);
		unsignedAttrs.setTaggingMethod(IMPLICIT);
		unsignedAttrs.setTagClass(CONTEXT);
		unsignedAttrs.setTagNumber(1);
	}
	
	public ASN1Integer getversion() {
		return this.version;
	}

	public void setversion(ASN1Integer value ) {
		this.version = value;
	}

	public IssuerAndSerialNumber getsid() {
		return this.sid;
	}

	public void setsid(IssuerAndSerialNumber value ) {
		this.sid = value;
	}

	public AlgorithmIdentifier getdigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public void setdigestAlgorithm(AlgorithmIdentifier value ) {
		this.digestAlgorithm = value;
	}

	public SignedAttributes getsignedAttrs() {
		return this.signedAttrs;
	}

	public void setsignedAttrs(SignedAttributes value ) {
		this.signedAttrs = value;
	}

	public AlgorithmIdentifier getsignatureAlgorithm() {
		return this.signatureAlgorithm;
	}

	public void setsignatureAlgorithm(AlgorithmIdentifier value ) {
		this.signatureAlgorithm = value;
	}

	public OctetString getsignature() {
		return this.signature;
	}

	public void setsignature(OctetString value ) {
		this.signature = value;
	}

	public Any getunsignedAttrs() {
		return this.unsignedAttrs;
	}

	public void setunsignedAttrs(Any value ) {
		this.unsignedAttrs = value;
	}
	
	/**
	 * Calls setUp on the base before re-adding the current fields, so the element list reflects
	 * any member replaced through a setter.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
