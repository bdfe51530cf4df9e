package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Boolean;
import dorlato.asn1.entity.Choice;

/**
 *  PKIArchiveOptions ::= CHOICE {
 *    encryptedPrivKey     [0] EncryptedKey,
 *    --the actual value of the private key
 *    keyGenParameters     [1] KeyGenParameters,
 *    --parameters which allow the private key to be re-generated
 *    archiveRemGenPrivKey [2] BOOLEAN }
 *    --set to TRUE if sender wishes receiver to archive the private
 *    --key of a key pair that the receiver generates in response to
 *    --this request; set to FALSE if no archival is desired.
 */

public class PKIArchiveOptions extends Choice
{
  //Elements of PKIArchiveOptions
  private EncryptedKey encryptedPrivKey;
  private KeyGenParameters keyGenParameters;
  private ASN1Boolean archiveRemGenPrivKey;

  /**
   * Create a NEW PKIArchiveOptions with name "name"
   * @param name String
   */

  public PKIArchiveOptions(String name)
  {
    super(name);
    encryptedPrivKey = new EncryptedKey("encryptedPrivKey");
    keyGenParameters = new KeyGenParameters("keyGenParameters");
    archiveRemGenPrivKey = new ASN1Boolean("archiveRemGenPrivKey");

    setUpElements();
  }

  /**
   * Adds the alternatives to the choice.
   *
   */
  protected void setUpElements()
  {
    // Alternatives are context-tagged 0, 1 and 2 with no optional flag, because a choice carries
    // exactly one of them and the tag marks which one. archiveRemGenPrivKey true asks the receiver
    // to archive a private key it generates.
    super.addElement(encryptedPrivKey);
    encryptedPrivKey.setTaggingMethod(1);
    encryptedPrivKey.setTagClass((byte) -128);
    encryptedPrivKey.setTagNumber(0);
    super.addElement(keyGenParameters);
    keyGenParameters.setTaggingMethod(1);
    keyGenParameters.setTagClass((byte) -128);
    keyGenParameters.setTagNumber(1);
    super.addElement(archiveRemGenPrivKey);
    archiveRemGenPrivKey.setTaggingMethod(1);
    archiveRemGenPrivKey.setTagClass((byte) -128);
    archiveRemGenPrivKey.setTagNumber(2);

  }
}
