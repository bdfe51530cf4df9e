/*
 * Decodes an HTTP chunked body from the wrapped stream, handing back only the data bytes and
 * consuming the hex size lines between chunks. chunkLength and readLength track the position in
 * the current chunk. When they are equal, the next read consumes the line end after the previous
 * chunk's data (skipped when chunkLength is still zero) and then parses the next size line. A size
 * of zero marks the end of the body.
 */
package dorlato.jsse.https;

import dorlato.jsse.provider.DorlatoJSSE;
import dorlato.jsse.provider.Trace;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {
	final static boolean dev = DorlatoJSSE.DEBUG_URLConnection;

	/**
	 * Raw stream carrying both the size lines and the chunk data.
	 */
	InputStream in; // 本體

	int chunkLength; // 該次傳送長度

	int readLength; // 已讀長度

	public ChunkedInputStream (InputStream is){
		in = is;
	}

	public int read() throws IOException{
		int i = -1;
		// Both fields start at zero, so the first call also lands here and reads the first size
		// line directly.
		if (readLength == chunkLength) {

			String tmp = readLine();
			if (chunkLength != 0)
				tmp = readLine();

			chunkLength = Integer.parseInt(tmp, 16);
			if (chunkLength == 0){
				if (dev) Trace.logTrace ("ChunkedInputStream.read()", "chunked data ends..");
			}
			else
			{
				if (dev) Trace.logTrace ("ChunkedInputStream.read()", "chunked length (" + tmp +")");
				readLength = 0;
				// The first data byte of the new chunk is read here, so readLength starts at 1.
				i = in.read();
				readLength ++;
			}
		}
		else {
			i = in.read();
			readLength ++;
		}
		return i;
	}

	public int read(byte[] buf) throws IOException{
		return read(buf,0,buf.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {

	    if (b == null) {
	        throw new NullPointerException();
	    } else if (off < 0 || off > b.length ||len < 0 ||
	              off + len > b.length || off + len < 0) {
	        throw new IndexOutOfBoundsException();
	    } else if (len == 0) {
	        return 0;
	    }

	    int i = 0;

	    // 如果長度小於本次傳送
	    if (readLength + len <= chunkLength)
	    {
	    	i = in.read(b,off,len);
	    	readLength+=i;
	    }
	    else // 如果長度大於本次傳送, 需要續接
	    {
	    	// No call crosses a chunk boundary: with chunkLength 10, readLength 7 and len 8, only
	    	// 3 bytes are requested.
	    	int remindLen = chunkLength-readLength;
	    	if (remindLen == 0)
	    	{
	    		String tmp = readLine ();
	    		if (chunkLength != 0)
	    			tmp = readLine();

	    		if (dev) Trace.logTrace ("ChunkedInputStream.read2()", "chunked length (" + tmp + ")");

				chunkLength = Integer.parseInt(tmp, 16);

	    		if (chunkLength == 0) // 如果本身就是最後一筆
	    		{
	    			readLine(); // 吃一個換行字元
					if (dev) Trace.logTrace ("ChunkedInputStream.read2()", "chunked data ends..");
					i = -1;
	    		}
	    		else // 新的一筆
	    		{
	    			readLength = 0;
	    			i = in.read(b,off,Math.min(len, chunkLength)); // 讀入
	    			if (i > 0) readLength += i; // 記錄
	    		}
	    	}
	    	else // 還有剩, 先讀
	    	{
	    		i = in.read(b,off,remindLen);
	    		readLength += i;
	    	}
	    }

		return i;
	}

	/**
	 * Reads bytes up to LF or end of stream, drops CR, and casts each byte to a char.
	 */
	private String readLine() throws IOException
	{
		StringBuffer line = new StringBuffer();
		for (;;)
		{
			int i = in.read();
			if (i == -1 || i == '\n')
				break;
			if (i != '\r')
				line.append((char)i);
		}
		return line.toString();
	}
}
