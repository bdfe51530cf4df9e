/*
 * Configures the generic HMAC for SHA-256: keys are padded to 64 bytes and tags are 32 bytes long.
 */
package dorlato.jce.provider.mac;

public final class HMAC_SHA256 extends HMAC {
    /**
     * HMAC pads keys to the block size; the tag has digest length.
     */
    private static final int DIGEST_LEN = 32;// in byte
    private static final int BLOCK_SIZE = 64;// in byte

    public HMAC_SHA256() {
        super("SHA-256", BLOCK_SIZE, DIGEST_LEN);
    }
}
