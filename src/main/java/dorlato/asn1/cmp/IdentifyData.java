/*
 * Models identification data as a sequence of a required UTF-8 realName and an optional userInfo
 * list whose element argument is an AttributeTypeAndValue named "atav". getEncoded re-registers
 * the current objects, so values from the setters are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.entity.UTF8String;
import dorlato.asn1.x509.AttributeTypeAndValue;

/**
 * 
 * <p>Identification object holding a real name and optional user
 * information.</p>
 * 
 */

public class IdentifyData extends Sequence
{
  private UTF8String            realName    = new UTF8String("realName");
  private SequenceOf            userInfo    = new SequenceOf("userInfo", 
                                                             new AttributeTypeAndValue("atav"));
  
  protected void setUpElements()
  {
    super.addElement(realName);
    super.addElement(userInfo);
    
    // userInfo is flagged optional after it is added. Since setUpElements runs again on each
    // encode, a replacement list passed to setuserInfo is made optional too.
    userInfo.setOptional(true);
  }

  public IdentifyData(String name)
  {
    super(name);
    setUpElements();
  }

  public UTF8String getrealName()
  {
    return realName;
  }
  
  public void setrealName(UTF8String value)
  {
    realName = value;
  }
  
  public SequenceOf getuserInfo()
  {
    return userInfo;
  }
  
  public void setuserInfo(SequenceOf value)
  {
    userInfo = value;
  }

  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
