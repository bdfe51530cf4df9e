/*
 * Models the X.509 AlgorithmIdentifier as a Sequence of an OID and an optional ANY. The
 * constructors register both components. decode fills them from DER and then recovers a NULL
 * parameters field from the raw bytes. getEncoded registers the current fields again before
 * encoding, so objects swapped in by the setters are written. equals compares the OIDs and, on
 * request, the raw parameter bytes.
 */
package dorlato.asn1.x509;

import java.util.Arrays;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.Sequence;

/**
* <PRE>AlgorithmIdentifier ::= SEQUENCE {
                                algorithm  OBJECT IDENTIFIER,
                                parameters ANY DEFINED BY algorithm OPTIONAL }</PRE>
*/
public class AlgorithmIdentifier extends Sequence
{
    private ObjectID  algorithm = new  ObjectID ( "algorithm");
    /**
     * Never null: an Any without a value is left out of the encoding.
     */
    private Any  parameters = new  Any ( "parameters");

    /**
     * Element of a SET OF / SEQUENCE OF, built by the decoder.
     */
    public AlgorithmIdentifier()
    {
        this( "AlgorithmIdentifier");
    }

    public AlgorithmIdentifier( String  name)
    {
        super(name);
        setUpElements();
    }

    /**
     * An identifier for the given OID with NULL parameters; callers that need other parameters
     * set them through getparameters() or setparameters().
     */
    public static AlgorithmIdentifier getAlgorithmIdentifier( String  name, String  oid)
    {
        AlgorithmIdentifier  algid = new  AlgorithmIdentifier( name);
        algid.getalgorithm().setValue( oid);
        // 0x05 0x00 is the DER encoding of NULL, stored as raw bytes in the Any.
        algid.getparameters().setValue( new byte[] { 0x05, 0x00 });
        return  algid;
    }

    protected void  setUpElements ()
    {
        super.addElement( algorithm);
        super.addElement( parameters);
        // Being optional lets the Sequence skip parameters when the Any holds no value.
        parameters.setOptional( true);
    }

    public ObjectID  getalgorithm()
    {
        return  algorithm;
    }

    public void  setalgorithm( ObjectID  value)
    {
        this. algorithm = value;
    }

    public Any  getparameters()
    {
        return  parameters;
    }

    public void  setparameters( Any  value)
    {
        // A null argument is replaced by a fresh empty Any, so the field keeps its never-null
        // rule.
        this. parameters = (value == null) ? new  Any ( "parameters") : value;
    }

    /**
     * Same algorithm OID and, when withParameters is set, the same parameter encoding.
     */
    public boolean  equals( AlgorithmIdentifier  other, boolean  withParameters)
    {
        if (other == null || !algorithm.equals( other.getalgorithm()))
            return false;
        // Parameters are compared as raw encodings; when both sides have no value,
        // Arrays.equals(null, null) is true, so they count as equal.
        return !withParameters || Arrays.equals( (byte []) parameters.getValue(),
            (byte []) other.getparameters().getValue());
    }

    /**
     * Sequence.decode sets no value for a zero-length component, so a NULL parameters field
     * is taken here from the bytes that follow the algorithm OID.
     */
    public void  decode( byte []  encodedData)
    {
        super.decode( encodedData);
        if (parameters.getValue() != null)
            return;
        // i starts just past the outer SEQUENCE header; headerLength counts the tag byte plus all
        // length bytes.
        int  i = headerLength( encodedData, 0);
        // an EXPLICIT tag wraps the SEQUENCE; step into it to reach the OID
        if (encodedData[i] == 0x30)
            i += headerLength( encodedData, i);
        // start skips the OID's header and contents, reading the content length from the single
        // byte after the OID tag. For example, 30 0D 06 09 <nine OID bytes> 05 00 gives i = 2,
        // start = 2 + 2 + 9 = 13 and end = 15, so parameters become 05 00.
        int  start = i + headerLength( encodedData, i) + (encodedData[i + 1] & 0xff);
        int  end = encodedData.length;
        // When nothing follows the OID, parameters keep no value.
        if (start < end)
            parameters.setValue( Arrays.copyOfRange( encodedData, start, end));
    }

    private static int  headerLength( byte []  data, int  i)
    {
        // In short form (high bit clear) one length byte follows the tag. In long form the low
        // seven bits count the extra length bytes, so 0x82 gives a header of 2 + 2 = 4 bytes.
        return ((data[i + 1] & 0x80) == 0) ? 2 : 2 + (data[i + 1] & 0x7f);
    }

    /**
     * Runs setUp and setUpElements again so the objects passed to the setters are the ones
     * encoded.
     */
    public byte [] getEncoded()
    {
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
