package dorlato.asn1.cmp;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.GeneralizedTime;
import dorlato.asn1.entity.IA5String;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.x509.GeneralName;

public class PKIMessageTest {

    static GeneralName rfc822(String name, String value) {
        GeneralName g = new GeneralName(name);
        g.setChosenObject(new IA5String("", value));
        return g;
    }

    @Test
    public void genmMessageRoundTrip() throws Exception {
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        byte[] nonce = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
        // built as CmpRequest builds its header and a genm body
        PKIHeader header = new PKIHeader("header");
        header.setpvno(new ASN1Integer("pvno", BigInteger.valueOf(2)));
        header.setsender(rfc822("sender", "user@example.com"), 1);
        header.setrecipient(rfc822("recpt", "ca@example.com"), 1);
        GeneralizedTime gt = new GeneralizedTime("messageTime");
        gt.setDate(now);
        header.setmessageTime(gt);
        OctetString senderNonce = new OctetString("senderNonce");
        senderNonce.setValue(nonce);
        header.setsenderNonce(senderNonce);
        InfoTypeAndValue itav = new InfoTypeAndValue("itav");
        itav.setinfoType(new ObjectID("infoType", "1.3.6.1.5.5.7.4.1"));
        Vector infos = new Vector();
        infos.addElement(itav);
        GenMsgContent genm = new GenMsgContent("genm");
        genm.setValue(infos);
        PKIBody body = new PKIBody("");
        body.setChosenObject(genm);
        PKIMessage msg = new PKIMessage("msg");
        msg.setheader(header);
        msg.setbody(body, 21);
        byte[] der = msg.getEncoded();

        org.bouncycastle.asn1.cmp.PKIMessage bc = org.bouncycastle.asn1.cmp.PKIMessage.getInstance(der);
        assertEquals(2, bc.getHeader().getPvno().intValueExact());
        assertEquals(now, bc.getHeader().getMessageTime().getDate());
        assertEquals(org.bouncycastle.asn1.cmp.PKIBody.TYPE_GEN_MSG, bc.getBody().getType());
        assertEquals("user@example.com", bc.getHeader().getSender().getName().toString());

        PKIMessage back = new PKIMessage("back");
        back.decode(der.clone());
        assertEquals(BigInteger.valueOf(2), back.getheader().getpvno().getValue());
        assertEquals(now, back.getheader().getmessageTime().getValue());
        assertArrayEquals(nonce, (byte[]) back.getheader().getsenderNonce().getValue());
        assertEquals("user@example.com", ((IA5String) back.getheader().getsender().getValue()).getValue());
        assertEquals(21, back.getbody().getChoice());
    }
}
