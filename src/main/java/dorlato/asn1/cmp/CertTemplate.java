/*
 * Models a certificate template as a sequence of ten fields, each marked optional and each given a
 * context-specific tag numbered 0 through 9 in field order. The constructor registers the fields
 * through setUpElements. The get and set methods return or replace single field objects.
 * getEncoded registers whatever objects the fields hold at that moment and then hands off to the
 * parent encoder, so callers fill or swap fields first and encode last.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Extensions;
import dorlato.asn1.x509.SubjectPublicKeyInfo;
import dorlato.asn1.x509.UniqueIdentifier;
import dorlato.asn1.x509.Version;

/**
 * 
 * <p>An optional modification to RFC 2510, where all fields are optional to
 * provide the most flexible method to specify the certificate.</p>
 * 
 */

public class CertTemplate extends Sequence
{
  /**
   * Each field starts as a fresh named element, so every getter returns a usable object until a
   * setter replaces it.
   */
  private Version             version       = new Version("version");
  private ASN1Integer         serialNumber  = new ASN1Integer("serialNumber");
  private AlgorithmIdentifier signingAlg    = new AlgorithmIdentifier("signingAlg");
  private Any                 issuer        = new Any("issuer");
  private OptionalValidity    validity      = new OptionalValidity("validity");
  private Any                 subject       = new Any("subject");
  private SubjectPublicKeyInfo publicKey    = new SubjectPublicKeyInfo("publicKey");
  private UniqueIdentifier    issuerUID     = new UniqueIdentifier("issuerUID");
  private UniqueIdentifier    subjectUID    = new UniqueIdentifier("subjectUID");
  private Extensions          extensions    = new Extensions("extensions");

  /**
   * Adds the fields in declaration order and marks each optional with tagging method 1 and tag
   * class (byte) -128, which is 0x80, the context-specific class bits of a BER identifier. Tag
   * numbers follow that order, so version is [0] and extensions is [9]. This runs at construction
   * and again on each getEncoded, so the same settings also reach objects passed to setters.
   */
  protected void setUpElements()
  {
    super.addElement(version);
    version.setOptional(true);
    version.setTaggingMethod(1);
    version.setTagClass((byte) -128);
    version.setTagNumber(0);
    
    super.addElement(serialNumber);
    serialNumber.setOptional(true);
    serialNumber.setTaggingMethod(1);
    serialNumber.setTagClass((byte) -128);
    serialNumber.setTagNumber(1);

    super.addElement(signingAlg);
    signingAlg.setOptional(true);
    signingAlg.setTaggingMethod(1);
    signingAlg.setTagClass((byte) -128);
    signingAlg.setTagNumber(2);

    super.addElement(issuer);
    issuer.setOptional(true);
    issuer.setTaggingMethod(1);
    issuer.setTagClass((byte) -128);
    issuer.setTagNumber(3);

    super.addElement(validity);
    validity.setOptional(true);
    validity.setTaggingMethod(1);
    validity.setTagClass((byte) -128);
    validity.setTagNumber(4);

    super.addElement(subject);
    subject.setOptional(true);
    subject.setTaggingMethod(1);
    subject.setTagClass((byte) -128);
    subject.setTagNumber(5);

    super.addElement(publicKey);
    publicKey.setOptional(true);
    publicKey.setTaggingMethod(1);
    publicKey.setTagClass((byte) -128);
    publicKey.setTagNumber(6);

    super.addElement(issuerUID);
    issuerUID.setOptional(true);
    issuerUID.setTaggingMethod(1);
    issuerUID.setTagClass((byte) -128);
    issuerUID.setTagNumber(7);

    super.addElement(subjectUID);
    subjectUID.setOptional(true);
    subjectUID.setTaggingMethod(1);
    subjectUID.setTagClass((byte) -128);
    subjectUID.setTagNumber(8);

    super.addElement(extensions);
    extensions.setOptional(true);
    extensions.setTaggingMethod(1);
    extensions.setTagClass((byte) -128);
    extensions.setTagNumber(9);
  }

  public CertTemplate(String name)
  {
    super(name);
    setUpElements();
  }

  public Version getversion()
  {
    return version;
  }

  /**
   * Replaces only the field reference, and the same holds for every setter here. The element
   * registered with the parent at construction stays in place, and the new value gets no optional
   * flag or [0] tag until getEncoded re-runs setUpElements.
   */
  public void setversion(Version value)
  {
    version = value;
  }

  public ASN1Integer getserialNumber()
  {
    return serialNumber;
  }

  public void setserialNumber(ASN1Integer value)
  {
    serialNumber = value;
  }

  public AlgorithmIdentifier getsigningAlg()
  {
    return signingAlg;
  }

  public void setsigningAlg(AlgorithmIdentifier value)
  {
    signingAlg = value;
  }

  public Any getissuer()
  {
    return issuer;
  }

  public void setissuer(Any value)
  {
    issuer = value;
  }

  public OptionalValidity getvalidity()
  {
    return validity;
  }

  public void setvalidity(OptionalValidity value)
  {
    validity = value;
  }

  public Any getsubject()
  {
    return subject;
  }

  public void setsubject(Any value)
  {
    subject = value;
  }

  public SubjectPublicKeyInfo getpublicKey()
  {
    return publicKey;
  }

  public void setpublicKey(SubjectPublicKeyInfo value)
  {
    publicKey = value;
  }

  public UniqueIdentifier getissuerUID()
  {
    return issuerUID;
  }

  public void setissuerUID(UniqueIdentifier value)
  {
    issuerUID = value;
  }

  public UniqueIdentifier getsubjectUID()
  {
    return subjectUID;
  }

  public void setsubjectUID(UniqueIdentifier value)
  {
    subjectUID = value;
  }

  public Extensions getextensions()
  {
    return extensions;
  }

  public void setextensions(Extensions value)
  {
    extensions = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    // super.setUp() runs before setUpElements re-adds the current field objects. Without the
    // re-add, an object swapped in by a setter would not be the one the parent holds. A null
    // passed to any setter makes this step throw when setUpElements calls setOptional on it.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
