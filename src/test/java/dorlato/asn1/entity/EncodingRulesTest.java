/*
 * Checks the exact DER bytes the library's ASN.1 types write for SET and SET OF ordering,
 * GeneralizedTime, BIT STRING, a tagged CHOICE and BMPString, and for some of them that decoding
 * gives back the same value or bytes.
 */
package dorlato.asn1.entity;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class EncodingRulesTest {

    @Test
    public void setElementsAreInUnsignedByteOrder() {
        // Elements are added high first, yet 0x01 must come out before 0x80. A signed comparison
        // would place 0x80 (-128) first, so the sort must compare bytes unsigned.
        SetOf setOf = new SetOf("values", new OctetString("any"));
        setOf.addElement(new OctetString("high", new byte[] { (byte) 0x80 }));
        setOf.addElement(new OctetString("low", new byte[] { 0x01 }));
        assertArrayEquals(new byte[] { 0x31, 6, 4, 1, 0x01, 4, 1, (byte) 0x80 }, setOf.getEncoded());

        // SET elements are ordered by tag: the INTEGER (tag 0x02) must come before the context tag
        // 0x80, although it was added second.
        Set set = new Set("set");
        OctetString tagged = new OctetString("tagged", new byte[] { 0x05 });
        tagged.setTaggingMethod(ASN1Object.IMPLICIT);
        tagged.setTagClass(ASN1Object.CONTEXT);
        tagged.setTagNumber(0);
        set.addElement(tagged);
        set.addElement(new ASN1Integer("int", "7"));
        assertArrayEquals(new byte[] { 0x31, 6, 2, 1, 7, (byte) 0x80, 1, 5 }, set.getEncoded());
    }

    @Test
    public void generalizedTimeIsWrittenAndReadInTheX680Form() {
        Date date = new Date(1767323045000L); // 2026-01-02 03:04:05 UTC
        GeneralizedTime time = new GeneralizedTime("time");
        time.setValue(date);
        byte[] der = time.getEncoded();
        // Skipping the two header bytes (tag and length) leaves the time text, written in UTC with
        // a trailing Z.
        assertEquals("20260102030405Z", new String(der, 2, der.length - 2, StandardCharsets.US_ASCII));
        GeneralizedTime back = new GeneralizedTime("back");
        back.decode(der);
        assertEquals(date, back.getValue());
    }

    @Test
    public void bitStringKeepsItsUnusedBitCount() {
        // Seven unused bits leave one bit used out of the single content octet, and re-encoding
        // must keep the count 7.
        byte[] der = { 3, 2, 7, (byte) 0x80 };
        BitString bits = new BitString("bits");
        bits.decode(der);
        assertArrayEquals(der, bits.getEncoded());
    }

    @Test
    public void bitStringFromBooleansKeepsLeadingZeroOctets() {
        // Nine booleans need two octets (00 80) with 16 - 9 = 7 unused bits, and the leading zero
        // octet must stay. Three false values give no content octets and an unused count of 0.
        boolean[] ninthOnly = new boolean[9];
        ninthOnly[8] = true;
        assertArrayEquals(new byte[] { 3, 3, 7, 0, (byte) 0x80 }, BitString.getBitStringByBooleanArray(ninthOnly));
        assertArrayEquals(new byte[] { 3, 1, 0 }, BitString.getBitStringByBooleanArray(new boolean[3]));
    }

    @Test
    public void aChoiceTaggedFiveThatIsNoNullIsEncoded() {
        OctetString five = new OctetString("five", new byte[] { 1 });
        five.setTaggingMethod(ASN1Object.IMPLICIT);
        five.setTagClass(ASN1Object.CONTEXT);
        five.setTagNumber(5);
        // Tag number 5 equals NULL's universal tag number, but the chosen element is context
        // class, so it must still be encoded.
        Choice choice = new Choice("choice");
        choice.addElement(new ASN1Integer("int"));
        choice.addElement(five);
        choice.setValue(five);
        assertArrayEquals(new byte[] { 0x30, 1, 1 }, choice.getEncoded());
    }

    @Test
    public void bmpStringIsBigEndianUtf16() {
        // Tag 0x1e and length 4: two characters, each written as one big-endian UTF-16 unit.
        byte[] der = { 0x1e, 4, (byte) 0xd5, 0x5c, 0x00, 0x41 };
        assertArrayEquals(der, new BMPString("s", "한A").getEncoded());
        BMPString back = new BMPString("back");
        back.decode(der);
        assertEquals("한A", back.getValue());
    }
}
