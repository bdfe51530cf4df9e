/*
 * Base of the last-block paddings. A subclass reads the block size, and the count of bytes the
 * cipher holds back, through the mode it was built with, so pad lengths can take data buffered
 * earlier into account.
 */
package dorlato.jce.provider.cipher;

import javax.crypto.IllegalBlockSizeException;

/**
 * Padding of the last block for the block modes.
 */
abstract class Padding {
    private final Mode mode;

    Padding(Mode mode) {
        this.mode = mode;
    }

    /** Input plus padding, counting the bytes the cipher already buffers. */
    abstract byte[] corePad(byte[] input, int offset, int len) throws IllegalBlockSizeException;

    /** Length of the data once the padding at the end of uncrypt[0..inLen) is removed. */
    abstract int coreUnPad(byte[] uncrypt, int inLen);

    final int getBlockSize() {
        return mode.CIPHER_BLOCK_SIZE;
    }

    /**
     * Bytes the parent cipher currently buffers, which corePad has to count toward the last block.
     */
    final int getBufSize() {
        return mode.cipher.getBufSize();
    }
}
