/*
 * Decodes DER tag-length-value elements from an in-memory byte array, advancing the position
 * inherited from ByteArrayInputStream. readHeader consumes the tag and length octets and returns
 * the content length. readValue builds on readHeader and returns only the content bytes, while
 * readASN1 returns the whole element with its header. Every read moves the shared position, so
 * elements must be read in the order they appear. getAsn1Length works the other way, giving the
 * encoded size for a given content size.
 */
package dorlato.asn1tool;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads DER-encoded ASN.1 elements from a byte array.
 */
public class DERDecoder extends ByteArrayInputStream
{
	// ==============================================================
	// --- constants

    static final int B_0x30 = 0x30;
    static final int B_0x31 = 0x31;
    static final int B_0x02 = 0x02;
    static final int B_0x04 = 0x04;
    /**
     * The byte cast sign-extends, so B_0x80 holds -128 here and B_0xa0 holds -96 as ints.
     */
    static final int B_0x80 = (byte)0x80;
    static final int B_0x81 = (byte)0x81;
    static final int B_0x82 = (byte)0x82;
    static final int B_0x83 = (byte)0x83;
    static final int B_0x84 = (byte)0x84;
    static final int B_0xa0 = (byte)0xa0;

	// ==============================================================
	// --- encoding

	/**
	 * Returns the length of enclosed data in final ASN1 encoding.
	 *
	 * @param dataSize
	 *            the size of the data to be enclosed in an ASN.1 encoding
	 * @return the number of bytes needed for the ASN.1 encoding around the
	 *         given data
	 */
	protected static int getAsn1Length(int dataSize)
	{
		// The result adds one tag byte plus the length octets. For example, 200 needs 0x81 and one
		// length byte, so it returns 203, and 70000 needs 0x83 and three bytes, so it returns
		// 70005.
		if (dataSize < 128)
		{
			return dataSize + 2;
		}
		else if (dataSize < 256)
		{
			return dataSize + 3;
		}
		else if (dataSize < 65536)
		{
			return dataSize + 4;
		}
		else if (dataSize < 16777216)
		{
			return dataSize + 5;
		}
		return dataSize + 6;
	}

	// ==============================================================
	// --- decoding

    public DERDecoder(byte[] buf)
    {
    	super(buf);
    }

	/**
	 * Reads and drops the tag byte, then decodes a short-form length or a long form of 1 to 4
	 * big-endian length bytes (0x81 to 0x84). Any other length octet, including 0x80, throws an
	 * IOException. For example, 04 82 01 2c gives 300.
	 */
	protected int readHeader() throws IOException
    {
        // this method structure works but it is a mess
        int b1, b2, b3, b4;
        int length = -1;

        if ((b1 = read()) >= 0)
        {
            if ((b2 = read()) >= 0)
            {

            	if (b2 < 0x80)
                {
            		// short form
            		length = b2;
            	}
            	else if (b2 == 0x81)
            	{
            		if ((b3 = read()) >= 0)
            		{

            			length = b3;
                    }
                    else {
    					throw new EOFException("illegal eof reached");
    				}
            	}
            	else if (b2 == 0x82)
            	{
            		// The non-short-circuit & still evaluates left to right, so the bytes are read
            		// in order. Any -1 from end of stream fails the whole test.
            		if (((b3 = read()) >= 0) &
            				((b4 = read()) >= 0))
            		{

            			length =  b3 << 8 | b4;
                    }
                    else {
    					throw new EOFException("illegal eof reached");
    				}
            	}
            	else if (b2 == 0x83)
                {
                    if (((b2 = read()) >= 0) &
                    	((b3 = read()) >= 0) &
                    	((b4 = read()) >= 0))
                    {

                    	length = b2 << 16 | b3 << 8 | b4;
                    }
                    else {
    					throw new EOFException("illegal eof reached");
    				}
            	}
            	else if (b2 == 0x84)
            	{
                    if (((b1 = read()) >= 0) &
                    	((b2 = read()) >= 0) &
                    	((b3 = read()) >= 0) &
                    	((b4 = read()) >= 0))
                    {

                    	// A first length byte of 0x80 or more makes this int negative, which
                    	// readValue then rejects.
                    	length =  b1 << 24 | b2 << 16 | b3 << 8 | b4;
                    }
                    else
                    {
						throw new EOFException("illegal eof reached");
					}
                }
            	else
                {
    				throw new IOException ("illegal length-octet(s)");
    			}
            }
            else
            {
				throw new EOFException("illegal eof reached");
			}
        }
        else
        {
			throw new EOFException("illegal eof reached");
		}

        return length;
    }

	protected byte[] readValue() throws IOException
    {
    	// reads the ASN.1 value
    	int length = readHeader();
    	// Checking against the remaining bytes before allocating rejects oversized or negative
    	// lengths without creating a huge array.
    	if (length < 0 || length > available())
    		throw new EOFException("illegal eof reached");
        byte[] result = new byte[length];
        int i = 0;

        // read may return fewer bytes than asked, so it loops until the array is full.
        while (i < result.length)
		{
			int bread = read(result, i, result.length - i);

			if (bread < 0)
			{
				throw new EOFException("illegal eof reached");
            }
        	i += bread;
        }

        return result;
    }

    /**
     * Unlike readValue, this keeps the tag and length octets at the front of the returned array.
     * It accepts only the short form and the 0x81 and 0x82 forms, and it does not check the length
     * against available().
     */
    protected byte[] readASN1() throws IOException
    {
    	// IMPROVE: handle long form
    	int tag;
    	int lengthByte;
    	int i = 0;

    	if ( ((tag = read()) >= 0) &
    		((lengthByte = read()) >= 0))
    	{
    		byte[] result;
    		int length;

    		if (lengthByte < 128)
    		{
    			// short form
    			length = lengthByte;
    			// For example, 30 05 gives a 7-byte array, with the two header bytes copied and
    			// five content bytes still to read.
    			result = new byte[length + 2];
    			result[i++] = (byte)tag;
    			result[i++] = (byte)lengthByte;
    		}
    		else if (lengthByte == 0x81)
    		{
    			int b1;

    			if ((b1 = read()) >= 0)
    			{
    				length = b1;
    				result = new byte[length + 3];
    				result[i++] = (byte)tag;
    				result[i++] = (byte)lengthByte;
    				result[i++] = (byte)b1;
    			}
    			else
    			{
					throw new EOFException("illegal eof reached");
				}
    		}
    		else if (lengthByte == 0x82)
        	{
        		int b1, b2;

                if (((b1 = read()) >= 0) &
                	((b2 = read()) >= 0))
                {
                	// For example, 82 01 00 gives length 256 and a 260-byte array with four header
                	// bytes.
                	length = b1 << 8 | b2;
                	result = new byte[length + 4];
    				result[i++] = (byte)tag;
    				result[i++] = (byte)lengthByte;
    				result[i++] = (byte)b1;
    				result[i++] = (byte)b2;
    			}
                else
                {
					throw new EOFException("illegal eof reached");
				}
        	}
    		else
        	{
				throw new IOException ("illegal length-octet(s)");
			}

    		// If the declared length runs past the end of the buffer, read returns -1 and this
    		// throws an EOFException.
    		while (i < result.length)
    		{
    			int bread = read(result, i, result.length - i);

    			if (bread < 0)
    			{
    				throw new EOFException("illegal eof reached");
    			}
    			i += bread;
    		}

    		return result;
    	}
    	else
    	{
    		throw new EOFException("illegal eof reached");
    	}
    }
}
