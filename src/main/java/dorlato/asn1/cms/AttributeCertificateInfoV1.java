/*
 * Models the body of a version 1 attribute certificate as an ordered ASN.1 sequence of nine
 * component objects. Each component is created along with its field and registered with the parent
 * Sequence in setUpElements, in encoding order, with issuerUniqueID and extensions marked
 * optional. Getters return the live component objects, so callers fill them in place. Setters only
 * replace a field, and getEncoded registers the current fields again before it hands off to the
 * Sequence encoder.
 */
package dorlato.asn1.cms;

import dorlato.asn1.ac.AttCertValidityPeriod;
import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateSerialNumber;
import dorlato.asn1.x509.Extensions;
import dorlato.asn1.x509.GeneralNames;
import dorlato.asn1.x509.UniqueIdentifier;

public class AttributeCertificateInfoV1 extends Sequence
{
	private ASN1Integer version = new ASN1Integer("version");
	private SubjectChoice subject = new SubjectChoice("subject");
	private GeneralNames issuer = new GeneralNames("issuer");
	private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
	private CertificateSerialNumber serialNumber = new CertificateSerialNumber("serialNumber");
	private AttCertValidityPeriod attCertValidityPeriod = new AttCertValidityPeriod("attCertValidityPeriod");
	/**
	 * Holds the attributes as a SequenceOf built with a name and no member template.
	 */
	private SequenceOf attributes = new SequenceOf("attributes");
	private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");
	private Extensions extensions = new Extensions("extensions");

	public AttributeCertificateInfoV1(String aName)
	{
		super(aName);
		setUpElements();
	}

	/**
	 * The order of the addElement calls fixes the element order of the sequence. Moving a call
	 * changes the encoding and what is expected at each position.
	 */
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(subject);
		super.addElement(issuer);
		super.addElement(signature);
		super.addElement(serialNumber);
		super.addElement(attCertValidityPeriod);
		super.addElement(attributes);
		super.addElement(issuerUniqueID);
		issuerUniqueID.setOptional(true);
		super.addElement(extensions);
		extensions.setOptional(true);
	}

	public ASN1Integer getversion()
	{
		return version;
	}

	public void setversion(ASN1Integer aValue)
	{
		version = aValue;
	}

	public SubjectChoice getsubject()
	{
		return subject;
	}

	public void setsubject(SubjectChoice aValue)
	{
		subject = aValue;
	}

	public GeneralNames getissuer()
	{
		return issuer;
	}

	public void setissuer(GeneralNames aValue)
	{
		issuer = aValue;
	}

	public AlgorithmIdentifier getsignature()
	{
		return signature;
	}

	public void setsignature(AlgorithmIdentifier aValue)
	{
		signature = aValue;
	}

	public CertificateSerialNumber getserialNumber()
	{
		return serialNumber;
	}

	public void setserialNumber(CertificateSerialNumber aValue)
	{
		serialNumber = aValue;
	}

	public AttCertValidityPeriod getattCertValidityPeriod()
	{
		return attCertValidityPeriod;
	}

	public void setattCertValidityPeriod(AttCertValidityPeriod aValue)
	{
		attCertValidityPeriod = aValue;
	}

	public SequenceOf getattributes()
	{
		return attributes;
	}

	public void setattributes(SequenceOf aValue)
	{
		attributes = aValue;
	}

	public UniqueIdentifier getissuerUniqueID()
	{
		return issuerUniqueID;
	}

	public void setissuerUniqueID(UniqueIdentifier aValue)
	{
		issuerUniqueID = aValue;
	}

	public Extensions getextensions()
	{
		return extensions;
	}

	public void setextensions(Extensions aValue)
	{
		extensions = aValue;
	}

	/**
	 * Calls super.setUp() and then setUpElements again, so the registered elements are the current
	 * field objects, including any installed by a setter after construction.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}

}
