/*
 * Package-private IOException subtype that can be created with or without a detail message.
 */
package dorlato.jsse.provider;

import java.io.IOException;

class OverflowException extends IOException{
	/**
	 * Leaves the detail message null.
	 */
	OverflowException(){}
	OverflowException(String message){
		super(message);
	}
}
