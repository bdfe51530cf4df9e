/*
 * Tests ContentTypeConverter's handling of CMS ContentInfo, using Bouncy Castle to build the
 * expected encodings. The command-line entry point reads a DER file and writes two sibling files:
 * one with the wrapper removed and one with it added back. The static helpers are checked
 * directly, both for the enveloped-data wrapper and for a round trip on a Base64 string.
 */
package dorlato.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentTypeConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainUnwrapsAndRewrapsASignedDataContentInfo() throws Exception {
        // A 300-byte octet string pushes every length above 127, so the encodings use the
        // multi-byte DER length form.
        byte[] inner = new DERSequence(new DEROctetString(new byte[300])).getEncoded("DER");
        byte[] p7 = new ContentInfo(CMSObjectIdentifiers.signedData, new DERSequence(new DEROctetString(new byte[300]))).getEncoded("DER");
        File f = new File(tmp.getRoot(), "p7.der");
        Files.write(f.toPath(), p7);

        ContentTypeConverter.main(new String[] { f.getPath() });

        // The .remove file must hold the bare inner SEQUENCE. The .add file must match the
        // original signed-data ContentInfo byte for byte.
        assertArrayEquals(inner, Files.readAllBytes(new File(f.getPath() + ".remove").toPath()));
        assertArrayEquals(p7, Files.readAllBytes(new File(f.getPath() + ".add").toPath()));
    }

    @Test
    public void envelopedContentTypeWrapsUnderTheEnvelopedDataOid() throws Exception {
        byte[] inner = new DERSequence(new DEROctetString(new byte[200])).getEncoded("DER");
        ContentInfo ci = ContentInfo.getInstance(ContentTypeConverter.addEnvelopedContentType(inner));
        assertEquals(CMSObjectIdentifiers.envelopedData, ci.getContentType());
        assertArrayEquals(inner, ci.getContent().toASN1Primitive().getEncoded("DER"));
        // The helpers also take Base64 text. Wrapping an encoded string and then removing the
        // wrapper gives back Base64 that decodes to the original bytes.
        assertArrayEquals(inner, Base64.decode(ContentTypeConverter.removeContentType(
                ContentTypeConverter.addEnvelopedContentType(Base64.encode(inner)))));
    }
}
