/*
 * Models a sequence of five named children in which status is always present and the other four
 * are flagged optional. The constructor builds each child and registers it in a fixed order
 * through setUpElements. Setters only swap a field. getEncoded resets the inherited element list
 * and re-registers the current fields before Sequence produces the bytes.
 */
package dorlato.asn1.opp;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.entity.UTF8String;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * this class is used to represent the BindRep at BPP object push profile
 */
public class BindRep extends Sequence {
    private ASN1Integer status;
    private UTF8String operatorID;
    private BitString encSymmKey;
    private AlgorithmIdentifier symmAlg;
    private AlgorithmIdentifier asymmAlg;

    public BindRep(String name) {
        super(name);
        status      = new ASN1Integer("status");
        operatorID  = new UTF8String("operatorID");
        encSymmKey  = new BitString("encSymmKey");
        symmAlg     = new AlgorithmIdentifier("symmAlg");
        asymmAlg    = new AlgorithmIdentifier("asymmAlg");

        setUpElements();
    }

    /**
     * The order of the addElement calls fixes the order of the encoded fields. setOptional is
     * applied to the object just added, so when this runs again in getEncoded, a replacement
     * passed to a setter is also marked optional.
     */
    protected void setUpElements() {
        super.addElement(status);
        super.addElement(operatorID);
        operatorID.setOptional(true);
        super.addElement(encSymmKey);
        encSymmKey.setOptional(true);
        super.addElement(symmAlg);
        symmAlg.setOptional(true);
        super.addElement(asymmAlg);
        asymmAlg.setOptional(true);
    }

    public ASN1Integer getstatus() { return status; }

    public void setstatus(ASN1Integer inValue) { status = inValue; }

    public UTF8String getoperatorID() { return operatorID; }

    public void setoperatorID(UTF8String inValue) { operatorID = inValue; }

    public BitString getencSymmKey() { return encSymmKey; }

    public void setencSymmKey(BitString inValue) { encSymmKey = inValue; }

    public AlgorithmIdentifier getsymmAlg()  { return symmAlg; }

    public void setsymmAlg(AlgorithmIdentifier inValue) { symmAlg = inValue; }

    public AlgorithmIdentifier getasymmAlg() { return asymmAlg; }

    public void setasymmAlg(AlgorithmIdentifier inValue) {asymmAlg = inValue; }

    public byte[] getEncoded() {
        super.setUp();
        setUpElements();

        return super.getEncoded(); 
    }

}
