/*
 * Reuses the DES generation, parity and per-slice weak check, but accepts only 112 or 168 bits,
 * with 168 as the default.
 */
package dorlato.jce.provider.key;

/**
 * DES-EDE keys: two (112) or three (168) DES keys with parity.
 */
public class TripleDESKeyGenerator extends DESKeyGenerator {
    public TripleDESKeyGenerator() {
        super("DES-EDE", 168);
    }

    protected boolean isValidSize(int size) {
        return (size == 112 || size == 168);
    }
}
