/*
 * Pairs a required object identifier, infoType, with an optional Any, infoValue, as an untagged
 * sequence. GenMsgContent and GenRepContent each build their element argument from this class.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;

/**
 * 
 * <p>Holds an information type and its optional value.</p>
 * 
 */

public class InfoTypeAndValue extends Sequence
{
  private ObjectID    infoType           = new ObjectID("infoType");
  private Any         infoValue          = new Any("infoValue");

  protected void setUpElements()
  {
    super.addElement(infoType);
    super.addElement(infoValue);
    
    infoValue.setOptional(true);
  }

  public InfoTypeAndValue(String name)
  {
    super(name);
    setUpElements();
  }

  public ObjectID getinfoType()
  {
    return infoType;
  }
  
  public void setinfoType(ObjectID value)
  {
    infoType = value;
  }
  
  public Any getinfoValue()
  {
    return infoValue;
  }
  
  public void setinfoValue(Any value)
  {
    infoValue = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }

  /**
   * The no-argument form names the element "InfoTypeAndValue", the same name GenMsgContent and
   * GenRepContent pass explicitly. It registers the two fields just as the named constructor does.
   */
  public InfoTypeAndValue()
  {
    super("InfoTypeAndValue");
    setUpElements();
  }
}
