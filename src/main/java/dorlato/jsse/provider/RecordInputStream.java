/*
 * Exposes the data of one content type from a shared RecordInput as an InputStream. Each available
 * and read call passes the fixed type to RecordInput, so several streams over one RecordInput each
 * see only their own type.
 */
package dorlato.jsse.provider;

import java.io.IOException;
import java.io.InputStream;

class RecordInputStream
extends InputStream
{

	private final RecordInput _in;

	private final ContentType _type;

	RecordInputStream(final RecordInput in, final ContentType type) {
		_in = in;
		_type = type;
	}

	public int available() throws IOException
	{
		return _in.available(_type);
	}

	public int read() throws IOException 
	{
		final byte[] b = new byte[1];
		int ret;

		// A result of 0 (no data of this type yet) makes this loop yield and retry, so the call
		// spins until it gets a byte or -1.
		for (;;) {
			ret = read(b);
			if (ret == 1) {
				// The mask turns byte 0xFF into 255 rather than -1, which callers would read as
				// end of stream.
				ret = b[0] & 0xFF;
				break; // success
			} else if (ret == -1) {
				break; // EOF
			}
			// Yield and take another chance...
			Thread.yield();
		}

		return ret;
	}

	public int read(final byte[] b) throws IOException 
	{

		return read(b, 0, b.length);
	}

	public int read(final byte[] b, final int off, final int len) throws IOException 
	{
		return _in.read(b, off, len, _type);
	}

	public String toString() 
	{
		return new StringBuilder().append(RecordInputStream.class.getName())
		.append(" [ ")
		.append("type=").append(_type)
		.append(" ]")
		.toString();
	}
}
