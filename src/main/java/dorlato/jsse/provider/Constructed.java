/*
 * Implemented by types that serialize their own encoding onto an output stream.
 */
package dorlato.jsse.provider;

import java.io.IOException;
import java.io.OutputStream;

interface Constructed {


    void write(OutputStream s) throws IOException;
}
