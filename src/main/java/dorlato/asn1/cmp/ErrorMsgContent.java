/*
 * Carries an error report as a sequence of a required pKIStatusInfo, an optional integer errorCode
 * and optional errorDetails free text, none of them tagged. getEncoded re-adds the current field
 * objects after super.setUp(), so replacements made through the setters are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.Sequence;

/**
 * 
 * <p>Error message content object as per the RFC 2510 specification.</p>
 * 
 */

public class ErrorMsgContent extends Sequence
{
  private PKIStatusInfo   pKIStatusInfo  = new PKIStatusInfo("pKIStatusInfo");
  private ASN1Integer     errorCode      = new ASN1Integer("errorCode");
  private PKIFreeText     errorDetails   = new PKIFreeText("errorDetails");

  protected void setUpElements()
  {
    super.addElement(pKIStatusInfo);
    super.addElement(errorCode);
    // errorCode and errorDetails are each marked optional right after being added, and
    // pKIStatusInfo is left required. Because this reruns on every encode, replacement objects get
    // the same flags.
    errorCode.setOptional(true);
    
    super.addElement(errorDetails);
    errorDetails.setOptional(true);
  }

  public ErrorMsgContent(String name)
  {
    super(name);
    setUpElements();
  }

  public PKIStatusInfo getpKIStatusInfo()
  {
    return pKIStatusInfo;
  }

  public void setpKIStatusInfo(PKIStatusInfo value)
  {
    pKIStatusInfo = value;
  }

  public ASN1Integer geterrorCode()
  {
    return errorCode;
  }

  public void seterrorCode(ASN1Integer value)
  {
    errorCode = value;
  }

  public PKIFreeText geterrorDetails()
  {
    return errorDetails;
  }

  public void seterrorDetails(PKIFreeText value)
  {
    errorDetails = value;
  }
  
  @Override
  public byte[] getEncoded()
  {
    super.setUp();
    setUpElements();
    return super.getEncoded();
  }
}
