/*
 * Wraps raw bytes in a CMS ContentInfo and unwraps them again. encodeContentInfo prefixes the
 * content with a 0xa0 tag and a DER length header, stores that as the Any content next to the type
 * OID, and returns the encoding. decodeContentInfo parses the header back and returns a
 * two-element array holding the OID string and the content bytes.
 */
package dorlato.xcrypto;

import dorlato.asn1.cms.ContentInfo;
import dorlato.asn1.cms.ContentType;
import dorlato.asn1.entity.Any;

public abstract class P7Context {

    public Object[] decodeContentInfo(byte[] content) {
        ContentInfo ci = new ContentInfo("contentInfo");
        ci.decode(content);
        // Assumes the decoded content type holds a String OID; any other value type fails the
        // cast.
        String oid = (String) ci.getcontentType().getValue();
        Any any = ci.getcontent();
        byte[] tmp = (byte[]) any.getValue();
        // skip the tag byte; the length octets start at index 1
        int cur = 1, len = 0;
        // Bytes 129 to 132 mean one to four following length bytes, read big-endian. For example,
        // 0x82 0x01 0x2C gives 300 and leaves cur at 4.
        switch (tmp[cur++] & 0xff) {
        case 130:
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            break;
        case 131:
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            break;
        case 132:
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            len <<= 8;
            len |= tmp[cur++] & 0xff;
            break;
        case 129:
            len |= tmp[cur++] & 0xff;
            break; 
        default:
            // Any other value up to 128 is used as the length itself, and anything above 132 is
            // refused.
            int lenByte2 = tmp[cur-1] & 0xff ;
            if(lenByte2 > 132) {
            	throw new UnsupportedOperationException("length too big");
            } else {
            	len = tmp[cur-1] & 0xff ; 
            }
        }
        // A four-byte length with the top bit set becomes negative as an int and is rejected here,
        // as is a length longer than the bytes after the header.
        if (len < 0 || len > tmp.length - cur) {
            throw new IllegalArgumentException("invalid content length: " + len);
        }
        byte[] input = new byte[len];
        // Takes the last len bytes of the buffer, which are the bytes right after the header only
        // when nothing follows the content.
        System.arraycopy(tmp, tmp.length - len, input, 0, len);
        return new Object[] { oid, input };
    }

    public byte[] encodeContentInfo(String oid, byte[] content) {
        ContentInfo contentInfo = new ContentInfo("contentInfo");
        contentInfo.setcontentType(new ContentType("contentType", oid));
        int len = content.length;
        byte[] tmp;
        // Uses the short form below 128, otherwise 0x81 to 0x84 followed by one to four length
        // bytes. For example, 200 gives A0 81 C8 and 300 gives A0 82 01 2C.
        if (len < 128) {
            tmp = new byte[2 + len];
            tmp[0] = (byte) 0xa0;
            tmp[1] = (byte) len;
        } else if (len < 256) {
            tmp = new byte[3 + len];
            tmp[0] = (byte) 0xa0;
            tmp[1] = (byte) 0x81;
            tmp[2] = (byte) len;
        } else if (len < 65536) {
            tmp = new byte[4 + len];
            tmp[0] = (byte) 0xa0;
            tmp[1] = (byte) 0x82;
            tmp[2] = (byte) (len >>> 8);
            tmp[3] = (byte) len;
        } else if (len < 16777216) {
            tmp = new byte[5 + len];
            tmp[0] = (byte) 0xa0;
            tmp[1] = (byte) 0x83;
            tmp[2] = (byte) (len >>> 16);
            tmp[3] = (byte) (len >>> 8);
            tmp[4] = (byte) len;
        } else {
            tmp = new byte[6 + len];
            tmp[0] = (byte) 0xa0;
            tmp[1] = (byte) 0x84;
            tmp[2] = (byte) (len >>> 24);
            tmp[3] = (byte) (len >>> 16);
            tmp[4] = (byte) (len >>> 8);
            tmp[5] = (byte) len;
        }

        // The content goes right after the header, at the end of tmp, which matches where
        // decodeContentInfo reads it back.
        System.arraycopy(content, 0, tmp, tmp.length - len, len);
        Any any = new Any("content");
        any.setValue(tmp);
        contentInfo.setcontent(any);
        return contentInfo.getEncoded();
    }
}
