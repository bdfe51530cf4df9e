/*
 * IOException subtype, so it propagates through existing throws IOException clauses; message
 * optional.
 */
package dorlato.jsse.provider;

import java.io.IOException;

public class ASN1ParsingException extends IOException {

    public ASN1ParsingException() {
    }

    public ASN1ParsingException(String msg) {
        super(msg);
    }
}
