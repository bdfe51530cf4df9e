/*
 * Configures the generic HMAC for MD2: keys are padded to 16 bytes and tags are 16 bytes long.
 */
package dorlato.jce.provider.mac;

public final class HMAC_MD2 extends HMAC {
    /**
     * HMAC pads keys to the block size; the tag has digest length.
     */
    private static final int DIGEST_LEN = 16;// in byte
    private static final int BLOCK_SIZE = 16;// in byte

    public HMAC_MD2() {
        super("MD2", BLOCK_SIZE, DIGEST_LEN);
    }
}
