/*
 * Wraps and unwraps a CMS ContentInfo whose content is a hand-built explicit [0] value: tag 0xA0,
 * a DER length, then the payload bytes. encodeContentInfo builds that header around the given
 * bytes, stores it as the Any content beside the content type OID and returns the encoding.
 * decodeContentInfo decodes a ContentInfo, reads the length header back out of the Any bytes and
 * returns the OID and payload in a two-element array.
 */
package dorlato.tool;

import dorlato.asn1.cms.ContentInfo;
import dorlato.asn1.cms.ContentType;
import dorlato.asn1.entity.Any;

public class P7Context {

    /**
     *
     * @param buffer with encoded ContentInfo
     * @return 0: oid. 1: content byte[]
     */
    public static Object[] decodeContentInfo(byte[] buffer) {
        ContentInfo contentInfo = new ContentInfo("contentInfo");
        contentInfo.decode(buffer);
        String contentOID = (String)contentInfo.getcontentType().getValue();
        Any any = contentInfo.getcontent();
        byte[] encShdaKey = (byte[])any.getValue();

        // Index 0 holds the tag, so the first length octet sits at index 1; after the switch, pos
        // points just past the length header.
        int pos = 1,  len = encShdaKey[pos++] & 0xFF;
        int length = 0;
        switch(len){
            case 0x81:
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                break;
            // Two length octets are read big-endian; for example 0x82 0x01 0x2C gives length
            // 0x012C = 300 and leaves pos at 4.
            case 0x82:
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                break;
            case 0x83:
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                break;
            case 0x84:
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                length = length << 8 | encShdaKey[pos++] & 0xFF;
                break;
            // Octets below 0x81 are taken as a short-form length.
            default:
                if(len > 0x84)
                    throw new UnsupportedOperationException("length too big");
                else
                    length = len;
        }
        // Rejects a length longer than the bytes after the header; it can only be negative when
        // four octets set the top bit.
        if(length < 0 || length > encShdaKey.length - pos)
            throw new IllegalArgumentException("invalid content length");
        byte[] encryptedData = new byte[length];
        // Takes the last length bytes of the Any value.
        System.arraycopy(encShdaKey, encShdaKey.length - length, encryptedData, 0, encryptedData.length);
        Object[] ret = new Object[2];
        ret[0] = contentOID;
        ret[1] = encryptedData;
        return ret;
    }

    public static byte[] encodeContentInfo(String oid, byte[] value) {
        ContentInfo contentInfo = new ContentInfo("contentInfo");
        contentInfo.setcontentType(new ContentType("contentType", oid));

        int len = value.length;
        byte[] encData;

        // Uses the fewest length octets that hold len; for example, len 200 gives header 0xA0 0x81
        // 0xC8 and a 203-byte array.
        if(len < 0x80){
            //short form, up to 127
            encData = new byte[len + 2];
            encData[0] = (byte)0xA0;
            encData[1] = (byte)len;
        } else if( len < 0x0100){
            encData = new byte[len + 3];
            encData[0] = (byte)0xA0;
            encData[1] = (byte)0x81;
            encData[2] = (byte)len;
        } else if(len < 0x010000){
            encData = new byte[len + 4];
            encData[0] = (byte)0xA0;
            encData[1] = (byte)0x82;
            encData[2] = (byte)(len >>> 8);
            encData[3] = (byte)len;
        } else if(len < 0x01000000){
            encData = new byte[len + 5];
            encData[0] = (byte)0xA0;
            encData[1] = (byte)0x83;
            encData[2] = (byte)(len >>> 16);
            encData[3] = (byte)(len >>> 8);
            encData[4] = (byte)len;
        } else {
            //long form, four length octets
            encData = new byte[len + 6];
            encData[0] = (byte)0xA0;
            encData[1] = (byte)0x84;
            encData[2] = (byte)(len >>> 24);
            encData[3] = (byte)(len >>> 16);
            encData[4] = (byte)(len >>> 8);
            encData[5] = (byte)len;
        }
        // The payload fills the tail of the array, directly after the header.
        System.arraycopy(value, 0, encData, encData.length - len, len);
        Any any = new Any("content");
        any.setValue(encData);
        contentInfo.setcontent(any);

        return contentInfo.getEncoded();
    }
}
