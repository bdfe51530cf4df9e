/*
 * Checked exception with an optional message; getErrorNum always returns zero.
 */
package dorlato.crypto.util;

public class BTWException extends Exception{

	public BTWException()
	{
		super();
	}

	public BTWException(String msg)
	{
		super(msg);
	}
	
	public char getErrorNum()
	{
		return 0;
	}
}
