/*
 * Wraps a DER structure in a ContentInfo-style envelope and strips it off again, either on raw
 * bytes or on Base64 strings. Adding first puts the data under an [0] tag header (addLengthImp),
 * then prefixes one of the two 11-byte type constants, then wraps the whole under a SEQUENCE
 * header (addLengthExp). removeContentType walks back over those same three headers by counting
 * bytes. Both header builders always write long-form lengths, and removeContentType relies on that
 * when it masks the second byte as a count of length bytes. main runs remove and then add on a
 * file as a round trip.
 */
package dorlato.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;

public class ContentTypeConverter {

    /**
     * The constant is inserted whole, its own tag and length included, so removeContentType skips
     * exactly its 11 bytes.
     */
    private static final byte[] OID_SIGNED_DATA = { 0x06, 0x09, 0x2A, (byte) 0x86,
            0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x01, 0x07, 0x02 };

    private static final byte[] OID_ENVELOPED_DATA = { 0x06, 0x09, 0x2A, (byte) 0x86,
            0x48, (byte) 0x86, (byte) 0xf7, 0x0D, 0x01, 0x07, 0x03 };

    /**
     * Decodes with this package's Base64 helper, converts the bytes and re-encodes the result; the
     * enveloped and remove variants follow the same pattern.
     */
    public static String addContentType(String b64SignedData) {
        byte[] signedData = Base64.decode(b64SignedData);
        byte[] converted = addContentType(signedData);
        return Base64.encode(converted);
    }

    public static String addEnvelopedContentType(String b64SignedData) {
        byte[] signedData = Base64.decode(b64SignedData);
        byte[] converted = addEnvelopedContentType(signedData);
        return Base64.encode(converted);
    }

    public static byte[] addContentType(byte[] signedData) {

        // The inner header goes on first so that the outer SEQUENCE length counts the [0] header,
        // the type constant and the data.
        byte[] res = addLengthImp(signedData);

        res = addBytes(OID_SIGNED_DATA, res);

        return addLengthExp(res);
    }

    public static byte[] addEnvelopedContentType(byte[] envData) {

        byte[] res = addLengthImp(envData);

        res = addBytes(OID_ENVELOPED_DATA, res);

        return addLengthExp(res);
    }

    public static String removeContentType(String b64SignedData) {
        byte[] signedData = Base64.decode(b64SignedData);
        byte[] converted = removeContentType(signedData);
        return Base64.encode(converted);
    }

    public static byte[] removeContentType(byte[] signedData) {

        // The low seven bits of the long-form length byte give how many length bytes follow it.
        int len = 0x7f & (int) signedData[1];

        // skip SEQUENCE header and the content type OID
        int index = 2 + len + 11;

        // skip the [0] EXPLICIT tag and its length bytes
        index += ((0x7f & ((int) signedData[index + 1]))) + 2;

        // Trace: 300 data bytes become A0 82 01 2C + data, then 11 type bytes are prefixed, then
        // 30 82 01 3B; here len is 2 and index is 2+2+11 = 15, where A0 sits. The byte after it is
        // 0x82, so index becomes 15+2+2 = 19, the first data byte. If index ends past the array,
        // subBytes returns null.
        return subBytes(signedData, index);
    }

    private static byte[] addLengthExp(byte[] data) {

        // BigInteger's minimal two's-complement bytes serve as the big-endian length; a leading
        // 0x00 sign byte appears only when the top bit is set, and it is dropped below.
        BigInteger bigLen = new BigInteger(String.valueOf(data.length));
        byte[] lenInfo = bigLen.toByteArray();
        if (lenInfo[0] == 0)
            lenInfo = subBytes(lenInfo, 1);

        byte[] header = new byte[2];
        header[0] = 0x30;
        // The long form is used even for short data: 200 bytes gives toByteArray 00 C8, which is
        // trimmed to C8, so the header is 30 81 C8.
        header[1] = (byte) (lenInfo.length + 0x80);

        header = addBytes(header, lenInfo);
        return addBytes(header, data);

    }

    private static byte[] addLengthImp(byte[] data) {

        BigInteger bigLen = new BigInteger(String.valueOf(data.length));
        byte[] lenInfo = bigLen.toByteArray();
        if (lenInfo[0] == 0)
            lenInfo = subBytes(lenInfo, 1);

        byte[] header = new byte[2];
        // Same construction as addLengthExp, but with tag 0xa0 instead of 0x30.
        header[0] = (byte) 0xa0;
        header[1] = (byte) (lenInfo.length + 0x80);

        header = addBytes(header, lenInfo);
        return addBytes(header, data);
    }

    /**
     * A null side returns the other array itself rather than a new one, as in BytesUtil.add.
     */
    private static byte[] addBytes(byte[] one, byte[] two) {
        byte[] ret;
        // both are null, return null;
        if (one == null && two == null)
            ret = null;
        // return two, either of them is null
        else if (one == null)
            ret = two;
        // return one
        else if (two == null)
            ret = one;
        else {
            ret = new byte[one.length + two.length];
            System.arraycopy(one, 0, ret, 0, one.length);
            System.arraycopy(two, 0, ret, one.length, two.length);
        }
        return ret;
    }

    private static byte[] subBytes(byte[] buff, int from, int to) {
        // if from/to are invalid
        if (from < 0 || to - from > buff.length || to > buff.length || to < 0
                || from > to)
            return null;

        byte[] ret = new byte[to - from];
        System.arraycopy(buff, from, ret, 0, to - from);
        return ret;
    }

    private static byte[] subBytes(byte[] buff, int from) {
        return subBytes(buff, from, buff.length);
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out
                    .println("Usage: java dorlato.util.ContentTypeConverter [p7.der]");
            System.exit(0);
        }

        try {
            String p7DerFile = args[0];

            // read CMS/PKCS7
            FileInputStream fis = new FileInputStream(p7DerFile);
            // The buffer for the whole file is sized by available() and filled in a single read
            // call.
            byte[] derBytes = new byte[fis.available()];
            fis.read(derBytes);
            fis.close();

            // remove ContentInfo
            byte[] removeContentInfoDer = ContentTypeConverter
                    .removeContentType(derBytes);

            // Output goes to sibling files named with .remove and .add suffixes, so the input file
            // is left untouched.
            FileOutputStream fos = new FileOutputStream(p7DerFile + ".remove");
            fos.write(removeContentInfoDer);
            fos.close();

            // add ContentInfo
            byte[] addContentInfoDer = ContentTypeConverter
                    .addContentType(removeContentInfoDer);

            FileOutputStream fos1 = new FileOutputStream(p7DerFile + ".add");
            fos1.write(addContentInfoDer);
            fos1.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
