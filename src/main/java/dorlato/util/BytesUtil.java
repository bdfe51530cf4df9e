package dorlato.util;

import java.math.BigInteger;

/**
 * Static helpers for byte arrays; the private constructor keeps the class from being instantiated.
 */
public final class BytesUtil {

    // static constant
    public static final BigInteger BI_ZERO = BigInteger.valueOf(0L);
    public static final BigInteger BI_ONE = BigInteger.valueOf(1L);

    private BytesUtil() {
    }

    /**
     *
     * @param x
     *            BigInteger, positive.
     * @param resultByteLen
     *            length of the result in bytes.
     * @return byte[] whose length is fixed at resultByteLen. It may contain
     *         leading zeroes as BigInteger.toByteArray() may not do.
     */
    public static byte[] toFixedLenByteArray(BigInteger x, int resultByteLen) {
        // x > 0
        if (x.signum() != 1)
            throw new IllegalArgumentException("BigInteger not positive.");
        // Example: x = 255 gives {0x00, 0xFF}; the sign byte is skipped, so with resultByteLen 4
        // the result is {0x00, 0x00, 0x00, 0xFF}.
        byte[] x_bytes = x.toByteArray();
        int x_len = x_bytes.length;
        // too small
        if (x_len <= 0)
            throw new IllegalArgumentException("BigInteger too small.");
        // BigInteger.toByteArray() may prepend a 0x00 sign byte;
        // skip it if there is one.
        int x_off;
        // A positive value only gets a leading 0x00 when its top bit is set, so at most one byte
        // is skipped here.
        if (x_bytes[0] == 0x00)
            x_off = 1;
        else
            x_off = 0;
        // actual length
        x_len -= x_off;
        // too large
        if (x_len > resultByteLen)
            throw new IllegalArgumentException("BigInteger too large.");

        // result buffer
        byte[] res_bytes = new byte[resultByteLen];
        // leading zeroes
        int res_off = resultByteLen - x_len;
        // assign the BigInteger bytes into result buffer.
        System.arraycopy(x_bytes, x_off, res_bytes, res_off, x_len);
        // leading zeroes are filled with default value zeroes.
        // simply leave them.

        return res_bytes;
    }

    /**
     *
     * @param a
     *            byte[]
     * @param b
     *            byte[]
     * @return whether a equals b
     */
    public static boolean equals(byte[] a, byte[] b) {
        boolean res;
        // if both are null, return true
        if (a == null && b == null)
            res = true;
        // either of them is null, return false
        else if ((a == null) ^ (b == null))
            res = false;
        else {
            int a_len = a.length;
            int b_len = b.length;
            // lengths differ, return false
            if (a_len != b_len)
                res = false;
            // compare one by one
            else {
                int i;
                for (i = 0; i < a_len; i++) {
                    if (a[i] != b[i])
                        break;
                }
                // i only reaches a_len when no byte differed, so two empty arrays compare equal.
                res = (i == a_len);
            }
        }
        return res;
    }

    /**
     *
     * @param one
     *            byte[]
     * @param two
     *            byte[]
     * @return concatenation of one and two
     */
    public static byte[] add(byte[] one, byte[] two) {
        // When only one argument is null, that same array instance is returned rather than a copy.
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

    /**
     *
     * @param one
     *            byte[]
     * @param two
     *            byte[]
     * @param offset
     *            offset of byte[] two
     * @param len
     *            length of byte[] two
     * @return a new byte[] with one + two (begin at offset and with len)
     */
    public static byte[] add(byte[] one, byte[] two, int offset, int len) {
        // offset and len apply only when both arrays are non-null; with one null, two is returned
        // whole.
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
            ret = new byte[one.length + len];
            System.arraycopy(one, 0, ret, 0, one.length);
            // System.arraycopy throws IndexOutOfBoundsException if offset plus len runs past the
            // end of two.
            System.arraycopy(two, offset, ret, one.length, len);
        }

        return ret;
    }

    /**
     * This method finds and returns the first occurrence within the current
     * byte-buffer of any bytes contained in the specified bytes-array. The
     * search starts from a index, if it is specified.
     *
     * @param buff
     *            Buffer to be given search.
     * @param bytes
     *            Bytes to be found.
     * @param index
     *            Index to start searching.
     * @return Index of the first occuance if the search success, -1 if the
     *         search fail.
     */
    public static int indexOf(byte[] buff, byte[] bytes, int index) {

        // A null buff or bytes throws NullPointerException here; an empty bytes matches at index.
        if (buff.length < bytes.length)
            return -1;

        // An index past the last position where bytes could still fit returns -1 instead of
        // throwing.
        if (index < 0 || index > (buff.length - bytes.length))
            return -1;

        byte[] tmp = new byte[bytes.length];

        for (int i = index; i <= buff.length - bytes.length; i++) {
            // Each candidate window is copied and compared in full, so the cost is buff.length
            // times bytes.length.
            System.arraycopy(buff, i, tmp, 0, bytes.length);
            if (equals(tmp, bytes))
                return i;
        }
        return -1;
    }

    /**
     * This method finds and returns the first occurrence within the current
     * byte-buffer of any bytes contained in the specified bytes-array.
     *
     * @param buff
     *            Buffer to be given search.
     * @param bytes
     *            Bytes to be found.
     * @return Index of the first occuance if the search success, -1 if the
     *         search fail.
     */

    public static int indexOf(byte[] buff, byte[] bytes) {
        return indexOf(buff, bytes, 0);
    }

    /**
     * This method finds and returns the last occurrence within the current
     * byte-buffer of any bytes contained in the specified bytes-array. The
     * search starts from a index, if it is specified.
     *
     * @param buff
     *            Buffer to be given search.
     * @param bytes
     *            Bytes to be found.
     * @param index
     *            Index to start searching.
     * @return Index of the last occuance if the search success, -1 if the
     *         search fail.
     */

    public static int lastIndexOf(byte[] buff, byte[] bytes, int index) {
        if (buff.length < bytes.length)
            return -1;

        if (index < 0)
            return -1;

        byte[] tmp = new byte[bytes.length];

        // An index beyond the last possible start is walked down to it. Example: buff length 10,
        // bytes length 3 and index 9 start comparing at 7.
        for (int i = index; i >= 0; i--) {
            if (i > (buff.length - bytes.length))
                continue;
            System.arraycopy(buff, i, tmp, 0, bytes.length);
            if (equals(tmp, bytes))
                return i;
        }
        return -1;
    }

    /**
     * This method finds and returns the last occurrence within the current
     * byte-buffer of any bytes contained in the specified bytes-array.
     *
     * @param buff
     *            Buffer to be given search.
     * @param bytes
     *            Bytes to be found.
     * @return Index of the last occuance if the search success, -1 if the
     *         search fail.
     */

    public static int lastIndexOf(byte[] buff, byte[] bytes) {
        return lastIndexOf(buff, bytes, buff.length - 1);
    }

    /**
     * return a sub bytes of current bytes
     *
     * @param from
     *            starting index.
     * @param to
     *            ending index.
     * @return returns the new bytes-array.
     */

    public static byte[] subBytes(byte[] buff, int from, int to) {
        // if from/to are invalid
        if (from < 0 || to - from > buff.length || to > buff.length || to < 0
                || from > to)
            return null;

        // to is exclusive and from == to yields an empty array; any invalid range returns null
        // rather than throwing.
        byte[] ret = new byte[to - from];
        System.arraycopy(buff, from, ret, 0, to - from);
        return ret;
    }

    /**
     * return a sub bytes of current bytes
     *
     * @param from
     *            starting index.
     * @return returns the new bytes-array.
     */

    public static byte[] subBytes(byte[] buff, int from) {
        return subBytes(buff, from, buff.length);
    }

    /**
     * The method determines whether the current bytes has prefix bytes.
     *
     * @param bytes
     *            prefix to check.
     * @return true/false.
     */

    public static boolean startsWith(byte[] buff, byte[] bytes) {
        // If bytes is longer than buff, System.arraycopy throws IndexOutOfBoundsException instead
        // of returning false.
        byte[] tmp = new byte[bytes.length];
        System.arraycopy(buff, 0, tmp, 0, bytes.length);
        return equals(tmp, bytes);
    }

    /**
     * The method determines whether the current bytes has suffix bytes.
     *
     * @param bytes
     *            suffix to check.
     * @return true/false.
     */

    public static boolean endsWith(byte[] buff, byte[] bytes) {
        // A negative start offset, when bytes is longer than buff, makes System.arraycopy throw
        // IndexOutOfBoundsException.
        byte[] tmp = new byte[bytes.length];
        System.arraycopy(buff, buff.length - bytes.length, tmp, 0, bytes.length);
        return equals(tmp, bytes);
    }

}
