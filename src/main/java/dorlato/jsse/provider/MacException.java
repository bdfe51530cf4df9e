/*
 * Package-private IOException subtype with no message or extra state, so callers can catch it
 * separately.
 */
package dorlato.jsse.provider;

import java.io.IOException;

class MacException extends IOException{

}
