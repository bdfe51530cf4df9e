/*
 * Pairs a VID with a bit string named randomNum in a two-element sequence, both required and
 * neither given a context tag.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;

/**
 * <p>Encrypted content holding a <b>VID</b> and a random number.</p>
 */

public class EncryptContent extends Sequence
{
  private VID vid           = new VID("vid");
  private BitString randomNum    = new BitString("randomNum");
    
  protected void setUpElements()
  {
    super.addElement(vid);
    super.addElement(randomNum);
  }

  public EncryptContent(String name)
  {
    super(name);
    setUpElements();
  }
  
  public VID getvid()
  {
    return vid;
  }
  
  public void setvid(VID value)
  {
    vid = value;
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
    // Re-registers the current vid and randomNum after super.setUp(), so objects passed to the
    // setters take the place of the ones added at construction.
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
