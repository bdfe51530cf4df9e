/*
 * Extends BitString with the revocation reason codes. getReasons reads the set bits back as code
 * numbers. getEncoded keeps the first encoding, or bytes given through setEncodedValue, and
 * returns that same array afterwards.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.BitString;

import java.math.BigInteger;
import java.util.Vector;

/**
* <PRE>ReasonFlags ::= BIT STRING {
unused (0),
keyCompromise (1),
cACompromise (2),
affiliationChanged (3),
superseded (4),
cessationOfOperation (5),
certificateHold (6),
privilegeWithdrawn (7),
aACompromise (8) }</PRE>
                                 *
* Once encoded or set, the encoded bit string is kept and returned
* unchanged by getEncoded().
*
*/
public class ReasonFlags extends BitString
{
    /**
     * Reason numbers as returned by getReasons. Code 0 and code 8 from the definition have no
     * constant here.
     */
    public static final int keyCompromise = 1;
    public static final int cACompromise = 2;
    public static final int affiliationChanged = 3;
    public static final int superseded = 4;
    public static final int cessationOfOperation = 5;
    public static final int certificateHold = 6;
    public static final int privilegeWithdrawn = 7;

    public static final byte[] reason_unspecified = { 0x0A, 0x01, 0x00 };
    public static final byte[] reason_keyCompromise = { 0x0A, 0x01, 0x01 };
    public static final byte[] reason_cACompromise = { 0x0A, 0x01, 0x02 };
    public static final byte[] reason_affiliationChanged = { 0x0A, 0x01, 0x03 };
    public static final byte[] reason_superseded = { 0x0A, 0x01, 0x04 };
    public static final byte[] reason_cessationOfOperation = { 0x0A, 0x01, 0x05 };
    public static final byte[] reason_certificateHold = { 0x0A, 0x01, 0x06 };
    public static final byte[] reason_privilegeWithdrawn = { 0x0A, 0x01, 0x07 };
    public static final byte[] reason_aACompromise = { 0x0A, 0x01, 0x08 };


    /**
     * Cached encoding. null means the next getEncoded encodes through BitString.
     */
    private byte[] encodedValue;
    public ReasonFlags()
    {
        super();
    }
    public ReasonFlags( String  name)
    {
        super(name);
    }

    /** returns reason codes */
    public Vector getReasons()
    {
        Vector res = new Vector();
        // Only bits 0 to 7 of the number built from the inherited value are tested. Bit i becomes
        // code 7-i, so bit 6 set gives code 1 (keyCompromise). Codes come out in descending order:
        // 0x60 gives [2, 1]. Code 8 is never returned.
        BigInteger reason = new BigInteger(value);
        for (int i = 0; i < 8; i++)
        {
            if (reason.testBit(i))
            {
                res.add(new Integer(7-i));
            }
        }
        return res;
    }


    /**
     * Replaces the cached bytes, which getEncoded then returns as given. Passing null makes the
     * next call encode again.
     */
    public void setEncodedValue( byte [] encodedValue)
    {
        this.encodedValue = encodedValue;
    }

    public byte [] getEncoded()
    {
        if (encodedValue == null)
        {
            // Only the first encoding is computed; bits changed later are not reflected while the
            // cache holds bytes.
            encodedValue = super.getEncoded();
        }
        return encodedValue;
    }
}
