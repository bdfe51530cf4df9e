/*
 * Adds and removes PKCS#5 padding, where each pad byte holds the pad length. The pad length counts
 * the bytes the mode already buffers, reported by getBufSize, so buffered bytes plus input plus
 * pad fill whole blocks.
 */
package dorlato.jce.provider.cipher;

import javax.crypto.IllegalBlockSizeException;

final class PaddingPKCS5 extends Padding {

    PaddingPKCS5(Mode mode) {
        super(mode);
    }

    final byte[] corePad(byte[] input, int len)
        throws IllegalBlockSizeException {

        // A null input is treated as empty, so only pad bytes are copied in.
        if (input == null) input = new byte[0];

        int padSize = getPadSize(len); //with an in-block, the array will be bigger
        byte[] inp = new byte[len + padSize];

        /* copy the input, then append the pad bytes */
        System.arraycopy(input, 0, inp, 0, len);

        for (int i = 0; i < padSize; i++) {
            inp[len + i] = (byte) padSize;
        }

        return inp;
    }

    final byte[] corePad(byte[] input, int offset, int len)
        throws IllegalBlockSizeException {

        if (input == null) input = new byte[0];

        int padSize = getPadSize(len); //with an in-block, the array will be bigger
        byte[] inp = new byte[len + padSize];

        /* copy the input, then append the pad bytes */
        System.arraycopy(input, offset, inp, 0, len);
        for (int i = 0; i < padSize; i++) {
            inp[len + i] = (byte) padSize;
        }

        return inp;
    }

    final int coreUnPad(byte[] uncrypt, int inLen) {
        if (uncrypt == null || inLen <= 0 || inLen > uncrypt.length)
            throw new IllegalArgumentException("Invalid padding");

        int blockSize = getBlockSize();
        int amount = uncrypt[inLen - 1] & 0xFF;

        // Every failure is OR-ed into bad and checked once after the loop, instead of exiting at
        // the first wrong byte.
        int bad = 0;
        if (amount == 0 || amount > blockSize || amount > inLen)
            bad = 1;

        int check = blockSize < inLen ? blockSize : inLen;
        for (int i = 1; i <= check; i++) {
            int diff = (uncrypt[inLen - i] & 0xFF) ^ amount;
            // inPad is 1 for the last amount bytes and 0 before them. With amount 3, i = 3 gives
            // -1, whose sign bit is 1, and i = 4 gives 0.
            int inPad = ((i - amount - 1) >> 31) & 1;
            bad |= diff * inPad;
        }

        if (bad != 0)
            throw new IllegalArgumentException("Invalid padding");

        return inLen - amount;
    }


    /**
     * Example with block size 8, 3 buffered bytes and len 10: 13 % 8 = 5, so the pad is 3. When
     * the total is already a multiple of 8, a full block of 8 is added.
     */
    final int getPadSize(int len) {
        int amount = getBlockSize();
        int in_block = getBufSize();
        int tmp = (len + in_block) % amount;
        return amount - tmp;
    }
}
