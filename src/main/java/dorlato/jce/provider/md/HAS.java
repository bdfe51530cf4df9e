/*
 * Computes a 20-byte digest over a stream of bytes by keeping five 32-bit chaining words, a 64-bit
 * bit counter and a 64-byte staging buffer. Each update path funnels into engineUpdate(byte[]),
 * which fills the buffer and hands every completed 64-byte block to transformMD. There, four
 * rounds of twenty steps mix sixteen message words plus four XOR-derived words into the chaining
 * words. engineDigest pads the message with a 0x80 byte, zeros and the 8-byte bit length so the
 * stream ends on a block boundary, byte-swaps the chaining words into the output and then resets,
 * so each digest ends the current message. clone copies all three state arrays, letting a caller
 * fork a partial computation.
 */
package dorlato.jce.provider.md;

import dorlato.util.Mem;
import dorlato.xcrypto.MessageDigestSpi;

import java.security.DigestException;

//===========================================================================
//  HAS - message digest algorithm with a 20-byte output
//===========================================================================


public class HAS extends MessageDigestSpi implements Cloneable
{
    /**
     * Length in bytes of the digest, not of the 64-byte input block; engineDigest sizes its output
     * and copies that many bytes of state from it, and engineGetDigestLength reports it.
     */
    public static int BLOCK_LENGTH = 20;

    // left-rotation amounts for the 20 steps of each round
    public static int[] s1 = new int[] { 5, 11, 7, 15, 6, 
			13, 8, 14, 7, 12, 
			9, 11, 8, 15, 6, 12, 
			9, 14, 5, 13 };

    // one additive constant per round
    private static int[] K = new int[] { 0, 1518500249, 1859775393, -1894007588 };

    /**
     * Five chaining words, loaded by engineReset and added into after each block by transformMD;
     * engineDigest serializes all five, giving 5 x 4 = 20 bytes.
     */
    private int[]  state = new int[5];
    /**
     * Total message length in bits as a 64-bit value split over two ints: count[0] holds the low
     * word and count[1] the high word, which engineUpdate carries into. Bits 3 to 8 of count[0]
     * give the fill level of buffer.
     */
    private int[]  count = new int[2];
    /**
     * Staging area for a partial block; bytes 0 to index-1 hold input not yet transformed, where
     * index is the byte count modulo 64.
     */
    private byte[] buffer = new byte[64];

    /**
     * Starts ready for a new message by running engineReset, so no separate init call is needed
     * before the first update.
     */
    public HAS (
    )
    {
        engineReset();
    }

	/**
	 * Bitwise selector: since & binds tighter than ^, d ^ (b & (c ^ d)) reduces to c's bit where b
	 * has a 1 and to d's bit where b has a 0. Used in every step of the first round.
	 */
	private static int choose(int b, int c, int d)
	{
		return d ^ b & (c ^ d);
	}

	/**
	 * Three-way XOR used by the second round.
	 */
	private static int parity(int b, int c, int d)
	{
		return b ^ c ^ d;
	}

	/**
	 * Third-round mix: c XORed with the OR of b and the complement of d; for bits b=0, c=0, d=1 it
	 * gives (0|0)^0 = 0, and for b=0, c=0, d=0 it gives 1.
	 */
	private static int notMix(int b, int c, int d)
	{
		return (~d | b) ^ c;
	}

	/**
	 * Same three-way XOR as parity, kept as a separate helper for the fourth round.
	 */
	private static int parityAlt(int b, int c, int d)
	{
		return b ^ c ^ d;
	}
	
    /**
     * Builds a fresh instance, whose constructor resets it, then replaces its state, count and
     * buffer with copies of this instance's arrays, so updating either object afterwards leaves
     * the other untouched.
     */
    @Override
    public Object clone()
    {
        HAS clone = new HAS();

        clone.state = (int[])state.clone();
        clone.count = (int[])count.clone();
        clone.buffer = (byte[])buffer.clone();

        return clone;
    }

    /**
     * Returns to the empty-message state: zero bit count, the fixed starting chaining words and a
     * zeroed buffer. Called from the constructor and at the end of engineDigest, so a completed
     * digest leaves the object ready for a new message.
     */
    @Override
    protected void engineReset()
    {
        count[0] = count[1] = 0;

        // Load magic initialization constants
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        state[4] = 0xc3d2e1f0;

        Mem.clearArray(buffer);
    }
    
    /**
     * Single-byte update wrapped in a one-element array so the counting and buffering logic lives
     * only in engineUpdate(byte[]).
     */
    @Override
    protected void engineUpdate(
        byte   input)
    {
        byte[] temp = new byte[1];

        temp[0] = input;

        engineUpdate(temp);
    
    }
		    
    /**
     * update the message digest with all bytes of input.
     *
     * @param input the buffer.
     */
    protected void engineUpdate(
        byte[]  input)
    {
    	// Compute number of bytes mod 64
    	
        int     inputLen = input.length;
        // i becomes the read position in input of the first byte not yet consumed by a block
        // transform.
        int     i;
        // Bytes already waiting in buffer: the bit count divided by 8, modulo 64, read before the
        // count is advanced. After 100 bytes count[0] is 800, 800 >> 3 = 100, and 100 & 0x3f = 36.
        int     index = (count[0] >> 3) & 0x3f;

        // Adds the new length in bits to the low word; if the unsigned sum is smaller than the
        // amount added, the low word wrapped past 2^32 and one is carried into the high word.
        if (Integer.compareUnsigned(count[0] += (inputLen << 3), inputLen << 3) < 0) 
            count[1]++;
        
        // inputLen << 3 loses the top three bits of inputLen, so those bits, inputLen >> 29, go
        // straight into the high word; for arrays under 2^29 bytes this adds zero.
        count[1] += (inputLen >> 29);
        
        // Bytes needed to complete the block in buffer, from 1 to 64.
        int partLen = 64 - index;
            
       	// Transform as many times as possible.
           	
       	if (inputLen >= partLen) 
       	{
       		// Enough input to finish the pending block: top up buffer from the start of input and
       		// transform it before reading any further.
       		System.arraycopy(input, 0, buffer, index, partLen);
       			
       		transformMD(buffer, 0);
       			
       		// Transforms each further full 64-byte slice of input by copying it through buffer,
       		// stopping once fewer than 64 bytes remain. With index 36 and 100 input bytes, partLen
       		// is 28, the first transform uses bytes 0 to 27, the loop transforms bytes 28 to 91
       		// and stops at i = 92, and the last 8 bytes are buffered at index 0.
       		for (i = partLen; i + 63 < inputLen; i += 64) 
       		{
       			   System.arraycopy(input, i, buffer, 0, 64);
        		   transformMD(buffer, 0);
       		}
       			
       		// Buffer is now empty, so the leftover bytes from i onward are stored at its start;
       		// when the pending block was not filled, i is 0 and all of input is appended at index.
       		// Empty input takes that path and copies nothing.
       		index = 0;
       	}
       	else
			i = 0;
        		
		// Buffer remaining input
		
        System.arraycopy(input, i, buffer, index, inputLen - i);
    
        }

    /**
     * update the message digest with len bytes from input
     * starting at offset.
     *
     * @param input the input buffer
     * @param offset the start offset in input of the data.
     * @param len the number of bytes to be used.
     */
    @Override
    protected void engineUpdate(
        byte[]  input,
        int     offset,
        int     len)
    {
    	// Copies the requested slice into its own array so the byte[] overload, which reads its
    	// whole argument, can be reused; a negative len fails here at array creation, and a slice
    	// outside input makes System.arraycopy throw before any state changes.
    	byte[]  temp = new byte[len];
        
    	System.arraycopy(input, offset, temp, 0, len);
    	
    	engineUpdate(temp);
    }
    
    /**
     * HAS operation on the final block
     */
    @Override
    protected byte[] engineDigest()
    {
        // Digest bytes, sized by BLOCK_LENGTH to hold the five chaining words.
        byte[]    output = new byte[BLOCK_LENGTH];

        byte[] inputDataLen = new byte[8];
        byte[] tmp = new byte[4];
        byte[] reversedBytes = new byte[4];
        int[]  lenWord = new int[1];
        // Bytes pending in buffer, taken before any padding is fed in.
        int    pos = (count[0] >> 3) & 0x3f;

        int    statucOffset, i, j;

        // Padding length that leaves the buffer at 56 bytes, room for exactly 8 length bytes
        // before the block ends: pos 10 needs 46 bytes, while pos 60 needs 120 - 60 = 60, spilling
        // into a second block. The result is 1 to 64, so padding always has room for the 0x80
        // byte.
        if (pos < 56)
            statucOffset = 56 - pos;
        else
            statucOffset = 120 - pos;

        // Serializes the 64-bit bit count, low word count[0] into bytes 0 to 3 and high word
        // count[1] into bytes 4 to 7, each word's bytes reversed through tmp and reversedBytes.
        // This must happen before the padding is fed in, because engineUpdate adds the padding's
        // own bits to count.
        for (i = 0; i < 2; i++)
        {
           	Mem.copyArray(tmp, 0, count, i, 4);
                       	
          	for (j = 4; j > 0; j--) 
          		Mem.copyArray(reversedBytes, 4 - j, tmp , j - 1, 1);
        	
          	Mem.copyArray(lenWord, 0, reversedBytes, 0, 4);
          	
          	Mem.copyArray(inputDataLen, i * 4, lenWord, 0, 4);
        }
        
        // Zero-filled by Java, so only the leading 0x80 marker needs setting.
        byte[] padding = new byte[statucOffset];
        
        padding[0] = (byte)0x80;

        // Padding brings the buffer to 56 bytes and the 8 length bytes then fill it, so the second
        // call ends exactly on a block boundary and transforms the final block, leaving nothing
        // buffered.
        engineUpdate(padding);
        engineUpdate(inputDataLen);

        // Byte-reverses each chaining word in place using the same tmp, reversedBytes and lenWord
        // round trip as the length, which fixes the byte order in which state is copied into
        // output.
        for (i = 0; i < 5; i++) {
        	Mem.copyArray(tmp, 0, state, i, 4);
        	
           	for (j = 4; j > 0; j--) 
          		Mem.copyArray(reversedBytes, 4 - j, tmp , j - 1, 1);
        	
          	Mem.copyArray(lenWord, 0, reversedBytes, 0, 4);
            state[i] = lenWord[0]; 
        }
        
        // Copies 20 bytes, all five words, of the swapped state into output.
        Mem.copyArray(output, 0, state, 0, BLOCK_LENGTH);
        
        // Resets because state now holds the swapped words and the padding has been counted, so
        // the old message cannot be continued; the object starts a new one.
        engineReset();

        return output;
    }

    /**
     * HAS operation on the final block - return length digest and copy to outbuf
     * 
     * @return the digest length
     * @throws DigestException if inLen is smaller than the digest length
     */
    @Override
    protected int engineDigest(byte[] outbuf, int outOffset, int inLen) throws DigestException
    {
        // Checks only the caller's stated room inLen against the 20-byte digest length, throwing
        // before anything is computed so the running message stays intact; the copy below relies
        // on outbuf really having that space from outOffset.
        if (inLen < engineGetDigestLength()) 
        	throw new DigestException();
        
        // Finishes and resets this digest, then copies its bytes into the caller's buffer and
        // reports how many were written.
        byte[] tmp = engineDigest();
        
        System.arraycopy(tmp, 0, outbuf, outOffset, tmp.length);
        
        return tmp.length;
    }
    
    /**
     * Reports the 20-byte digest length, not the 64-byte block length.
     */
    @Override
    protected int engineGetDigestLength()
    {
    	return BLOCK_LENGTH;
    }

    /**
     * this is the main HAS function called on a block of bytes that
     * is at least 16 words long (64 bytes).
     */
    private void transformMD(
        byte[]    input,
        int             offset)
    {
        int     a = 0, b = 0, c = 0, d = 0, e = 0, i;
      
    	byte[] block = new byte[4];
    	byte[] reversedBlock = new byte[4];
    	// Holds the 16 message words at 0 to 15 and the derived words at 16 to 19.
    	int[] tmp = new int[21]; 
    	
    	int[] res = new int[1];
    	
        // Working copies of the chaining words; the block changes state only through the final
        // additions.
        a = state[0]; b = state[1];	c = state[2]; d = state[3];	e = state[4];

       	// Loads the 64 input bytes at offset into tmp through Mem.copyArray; the first 16 entries
       	// are then read as the message words.
       	Mem.copyArray(tmp, 0, input, offset, 64);
      	
        // Byte-reverses each of the 16 message words with the same round trip used in
        // engineDigest, fixing the byte order in which message bytes enter the words.
        for (i = 0; i < 16; i++)
        {
        	Mem.copyArray(block, 0, tmp, i, 4);

        	for (int j = 4; j > 0; j--) 
            	Mem.copyArray(reversedBlock, 4 - j, block , j - 1, 1);
        	
           	Mem.copyArray(res, 0, reversedBlock, 0, 4);
           	tmp[i] = res[0];
        }
    
        // Each of the four rounds runs 20 steps over 20 words: the 16 message words plus four
        // derived words, each the XOR of four message words. For round one they XOR consecutive
        // groups of four words; they are rebuilt before every round from other groups.
        tmp[16] = tmp[0] ^ tmp[1] ^ tmp[2] ^ tmp[3];
        tmp[17] = tmp[4] ^ tmp[5] ^ tmp[6] ^ tmp[7];
        tmp[18] = tmp[8] ^ tmp[9] ^ tmp[10] ^ tmp[11];	
        tmp[19] = tmp[12] ^ tmp[13] ^ tmp[14] ^ tmp[15];
        
        // Each step adds a rotated by s1[k] via Mem.rotateLeftBits, the round's mixing function of
        // b, c and d, e, one word and the round constant, all wrapping modulo 2^32 as Java int
        // arithmetic does. It then shifts the registers: e takes d, d takes c, c takes b rotated
        // by a round-fixed amount (10 here), b takes a, and a takes the sum. K[0] is 0, so round
        // one adds no constant.
        int temp = Mem.rotateLeftBits(a, s1[0]) + choose(b, c, d)  +  e +  tmp[18] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[1]) + choose(b, c, d)  +  e +  tmp[0] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[2]) + choose(b, c, d)  +  e +  tmp[1] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[3]) + choose(b, c, d)  +  e +  tmp[2] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[4]) + choose(b, c, d)  +  e +  tmp[3] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        // Step 5 uses the derived word tmp[19] in place of a message word, as step 0 used tmp[18].
        temp = Mem.rotateLeftBits(a, s1[5]) + choose(b, c, d)  +  e +  tmp[19] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[6]) + choose(b, c, d)  +  e +  tmp[4] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[7]) + choose(b, c, d)  +  e +  tmp[5] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[8]) + choose(b, c, d)  +  e +  tmp[6] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[9]) + choose(b, c, d)  +  e +  tmp[7] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;

        // Step 10 takes tmp[16], and step 15 below takes tmp[17]; the message words fill the other
        // 16 steps in order 0 to 15.
        temp = Mem.rotateLeftBits(a, s1[10]) + choose(b, c, d)  +  e +  tmp[16] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[11]) + choose(b, c, d)  +  e +  tmp[8] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[12]) + choose(b, c, d)  +  e +  tmp[9] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[13]) + choose(b, c, d)  +  e +  tmp[10] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[14]) + choose(b, c, d)  +  e +  tmp[11] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[15]) + choose(b, c, d)  +  e +  tmp[17] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[16]) + choose(b, c, d)  +  e +  tmp[12] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[17]) + choose(b, c, d)  +  e +  tmp[13] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[18]) + choose(b, c, d)  +  e +  tmp[14] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[19]) + choose(b, c, d)  +  e +  tmp[15] + K[0];
        e = d; d = c; c = Mem.rotateLeftBits(b, 10); b = a; a = temp;

        // Round-two message words are read with a stride of 3 modulo 16 (3, 6, 9, 12, 15, 2, ...),
        // and each derived word XORs a consecutive group of four in that order.
        tmp[16] = tmp[3] ^ tmp[6] ^ tmp[9] ^ tmp[12];
        tmp[17] = tmp[15] ^ tmp[2] ^ tmp[5] ^ tmp[8];
        tmp[18] = tmp[11] ^ tmp[14] ^ tmp[1] ^ tmp[4];	
        tmp[19] = tmp[7] ^ tmp[10] ^ tmp[13] ^ tmp[0];

        // Round two uses XOR mixing and constant K[1], and c takes b rotated by 17; the s1
        // rotation amounts repeat from round one.
        temp = Mem.rotateLeftBits(a, s1[0]) + parity(b, c, d)  +  e +  tmp[18] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[1]) + parity(b, c, d)  +  e +  tmp[3] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[2]) + parity(b, c, d)  +  e +  tmp[6] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[3]) + parity(b, c, d)  +  e +  tmp[9] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[4]) + parity(b, c, d)  +  e +  tmp[12] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[5]) + parity(b, c, d)  +  e +  tmp[19] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[6]) + parity(b, c, d)  +  e +  tmp[15] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[7]) + parity(b, c, d)  +  e +  tmp[2] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[8]) + parity(b, c, d)  +  e +  tmp[5] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[9]) + parity(b, c, d)  +  e +  tmp[8] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[10]) + parity(b, c, d)  +  e +  tmp[16] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[11]) + parity(b, c, d)  +  e +  tmp[11] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[12]) + parity(b, c, d)  +  e +  tmp[14] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[13]) + parity(b, c, d)  +  e +  tmp[1] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[14]) + parity(b, c, d)  +  e +  tmp[4] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[15]) + parity(b, c, d)  +  e +  tmp[17] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[16]) + parity(b, c, d)  +  e +  tmp[7] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[17]) + parity(b, c, d)  +  e +  tmp[10] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[18]) + parity(b, c, d)  +  e +  tmp[13] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[19]) + parity(b, c, d)  +  e +  tmp[0] + K[1];
        e = d; d = c; c = Mem.rotateLeftBits(b, 17); b = a; a = temp;

        // Round-three words follow a stride of 9 modulo 16 (12, 5, 14, 7, 0, ...), and the derived
        // words again XOR consecutive groups of four in that order.
        tmp[16] = tmp[12] ^ tmp[5] ^ tmp[14] ^ tmp[7];
        tmp[17] = tmp[0] ^ tmp[9] ^ tmp[2] ^tmp[11];
        tmp[18] = tmp[4] ^ tmp[13] ^ tmp[6] ^ tmp[15];	
        tmp[19] = tmp[8] ^ tmp[1] ^ tmp[10] ^ tmp[3];
        
        // Round three uses notMix and constant K[2], and rotates b by 25 into c.
        temp = Mem.rotateLeftBits(a, s1[0]) + notMix(b, c, d)  +  e +  tmp[18] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[1]) + notMix(b, c, d)  +  e +  tmp[12] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[2]) + notMix(b, c, d)  +  e +  tmp[5] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[3]) + notMix(b, c, d)  +  e +  tmp[14] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[4]) + notMix(b, c, d)  +  e +  tmp[7] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[5]) + notMix(b, c, d)  +  e +  tmp[19] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[6]) + notMix(b, c, d)  +  e +  tmp[0] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[7]) + notMix(b, c, d)  +  e +  tmp[9] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[8]) + notMix(b, c, d)  +  e +  tmp[2] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[9]) + notMix(b, c, d)  +  e +  tmp[11] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[10]) + notMix(b, c, d)  +  e +  tmp[16] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[11]) + notMix(b, c, d)  +  e +  tmp[4] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[12]) + notMix(b, c, d)  +  e +  tmp[13] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[13]) + notMix(b, c, d)  +  e +  tmp[6] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[14]) + notMix(b, c, d)  +  e +  tmp[15] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[15]) + notMix(b, c, d)  +  e +  tmp[17] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[16]) + notMix(b, c, d)  +  e +  tmp[8] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[17]) + notMix(b, c, d)  +  e +  tmp[1] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[18]) + notMix(b, c, d)  +  e +  tmp[10] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[19]) + notMix(b, c, d)  +  e +  tmp[3] + K[2];
        e = d; d = c; c = Mem.rotateLeftBits(b, 25); b = a; a = temp;
        

        // Round-four words follow a stride of 11 modulo 16 (7, 2, 13, 8, 3, ...), again with
        // derived words over consecutive groups of four.
        tmp[16] = tmp[7] ^ tmp[2] ^ tmp[13] ^ tmp[8];
        tmp[17] = tmp[3] ^ tmp[14] ^ tmp[9] ^ tmp[4];
        tmp[18] = tmp[15] ^ tmp[10] ^ tmp[5] ^ tmp[0];
        tmp[19] = tmp[11] ^ tmp[6] ^ tmp[1] ^ tmp[12];
        
        // Round four uses parityAlt and constant K[3], and rotates b by 30 into c.
        temp = Mem.rotateLeftBits(a, s1[0]) + parityAlt(b, c, d)  +  e +  tmp[18] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[1]) + parityAlt(b, c, d)  +  e +  tmp[7] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[2]) + parityAlt(b, c, d)  +  e +  tmp[2] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[3]) + parityAlt(b, c, d)  +  e +  tmp[13] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[4]) + parityAlt(b, c, d)  +  e +  tmp[8] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[5]) + parityAlt(b, c, d)  +  e +  tmp[19] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[6]) + parityAlt(b, c, d)  +  e +  tmp[3] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[7]) + parityAlt(b, c, d)  +  e +  tmp[14] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[8]) + parityAlt(b, c, d)  +  e +  tmp[9] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[9]) + parityAlt(b, c, d)  +  e +  tmp[4] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[10]) + parityAlt(b, c, d)  +  e +  tmp[16] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;

        temp = Mem.rotateLeftBits(a, s1[11]) + parityAlt(b, c, d)  +  e +  tmp[15] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[12]) + parityAlt(b, c, d)  +  e +  tmp[10] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[13]) + parityAlt(b, c, d)  +  e +  tmp[5] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[14]) + parityAlt(b, c, d)  +  e +  tmp[0] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[15]) + parityAlt(b, c, d)  +  e +  tmp[17] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[16]) + parityAlt(b, c, d)  +  e +  tmp[11] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[17]) + parityAlt(b, c, d)  +  e +  tmp[6] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[18]) + parityAlt(b, c, d)  +  e +  tmp[1] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;
        
        temp = Mem.rotateLeftBits(a, s1[19]) + parityAlt(b, c, d)  +  e +  tmp[12] + K[3];
        e = d; d = c; c = Mem.rotateLeftBits(b, 30); b = a; a = temp;


        // Feeds forward by adding the working registers into the chaining words modulo 2^32, so
        // each block's result depends on both the block and all earlier blocks.
        state[0] += a; state[1] += b; state[2] += c; state[3] += d; state[4] += e;
    }   
}
