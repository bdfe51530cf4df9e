/*
 * Represents an encrypted value as a six-field sequence: five optional, context-tagged descriptors
 * ([0] intendedAlg through [4] valueHint) followed by the required encValue bit string. The
 * constructor registers the fields. Setters swap field objects, and getEncoded re-registers and
 * re-tags whatever the fields hold before the parent encodes them. EncryptedKey holds an instance
 * of this class as one of its alternatives.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * 
 * <p>Contains an encrypted value and information about the algorithm used to
 * encrypt the value, as well as an optional hint to the user as to the value of
 * the original plaintext.</p>
 * 
 */

public class EncryptedValue extends Sequence
{
  private AlgorithmIdentifier intendedAlg    = new AlgorithmIdentifier("intendedAlg");
  private AlgorithmIdentifier symmAlg        = new AlgorithmIdentifier("symmAlg");
  private BitString           encSymmKey     = new BitString("encSymmKey");
  private AlgorithmIdentifier keyAlg         = new AlgorithmIdentifier("keyAlg");
  private OctetString         valueHint      = new OctetString("valueHint");
  private BitString           encValue       = new BitString("encValue");

  /**
   * Tag numbers count up from 0 in field order, with tagging method 1 and class 0x80. A field
   * added here needs a tag number not already used, and moving a field or renumbering it changes
   * the identifiers that are written.
   */
  protected void setUpElements()
  {
    super.addElement(intendedAlg);
    intendedAlg.setOptional(true);
    intendedAlg.setTaggingMethod(1);
    intendedAlg.setTagClass((byte) -128);
    intendedAlg.setTagNumber(0);
    
    super.addElement(symmAlg);
    symmAlg.setOptional(true);
    symmAlg.setTaggingMethod(1);
    symmAlg.setTagClass((byte) -128);
    symmAlg.setTagNumber(1);
    
    super.addElement(encSymmKey);
    encSymmKey.setOptional(true);
    encSymmKey.setTaggingMethod(1);
    encSymmKey.setTagClass((byte) -128);
    encSymmKey.setTagNumber(2);
    
    super.addElement(keyAlg);
    keyAlg.setOptional(true);
    keyAlg.setTaggingMethod(1);
    keyAlg.setTagClass((byte) -128);
    keyAlg.setTagNumber(3);
    
    super.addElement(valueHint);
    valueHint.setOptional(true);
    valueHint.setTaggingMethod(1);
    valueHint.setTagClass((byte) -128);
    valueHint.setTagNumber(4);
    
    // encValue is the only field that is neither marked optional nor given a context tag, and it
    // is added last.
    super.addElement(encValue);
  }

  public EncryptedValue(String name)
  {
    super(name);
    setUpElements();
  }

  public AlgorithmIdentifier getintendedAlg()
  {
    return intendedAlg;
  }

  public void setintendedAlg(AlgorithmIdentifier value)
  {
    intendedAlg = value;
  }

  public AlgorithmIdentifier getsymmAlg()
  {
    return symmAlg;
  }

  public void setsymmAlg(AlgorithmIdentifier value)
  {
    symmAlg = value;
  }

  public BitString getencSymmKey()
  {
    return encSymmKey;
  }

  public void setencSymmKey(BitString value)
  {
    encSymmKey = value;
  }

  public AlgorithmIdentifier getkeyAlg()
  {
    return keyAlg;
  }

  public void setkeyAlg(AlgorithmIdentifier value)
  {
    keyAlg = value;
  }

  public OctetString getvalueHint()
  {
    return valueHint;
  }

  public void setvalueHint(OctetString value)
  {
    valueHint = value;
  }

  public BitString getencValue()
  {
    return encValue;
  }

  public void setencValue(BitString value)
  {
    encValue = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    // Setters apply no tagging. A fresh AlgorithmIdentifier passed to setsymmAlg, for example,
    // only receives its optional flag and [1] tag when this line re-runs setUpElements.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
