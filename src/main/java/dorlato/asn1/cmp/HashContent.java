/*
 * Pairs a printable-string idn with a randomNum bit string as a two-element sequence, both
 * required and untagged.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.PrintableString;
import dorlato.asn1.entity.Sequence;

/**
 * <p>Hashed content holding an identification number and a random number.</p>
 */

public class HashContent extends Sequence
{
  private PrintableString idn                = new PrintableString("idn");
  private BitString           randomNum          = new BitString("randomNum");
    
  protected void setUpElements()
  {
    super.addElement(idn);
    super.addElement(randomNum);
  }

  public HashContent(String name)
  {
    super(name);
    setUpElements();
  }

  public PrintableString getidn()
  {
    return idn;
  }
  
  public void setidn(PrintableString value)
  {
    idn = value;
  }
  
  public BitString getrandomNum()
  {
    return randomNum;
  }
  
  public void setrandomNum(BitString value)
  {
    randomNum = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    // Setters only swap field references, so this re-adds the current idn and randomNum after
    // super.setUp() and before the parent encodes. A null set through either setter is passed
    // straight to addElement.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
