package dorlato.asn1.entity;

import static org.junit.Assert.*;

import java.math.BigInteger;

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
        seq.decode(der.clone());
        assertEquals(BigInteger.valueOf(16), seq.getElement("PublicExponent").getValue());
        assertEquals(BigInteger.valueOf(65537), seq.getElement("modulus").getValue());
        assertEquals(BigInteger.valueOf(200), seq.getElement("Other").getValue());
        assertArrayEquals(der, seq.getEncoded());
    }

    @Test
    public void aZeroLengthComponentIsDecoded() {
        Sequence seq = new Sequence("Sequence");
        seq.addElement(new OctetString("empty", new byte[] { 9 }));
        seq.addElement(new ASN1Integer("n"));
        seq.decode(new byte[] { 0x30, 5, 4, 0, 2, 1, 5 });
        assertArrayEquals(new byte[0], (byte[]) seq.getElement("empty").getValue());
        assertEquals(BigInteger.valueOf(5), seq.getElement("n").getValue());
    }
}
