/*
 * Models signed content as a sequence of version, the digest algorithms used, the encapsulated
 * content, an optional certificate set under context tag [0], and the signer entries. The digest
 * and signer sets are each built around a member template, AlgorithmIdentifier and SignerInfo,
 * while certificates uses its own CertificateSet type.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SetOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateSet;

public class SignedData extends Sequence
{
	private ASN1Integer version = new ASN1Integer("version");
	private SetOf digestAlgorithms = new SetOf("digestAlgorithms", new AlgorithmIdentifier("ai"));
	private EncapsulatedContentInfo encapContentInfo = new EncapsulatedContentInfo("encapContentInfo");
	private CertificateSet certificates = new CertificateSet("certChoices");
	private SetOf signerInfos = new SetOf("sis", new SignerInfo("signerInfo"));
	public SignedData(String aName)
	{
		super(aName);
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(digestAlgorithms);
		super.addElement(encapContentInfo);
		// certificates is the only element marked optional, and it sits between encapContentInfo
		// and signerInfos. Its tag settings are applied before addElement, unlike most classes in
		// this package.
		certificates.setOptional(true);
		certificates.setTaggingMethod(1);
		certificates.setTagClass((byte)0x80);
		certificates.setTagNumber(0);
		super.addElement(certificates);
		super.addElement(signerInfos);
	}
	public ASN1Integer getversion()
	{
		return version;
	}
	public void setversion(ASN1Integer aValue)
	{
		version = aValue;
	}
	public SetOf getdigestAlgorithms()
	{
		return digestAlgorithms;
	}
	public void setdigestAlgorithms(SetOf aValue)
	{
		digestAlgorithms = aValue;
	}
	public EncapsulatedContentInfo getencapContentInfo()
	{
		return encapContentInfo;
	}
	public void setencapContentInfo(EncapsulatedContentInfo aValue)
	{
		encapContentInfo = aValue;
	}
	public SetOf getcertificates()
	{
		return certificates;
	}
	/**
	 * The setter takes a CertificateSet, while the getter returns it as its SetOf supertype.
	 */
	public void setcertificates(CertificateSet aValue)
	{
		certificates = aValue;
	}
	public SetOf getsignerInfos()
	{
		return signerInfos;
	}
	public void setsignerInfos(SetOf aValue)
	{
		signerInfos = aValue;
	}
	/**
	 * Registers all five fields again, so sets or content replaced through the setters are the
	 * ones encoded.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
