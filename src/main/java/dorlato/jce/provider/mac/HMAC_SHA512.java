/*
 * Configures the generic HMAC for SHA-512: keys are padded to 128 bytes and tags are 64 bytes
 * long.
 */
package dorlato.jce.provider.mac;

public final class HMAC_SHA512 extends HMAC {
    /**
     * HMAC pads keys to the block size; the tag has digest length.
     */
    private static final int DIGEST_LEN = 64;// in byte
    private static final int BLOCK_SIZE = 128;// in byte

    public HMAC_SHA512() {
        super("SHA-512", BLOCK_SIZE, DIGEST_LEN);
    }
}
