/*
 * Offers two alternatives, encryptedValue and envelopedData, set up once at construction; this
 * class has no setters and no getEncoded override.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;

/**
 * 
 * <p>Choice between an <b>EncryptedValue</b> and an <b>EnvelopedData</b>
 * form of the encrypted key.</p>
 * 
 */

public class EncryptedKey extends Choice
{
  private EncryptedValue encryptedValue = new EncryptedValue("encryptedValue");
  private EnvelopedData  envelopedData  = new EnvelopedData("envelopedData");

  protected void setUpElements()
  {
    super.addElement(encryptedValue);
    super.addElement(envelopedData);
    // envelopedData gets context tag [0] with method 1, while encryptedValue is left untagged
    // here, so the two alternatives are configured differently.
    envelopedData.setTaggingMethod(1);
    envelopedData.setTagClass((byte) -128);
    envelopedData.setTagNumber(0);
  }

  public EncryptedKey(String name)
  {
    super(name);
    setUpElements();
  }
}
