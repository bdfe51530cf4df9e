/*
 * Round-trips ContentInfo encoding through the static methods of dorlato.tool.P7Context and the
 * instance methods of dorlato.xcrypto.P7Context. The first is also checked against BouncyCastle's
 * ContentInfo parser. decodeContentInfo returns the OID string at [0] and the content bytes at
 * [1].
 */
package dorlato.tool;

import static org.junit.Assert.*;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.junit.Test;

public class P7ContextTest {

    /** One OCTET STRING TLV of n content bytes. */
    static byte[] content(int n) throws Exception {
        byte[] c = new byte[n];
        // A fixed pattern, so content(n) can be called again to get identical bytes for
        // comparison.
        for (int i = 0; i < n; i++) c[i] = (byte) (i * 31 + 7);
        return new DEROctetString(c).getEncoded();
    }

    @Test
    public void encodeThenDecodeGivesTheOidAndContentForEachLengthForm() throws Exception {
        // The sizes make the OCTET STRING's DER length take the short form (50) and then one, two
        // and three length bytes (200, 3000, 70000). The enclosing ContentInfo lengths step up
        // with them.
        for (int n : new int[] { 50, 200, 3000, 70000 }) {
            byte[] ci = P7Context.encodeContentInfo("1.2.840.113549.1.7.1", content(n));
            ContentInfo bc = ContentInfo.getInstance(ci);
            assertEquals(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"), bc.getContentType());
            // The content must come back as the whole OCTET STRING TLV, tag and length included,
            // not just its value bytes.
            assertArrayEquals(content(n), bc.getContent().toASN1Primitive().getEncoded());
            Object[] back = P7Context.decodeContentInfo(ci);
            assertEquals("1.2.840.113549.1.7.1", back[0]);
            assertArrayEquals(content(n), (byte[]) back[1]);
        }
    }

    @Test
    public void xcryptoP7ContextRoundTrips() throws Exception {
        // An empty anonymous subclass is enough to get an instance to call the methods on.
        dorlato.xcrypto.P7Context p7 = new dorlato.xcrypto.P7Context() { };
        for (int n : new int[] { 100, 1000 }) {
            Object[] back = p7.decodeContentInfo(p7.encodeContentInfo("1.2.840.113549.1.7.6", content(n)));
            assertEquals("1.2.840.113549.1.7.6", back[0]);
            assertArrayEquals(content(n), (byte[]) back[1]);
        }
    }
}
