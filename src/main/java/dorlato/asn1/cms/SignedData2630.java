/*
 * Describes a signed-data SEQUENCE with six members in fixed order: version, a SET OF algorithm
 * identifiers, the encapsulated content, optional certificates and CRLs under implicit context
 * tags [0] and [1], and the signer infos kept as raw bytes. The constructor registers the member
 * objects with the Sequence base. Setters only swap fields, so getEncoded rebuilds the element
 * list from the current fields before encoding.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateList;

public class SignedData2630 extends Sequence {
	private ASN1Integer version = new ASN1Integer("version");
	private SetOf digestAlgorithms = new SetOf("digestAlgorithms", new AlgorithmIdentifier(""));
	private EncapsulatedContentInfo encapContentInfo = new EncapsulatedContentInfo("encapContentInfo");
	/**
	 * Certificates are held as already encoded bytes in an Any rather than parsed into a typed
	 * structure.
	 */
	private Any certificates = new Any("certChoices");
	private SetOf crls = new SetOf("", new CertificateList(""));
	/**
	 * Signer infos are likewise opaque bytes, so callers supply or read the whole encoded set
	 * themselves.
	 */
	private Any signerInfos = new Any("");
	
	public SignedData2630(String name) {
		super(name);
		setUpElements();
	}
	
	protected void setUpElements() {
		super.addElement(version);
		super.addElement(digestAlgorithms);
		super.addElement(encapContentInfo);
		super.addElement(certificates);
		// Marked optional so the sequence may lack it, and its universal tag is replaced by
		// context-specific [0].
		certificates.setOptional(true);
		certificates.setTaggingMethod(IMPLICIT);
		certificates.setTagClass(CONTEXT);
		certificates.setTagNumber(0);
		super.addElement(crls);
		crls.setOptional(true);
		crls.setTaggingMethod(IMPLICIT);
		crls.setTagClass(CONTEXT);
		crls.setTagNumber(1);
		super.addElement(signerInfos);
	}
	
	public ASN1Integer getversion() {
		return this.version;
	}

	public void setversion(ASN1Integer value ) {
		this.version = value;
	}

	public SetOf getdigestAlgorithms() {
		return this.digestAlgorithms;
	}

	public void setdigestAlgorithms(SetOf value ) {
		this.digestAlgorithms = value;
	}

	public EncapsulatedContentInfo getencapContentInfo() {
		return this.encapContentInfo;
	}

	public void setencapContentInfo(EncapsulatedContentInfo value ) {
		this.encapContentInfo = value;
	}

	public Any getcertificates() {
		return this.certificates;
	}

	public void setcertificates(Any value ) {
		this.certificates = value;
	}

	public SetOf getcrls() {
		return this.crls;
	}

	public void setcrls(SetOf value ) {
		this.crls = value;
	}

	public Any getsignerInfos() {
		return this.signerInfos;
	}

	public void setsignerInfos(Any value ) {
		this.signerInfos = value;
	}
	
	/**
	 * Runs setUp on the base and then re-adds the current fields, so a member replaced through a
	 * setter after construction is the one encoded.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
