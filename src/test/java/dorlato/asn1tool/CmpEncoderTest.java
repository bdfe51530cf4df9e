package dorlato.asn1tool;

import static org.junit.Assert.*;

import java.util.Vector;

import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.junit.Test;

import dorlato.asn1.entity.SequenceOf;
import dorlato.asn1.x509.AttributeTypeAndValue;

public class CmpEncoderTest {

    @Test
    public void writesAGenmMessage() throws Exception {
        byte[] refCode = { 0x31, 0x32, 0x33, 0x34 };
        byte[] der = new CmpEncoder().getGenmData("user".getBytes(), refCode);
        PKIMessage msg = PKIMessage.getInstance(der);
        assertEquals(1, msg.getHeader().getPvno().intValueExact());
        assertArrayEquals(refCode, msg.getHeader().getSenderKID().getOctets());
        assertEquals(PKIBody.TYPE_GEN_MSG, msg.getBody().getType());
    }

    @Test
    public void writesRegInfoWithTheIdentifyDataType() throws Exception {
        byte[] issuer = new javax.security.auth.x500.X500Principal("CN=Test CA,C=KR").getEncoded();
        byte[] serial = { 2, 1, 9 };
        byte[] der = new CmpEncoder().getRegInfo(issuer, serial, new byte[] { 1, 2, 3 });
        SequenceOf regInfo = new SequenceOf("regInfo", new AttributeTypeAndValue("atv"));
        regInfo.decode(der);
        AttributeTypeAndValue atv = (AttributeTypeAndValue) ((Vector) regInfo.getValue()).elementAt(0);
        assertEquals("1.2.410.200004.10.1.1.2", atv.getattributeType().getValue());
        assertEquals(0x30, ((byte[]) atv.getattributeValue().getValue())[0]);
    }
}
