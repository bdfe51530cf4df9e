/*
 * Models a four-field ASN.1 SEQUENCE of an integer object type, an optional object identifier, an
 * algorithm identifier and a bit-string digest, encoded in that order. The constructor registers
 * the field objects through setUpElements. getEncoded runs that registration again after
 * super.setUp, so objects passed to the setters after construction are the ones encoded.
 */
package dorlato.asn1.ac;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class ObjectDigestInfo extends Sequence{

	  private ASN1Integer digestedObjectType = new ASN1Integer("digestedObjectType");
	  private ObjectID otherObjectTypeID = new ObjectID("otherObjectTypeID");
	  private AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier("digestAlgorithm");
	  private BitString objectDigest = new BitString("objectDigest");

	  public ObjectDigestInfo(final String ref) {
	    super(ref);
	    setUpElements();
	  }

	  /**
	   * The addElement order is the encoding order. Only otherObjectTypeID is marked optional. The
	   * flag is set on whatever object the field holds when this runs, so a replacement passed to
	   * setotherObjectTypeID is marked optional the next time getEncoded calls this.
	   */
	  protected void setUpElements() {
	    super.addElement(this.digestedObjectType);
	    super.addElement(this.otherObjectTypeID);
	    otherObjectTypeID.setOptional(true);
	    super.addElement(this.digestAlgorithm);
	    super.addElement(this.objectDigest);
	  }

	  public ASN1Integer getdigestedObjectType() {
	    return this.digestedObjectType;
	  }

	  public void setdigestedObjectType(final ASN1Integer value) {
	    this.digestedObjectType = value;
	  }

	  public ObjectID getotherObjectTypeID() {
	    return this.otherObjectTypeID;
	  }

	  public void setotherObjectTypeID(final ObjectID value) {
	    this.otherObjectTypeID = value;
	  }

	  public AlgorithmIdentifier getdigestAlgorithm() {
	    return this.digestAlgorithm;
	  }

	  public void setdigestAlgorithm(final AlgorithmIdentifier value) {
	    this.digestAlgorithm = value;
	  }

	  public BitString getobjectDigest() {
	    return this.objectDigest;
	  }

	  public void setobjectDigest(final BitString value) {
	    this.objectDigest = value;
	  }

	  @Override
	  public byte[] getEncoded() {
	    super.setUp();
	    setUpElements();
	    return super.getEncoded();
	  }
}
