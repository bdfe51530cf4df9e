/*
 * Tests that decode SEQUENCE, SEQUENCE OF and SET OF values into their component objects, read the
 * components back by name, and re-encode them to the input bytes. Truncated input must raise
 * IllegalArgumentException.
 */
package dorlato.asn1.entity;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class SequenceTest {

    @Test
    public void decodesThenReencodesASequenceOfIntegers() {
        // SEQUENCE { INTEGER 16, INTEGER 0x010001, INTEGER 200 (two content bytes, sign byte) }
        byte[] der = { 0x30, 0x0C, 0x02, 0x01, 0x10, 0x02, 0x03, 0x01, 0x00, 0x01, 0x02, 0x02, 0x00, (byte) 0xC8 };
        Sequence seq = new Sequence("Sequence");
        seq.addElement(new ASN1Integer("PublicExponent"));
        seq.addElement(new ASN1Integer("Modulus"));
        seq.addElement(new ASN1Integer("Other"));
        // A copy is decoded so that der stays as written for the final byte-for-byte comparison,
        // whatever decode does with its argument.
        seq.decode(der.clone());
        assertEquals(BigInteger.valueOf(16), seq.getElement("PublicExponent").getValue());
        // The component was added as "Modulus" but is looked up as "modulus", so getElement must
        // match names regardless of case.
        assertEquals(BigInteger.valueOf(65537), seq.getElement("modulus").getValue());
        assertEquals(BigInteger.valueOf(200), seq.getElement("Other").getValue());
        // 200 is 0xC8, whose high bit is set, so its encoding needs a leading 00 sign byte, and
        // re-encoding must keep it.
        assertArrayEquals(der, seq.getEncoded());
    }

    @Test
    public void aZeroLengthComponentIsDecoded() {
        Sequence seq = new Sequence("Sequence");
        seq.addElement(new OctetString("empty", new byte[] { 9 }));
        seq.addElement(new ASN1Integer("n"));
        // Read as 30 05 | 04 00 | 02 01 05: the zero-length OCTET STRING must replace the preset
        // {9} with an empty array, and decoding must go on to the INTEGER.
        seq.decode(new byte[] { 0x30, 5, 4, 0, 2, 1, 5 });
        assertArrayEquals(new byte[0], (byte[]) seq.getElement("empty").getValue());
        assertEquals(BigInteger.valueOf(5), seq.getElement("n").getValue());
    }

    /** A SEQUENCE OF or SET OF made with no component type, as PKIMessage's extraCerts, keeps each component. */
    @Test
    public void collectionsWithoutAComponentTypeKeepTheirComponents() {
        // Two INTEGERs, 9 and 4, with no component type given.
        byte[] der = { 0x30, 6, 2, 1, 9, 2, 1, 4 };
        SequenceOf sequenceOf = new SequenceOf("extraCerts");
        sequenceOf.decode(der.clone());
        assertEquals(2, ((Vector) sequenceOf.getValue()).size());
        assertArrayEquals(der, sequenceOf.getEncoded());
        // Only the tag changes, so the same components are read as a SET OF.
        der[0] = 0x31;
        SetOf setOf = new SetOf("crls");
        setOf.decode(der.clone());
        assertEquals(2, ((Vector) setOf.getValue()).size());
    }

    @Test
    public void aComponentThatCannotBeDecodedIsReported() {
        // the second INTEGER claims five content bytes and has one
        byte[] truncated = { 0x30, 6, 2, 1, 9, 2, 5, 4 };
        try {
            new SequenceOf("s", ASN1Integer.class).decode(truncated.clone());
            fail("a truncated SEQUENCE OF must not decode");
        } catch (IllegalArgumentException expected) {
        }
        truncated[0] = 0x31;
        try {
            // No copy is needed here, because truncated is not used after this call.
            new SetOf("s", ASN1Integer.class).decode(truncated);
            fail("a truncated SET OF must not decode");
        } catch (IllegalArgumentException expected) {
        }
    }
}
