/*
 * Wraps a version 1 attribute certificate as a three-part sequence: the body from
 * AttributeCertificateInfoV1, the signature algorithm and the signature bits, registered in that
 * order.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class AttributeCertificateV1 extends Sequence
{
	private AttributeCertificateInfoV1 acInfo = new AttributeCertificateInfoV1("acInfo");
	private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private BitString signature = new BitString("signature");

	public AttributeCertificateV1(String aName)
	{
		super(aName);
		setUpElements();
	}

	protected void setUpElements()
	{
		super.addElement(acInfo);
		super.addElement(signatureAlgorithm);
		super.addElement(signature);
	}

	public AttributeCertificateInfoV1 getacInfo()
	{
		return acInfo;
	}

	public void setacInfo(AttributeCertificateInfoV1 aValue)
	{
		acInfo = aValue;
	}

	public AlgorithmIdentifier getsignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public void setsignatureAlgorithm(AlgorithmIdentifier aValue)
	{
		signatureAlgorithm = aValue;
	}

	public BitString getsignature()
	{
		return signature;
	}

	public void setsignature(BitString aValue)
	{
		signature = aValue;
	}

	/**
	 * Registers the three current fields again before encoding, so a body or signature replaced
	 * through a setter is the one encoded.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
