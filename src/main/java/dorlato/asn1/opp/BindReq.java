/*
 * Models a three-part signed structure, all parts required: a BindReqInput holding a certificate,
 * an algorithm identifier and a signature bit string. Children are created and registered in the
 * constructor, and setters replace fields. getEncoded rebuilds the element list from the current
 * fields before Sequence encodes it.
 */
package dorlato.asn1.opp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * this class is used to represent the BindReq at BPP object push profile
 */
public class BindReq extends Sequence {
    private BindReqInput         bindReqInput;
    private AlgorithmIdentifier  algorithmIdentifier;
    private BitString            signature;

    public BindReq(String name) {
        super(name);
        bindReqInput = new BindReqInput("bindReqInput");
        algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
        signature = new BitString("signature");

        setUpElements();
    }

    /**
     * Registration order is the encoded order: the input first, then the algorithm, then the
     * signature.
     */
    protected void setUpElements() {
        super.addElement(bindReqInput);
        super.addElement(algorithmIdentifier);
        super.addElement(signature);
    }

    public BindReqInput getbindReqInput() { return bindReqInput; }

    public void setbindReqInput(BindReqInput inValue) { bindReqInput = inValue; }

    public AlgorithmIdentifier getalgorithmIdentifier() { return algorithmIdentifier; }

    public void setalgorithmIdentifier(AlgorithmIdentifier inValue) { algorithmIdentifier = inValue; }

    public BitString getsignature() { return signature; }

    public void setsignature(BitString inValue) { signature = inValue; }

    /**
     * Re-registering from the current fields makes a child swapped in through a setter, rather
     * than the one built in the constructor, the one that gets encoded.
     */
    public byte[] getEncoded() {
        super.setUp();
        setUpElements();

        return super.getEncoded();
    }
}
