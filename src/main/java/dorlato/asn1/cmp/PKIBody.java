package dorlato.asn1.cmp;

import dorlato.asn1.entity.Choice;
import dorlato.asn1.pkcs.pkcs10.CertificationRequest;

/**
 *  PKIBody ::= CHOICE {       -- message-specific body elements
 *    ir       [0] CertReqMessages,        --Initialization Request
 *    ip       [1] CertRepMessage,         --Initialization Response
 *    cr       [2] CertReqMessages,        --Certification Request
 *    cp       [3] CertRepMessage,         --Certification Response
 *    p10cr    [4] CertificationRequest,   --imported from [PKCS10]
 *    popdecc  [5] POPODecKeyChallContent, --pop Challenge
 *    popdecr  [6] POPODecKeyRespContent,  --pop Response
 *    kur      [7] CertReqMessages,        --Key Update Request
 *    kup      [8] CertRepMessage,         --Key Update Response
 *    krr      [9] CertReqMessages,        --Key Recovery Request
 *    krp      [10] KeyRecRepContent,      --Key Recovery Response
 *    rr       [11] RevReqContent,         --Revocation Request
 *    rp       [12] RevRepContent,         --Revocation Response
 *    ccr      [13] CertReqMessages,       --Cross-Cert. Request
 *    ccp      [14] CertRepMessage,        --Cross-Cert. Response
 *    ckuann   [15] CAKeyUpdAnnContent,    --CA Key Update Ann.
 *    cann     [16] CertAnnContent,        --Certificate Ann.
 *    rann     [17] RevAnnContent,         --Revocation Ann.
 *    crlann   [18] CRLAnnContent,         --CRL Announcement
 *    conf     [19] PKIConfirmContent,     --Confirmation
 *    nested   [20] NestedMessageContent,  --Nested Message
 *    genm     [21] GenMsgContent,         --General Message
 *    genp     [22] GenRepContent,         --General Response
 *    error    [23] ErrorMsgContent        --Error Message
 *  }
 */
public class PKIBody extends Choice
{
  //Elements of PKIBody
  private CertReqMessages ir;
  private CertRepMessage ip;
  private CertReqMessages cr;
  private CertRepMessage cp;
  private CertificationRequest p10cr;
  private POPODecKeyChallContent popdecc;
  private POPODecKeyRespContent popdecr;
  private CertReqMessages kur;
  private CertRepMessage kup;
  private CertReqMessages krr;
  private KeyRecRepContent krp;
  private RevReqContent rr;
  private RevRepContent rp;
  private CertReqMessages ccr;
  private CertRepMessage ccp;
  private CAKeyUpdAnnContent ckuann;
  private CertAnnContent cann;
  private RevAnnContent rann;
  private CRLAnnContent crlann;
  private PKIConfirmContent conf;
  private NestedMessageContent nested;
  private GenMsgContent genm;
  private GenRepContent genp;
  private ErrorMsgContent error;

  /**
   * Create a NEW PKIBody with name "name"
   * @param name String
   */
  public PKIBody(String name)
  {
    // All 24 alternatives are built up front, whichever one is used. There are no setters or
    // getters, so the alternatives are fixed here.
    super(name);

    ir = new CertReqMessages("ir");
    ip = new CertRepMessage("ip");
    cr = new CertReqMessages("cr");
    cp = new CertRepMessage("cp");
    p10cr = new CertificationRequest("p10cr");
    popdecc = new POPODecKeyChallContent("popdecc");
    popdecr = new POPODecKeyRespContent("popdecr");
    kur = new CertReqMessages("kur");
    kup = new CertRepMessage("kup");
    krr = new CertReqMessages("krr");
    krp = new KeyRecRepContent("krp");
    rr = new RevReqContent("rr");
    rp = new RevRepContent("rp");
    ccr = new CertReqMessages("ccr");
    ccp = new CertRepMessage("ccp");
    ckuann = new CAKeyUpdAnnContent("ckuann");
    cann = new CertAnnContent("cann");
    rann = new RevAnnContent("rann");
    crlann = new CRLAnnContent("crlann");
    conf = new PKIConfirmContent("conf");
    nested = new NestedMessageContent("nested");
    genm = new GenMsgContent("genm");
    genp = new GenRepContent("genp");
    error = new ErrorMsgContent("error");

    setUpElements();
  }

  /**
   * Adds the alternatives to the choice.
   *
   */

  protected void setUpElements()
  {
    // Several alternatives share a type: ir, cr, kur, krr and ccr are all CertReqMessages, and ip,
    // cp, kup and ccp are all CertRepMessage. The context tag number is therefore the only thing
    // that says what kind of message the body is. Numbers run 0 to 23 in add order and must match
    // the ASN.1 above, since PKIMessage.setbody takes the chosen number.
    super.addElement(ir);
    ir.setTaggingMethod(1);
    ir.setTagClass((byte) -128);
    ir.setTagNumber(0);
    super.addElement(ip);
    ip.setTaggingMethod(1);
    ip.setTagClass((byte) -128);
    ip.setTagNumber(1);
    super.addElement(cr);
    cr.setTaggingMethod(1);
    cr.setTagClass((byte) -128);
    cr.setTagNumber(2);
    super.addElement(cp);
    cp.setTaggingMethod(1);
    cp.setTagClass((byte) -128);
    cp.setTagNumber(3);
    // p10cr carries a PKCS#10 CertificationRequest rather than a CMP request type, but it is
    // tagged the same way.
    super.addElement(p10cr);
    p10cr.setTaggingMethod(1);
    p10cr.setTagClass((byte) -128);
    p10cr.setTagNumber(4);
    super.addElement(popdecc);
    popdecc.setTaggingMethod(1);
    popdecc.setTagClass((byte) -128);
    popdecc.setTagNumber(5);
    super.addElement(popdecr);
    popdecr.setTaggingMethod(1);
    popdecr.setTagClass((byte) -128);
    popdecr.setTagNumber(6);
    super.addElement(kur);
    kur.setTaggingMethod(1);
    kur.setTagClass((byte) -128);
    kur.setTagNumber(7);
    super.addElement(kup);
    kup.setTaggingMethod(1);
    kup.setTagClass((byte) -128);
    kup.setTagNumber(8);
    super.addElement(krr);
    krr.setTaggingMethod(1);
    krr.setTagClass((byte) -128);
    krr.setTagNumber(9);
    super.addElement(krp);
    krp.setTaggingMethod(1);
    krp.setTagClass((byte) -128);
    krp.setTagNumber(10);
    super.addElement(rr);
    rr.setTaggingMethod(1);
    rr.setTagClass((byte) -128);
    rr.setTagNumber(11);
    super.addElement(rp);
    rp.setTaggingMethod(1);
    rp.setTagClass((byte) -128);
    rp.setTagNumber(12);
    super.addElement(ccr);
    ccr.setTaggingMethod(1);
    ccr.setTagClass((byte) -128);
    ccr.setTagNumber(13);
    super.addElement(ccp);
    ccp.setTaggingMethod(1);
    ccp.setTagClass((byte) -128);
    ccp.setTagNumber(14);
    super.addElement(ckuann);
    ckuann.setTaggingMethod(1);
    ckuann.setTagClass((byte) -128);
    ckuann.setTagNumber(15);
    super.addElement(cann);
    cann.setTaggingMethod(1);
    cann.setTagClass((byte) -128);
    cann.setTagNumber(16);
    super.addElement(rann);
    rann.setTaggingMethod(1);
    rann.setTagClass((byte) -128);
    rann.setTagNumber(17);
    super.addElement(crlann);
    crlann.setTaggingMethod(1);
    crlann.setTagClass((byte) -128);
    crlann.setTagNumber(18);
    super.addElement(conf);
    conf.setTaggingMethod(1);
    conf.setTagClass((byte) -128);
    conf.setTagNumber(19);
    // nested wraps further messages, typed Any in NestedMessageContent.
    super.addElement(nested);
    nested.setTaggingMethod(1);
    nested.setTagClass((byte) -128);
    nested.setTagNumber(20);
    super.addElement(genm);
    genm.setTaggingMethod(1);
    genm.setTagClass((byte) -128);
    genm.setTagNumber(21);
    super.addElement(genp);
    genp.setTaggingMethod(1);
    genp.setTagClass((byte) -128);
    genp.setTagNumber(22);
    super.addElement(error);
    error.setTaggingMethod(1);
    error.setTagClass((byte) -128);
    error.setTagNumber(23);
  }
}
