/*
 * Generates pseudo-random bytes from two 160-bit integer states, XKEY and XSEED, and derives each
 * 20-byte block from HAS-160 digests of their sums. The constructor calls setup, which sets XKEY
 * from 192 bytes made by engineGenerateSeed; that method iterates SHA256 over a fixed salt joined
 * with the snapshots from getSystemEntropy. engineSetSeed replaces only XSEED. engineNextBytes
 * draws blocks from the synchronized nextX, which advances XKEY on each call, and copies them into
 * the caller's array. Unless KAT mode is on, it passes each block and the block before it to
 * CryptoContext's conditionalRNGTest first.
 */
package dorlato.jce.provider.prng;

import dorlato.util.BytesUtil;
import dorlato.xcrypto.CryptoContext;
import dorlato.xcrypto.MessageDigest;
import dorlato.xcrypto.PRNGSpi;
import dorlato.xutil.ExceptionUtil;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

public class KCDSA_RNG_HAS160 extends PRNGSpi {

	private static final long serialVersionUID = 5287347363428959847L;

	/**
	 * static fields
	 */
	protected final static BigInteger TWO_POW_160 = BigInteger.valueOf( 2 ).pow( 160 );
	protected static int B_BITS_LEN = 160;
	protected static int B_BYTES_LEN = B_BITS_LEN / 8; // B = 160
	protected static Random rnd = new Random();
	
	/**
	 * public fields
	 */
	public static BigInteger Q = TWO_POW_160;
	
	public KCDSA_RNG_HAS160() {

		setup();
	}

	/**
	 * Hashes salt plus entropy 1024 times with SHA256, then emits 32-byte digests, rehashing after
	 * each one, so 192 bytes take six digests. Any failure is rethrown as IllegalArgumentException
	 * with the stack trace.
	 */
	protected byte[] engineGenerateSeed( int numBytes ) {
		
		byte[] seed = new byte[numBytes];
		byte[] salt = "wntlrghltkqlxldnjrtm".getBytes();
		MessageDigest md;
		try {
			md = MessageDigest.getInstance( "SHA256" );
			
			byte[] entropy = getSystemEntropy();
			
			byte[] digestValue = BytesUtil.add( salt, entropy );
			
			for ( int i = 0; i < 1024; i++ )
				digestValue = md.digest( digestValue );
			
			int idx = 0;
			while ( idx < numBytes ) {
				int len = Math.min( numBytes - idx, digestValue.length );
				System.arraycopy( digestValue, 0, seed, idx, len );
				idx += len;
				
				digestValue = md.digest( digestValue );
			}
			
			return seed;
		} catch ( Exception e ) {
			throw new IllegalArgumentException( "seed-generator is unavailable : \n" + ExceptionUtil.getStackTrace( e ) );
		}
	}

	/**
	 * Process-wide counter mixed into each entropy gathering, so successive calls differ in that
	 * input.
	 */
	private static long SEQ = 1;
	
	/**
	 * One SHA256 object keeps absorbing the time, the system properties, the host name, hash codes
	 * with SEQ, and total and free memory. After each source a clone is finalized, so a full run
	 * joins six 32-byte snapshots into 192 bytes. On an exception, snapshots already gathered are
	 * kept and two more follow, over the exception text and the low byte of its hash code.
	 */
	private byte[] getSystemEntropy() {
		
		byte[] buf = new byte[0];
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance( "SHA256" );
			
			long curTime = System.currentTimeMillis(); 

			md.update( long2Bytes( curTime ) );
			// Digesting a clone leaves md's accumulated state intact for the next source.
			buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
			
			Properties props = System.getProperties();
            Enumeration<?> e = props.propertyNames();
            
            while ( e.hasMoreElements() ) {
				String s = ( String )e.nextElement();
				String v = ( String )props.getProperty( s );
				md.update( s.getBytes() );
				md.update( v.getBytes() );
			}
                
            buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
            
            md.update( InetAddress.getLocalHost().toString().getBytes() );
            buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
            
            byte[] useq = ( this.hashCode() + "::" + new Object().hashCode() + "::" + ( SEQ++ ) ).getBytes();
            md.update( useq );
            buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
            
            Runtime runtime = Runtime.getRuntime();
			md.update( long2Bytes( runtime.totalMemory() ) );
			buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
			
			md.update( long2Bytes( runtime.freeMemory() ) );
			buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
			
			return buf;
		} catch ( Exception e ) {

            md.update( e.toString().getBytes() );
            try {
				buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
			} catch ( CloneNotSupportedException e1) {
			}
            
            md.update( (byte)e.hashCode() );
            try {
				buf = BytesUtil.add( buf, ((MessageDigest)md.clone()).digest() );
			} catch ( CloneNotSupportedException e1) {
			}
		}
		
		return buf;
	}
	
	/**
	 * Big-endian, so 0x0102 becomes six zero bytes followed by 01 02.
	 */
	private static byte[] long2Bytes( long l ) {

		byte[] bytes = new byte[] { (byte)( ( l >>> 56 ) & 0xffL ), (byte)( ( l >>> 48 ) & 0xffL ), (byte)( ( l >>> 40 ) & 0xffL ), (byte)( ( l >>> 32 ) & 0xffL ), (byte)( ( l >>> 24 ) & 0xffL ), (byte)( ( l >>> 16 ) & 0xffL ), (byte)( ( l >>> 8 ) & 0xffL ), (byte)( l & 0xffL ) };  
		return bytes;
	}

	/**
	 * When true, blocks are not compared and beforeBytes is only overwritten.
	 */
	protected boolean katMode = false;
	/**
	 * Previous block, kept across calls so the first block of the next request is compared too.
	 */
	protected byte[] beforeBytes = null;

	protected void engineNextBytes( byte[] bytes ) {
		
		int bytesLen = bytes.length;
		// Ceiling of length over 20, so a 45-byte request needs 3 blocks: two full ones and a
		// final 5 bytes.
		int lenB = ( bytesLen + B_BYTES_LEN - 1 ) / B_BYTES_LEN;
		
		try {
			
			byte[] w;
			
			// leaves through the last-block branch, even for an empty array
			for ( int j = 0; ; j++ ) {

				w = nextX(); // size == B_BYTES_LEN

				if ( katMode )
					beforeBytes = new byte[w.length];
				else {
					// In normal mode the very first block only becomes the reference and is
					// discarded; j-- makes the next block fill the same index.
					if ( beforeBytes == null ) {
						beforeBytes = new byte[w.length];
						System.arraycopy( w, 0, beforeBytes, 0, w.length );
						
						j--;
						continue;
					} else if ( !CryptoContext.getInstance().conditionalRNGTest( beforeBytes,  w ) )
						throw new Exception( "should not beforeBytes is same with nextBytes" );
				}
				System.arraycopy( w, 0, beforeBytes, 0, w.length );

				// last byte[] process
				if( j >= lenB - 1 ) {
					// Copies only what remains: for 45 bytes and j = 2 that is 45 - 40 = 5.
					System.arraycopy( w, 0, bytes, j * B_BYTES_LEN, bytesLen - ( j * B_BYTES_LEN ) );
					break;
				}

				System.arraycopy( w, 0, bytes, j * B_BYTES_LEN, w.length );
			}
		}
		catch ( Exception e ) {
			throw new IllegalArgumentException( "random generation failure.\n<caused> " + ExceptionUtil.getStackTrace( e ) );
		}
	}

	/**
	 * XSEED becomes the 20-byte HAS-160 output of the seed, and XKEY keeps its value.
	 */
	protected void engineSetSeed( byte[] seed ) {
		XSEED = new BigInteger( 1, PRNG( seed, B_BITS_LEN ) );
	}

	private BigInteger XSEED = BigInteger.ZERO;
	private BigInteger XKEY = null;

	/**
	 * The 192 seed bytes become XKEY as an unsigned integer; the first update in nextX reduces it
	 * mod 2^160.
	 */
	private void setup() {

		byte[] seedKey = engineGenerateSeed( 192 );
		coreSetSeedKey( seedKey );
	}

	/**
	 * Returns X = H((XKEY + XSEED) mod 2^160) mod Q, with each hashed operand fixed to 20 bytes.
	 * It then adds H((X + XSEED) mod 2^160) to XKEY mod 2^160, so the next call starts from a new
	 * state.
	 */
	private synchronized byte[] nextX() throws Exception {
		
		// Equal states trigger a fresh setup, repeated until they differ.
		while ( XSEED.compareTo( XKEY ) == 0 )
			setup();

		BigInteger XVAL = XKEY.add( XSEED ).mod( TWO_POW_160 );
		byte[] xval = XVAL.toByteArray();

		// toByteArray prepends a zero sign byte when the top bit is set, giving 21 bytes; dropping
		// the first byte restores 20.
		while ( xval.length > B_BYTES_LEN )
			xval = BytesUtil.subBytes( xval, 1 );

		while ( xval.length < B_BYTES_LEN ) // left-pad with zero bytes
			xval = BytesUtil.add( new byte[1], xval );

		byte[] prng1 = PRNG( xval, B_BITS_LEN );

		BigInteger X = new BigInteger( 1, prng1 ).mod( Q );

		BigInteger TMP = X.add( XSEED ).mod( TWO_POW_160 );
		byte[] tmp = TMP.toByteArray();

		while ( tmp.length > B_BYTES_LEN )
			tmp = BytesUtil.subBytes( tmp, 1 );

		while ( tmp.length < B_BYTES_LEN ) // left-pad with zero bytes
			tmp = BytesUtil.add( new byte[1], tmp );

		BigInteger TMP1 = new BigInteger( 1, PRNG( tmp, B_BITS_LEN ) );

		XKEY = XKEY.add( TMP1 ).mod( TWO_POW_160 );

		byte[] x = X.toByteArray();

		while ( x.length > B_BYTES_LEN )
			x = BytesUtil.subBytes( x, 1 );

		while ( x.length < B_BYTES_LEN ) // left-pad with zero bytes
			x = BytesUtil.add( new byte[1], x );

		return x;
	}

	/**
	 * Builds n bits from k = n/160 digests of the seed plus counter bytes 0..k-1, then r more
	 * bytes from the digest with counter k, and clears the m surplus high bits. With n = 160, as
	 * used here, k = 1, r = 0 and m = 0, so the 20 bytes are the digest of the seed followed by
	 * byte 0. n = 164 would give r = 1, m = 4 and mask 0x0F.
	 */
	private byte[] PRNG( byte[] seed, int n ) {

		int k = n / B_BITS_LEN;

		int r = ( ( n % B_BITS_LEN ) + 8 - 1 ) / 8; // number of bytes taken from the last digest

		int m = ( 8 - n % 8 ) % 8; // number of masked left bits

		byte[][] V = new byte[k + 1][];

		MessageDigest md = MessageDigest.getInstance( "HAS-160" ); // just 160bits digest

		for ( int i = 0; i < k; i++ ) {

			md.update( seed );
			md.update( (byte)(i) );
			V[i] = md.digest();
		}

		md.update( seed );
		md.update( (byte)(k) );
		V[k] = BytesUtil.subBytes( md.digest(), 20 - r ); // last truncated bytes

		int resultLen = k * 20 + r;

		byte[] result = new byte[resultLen];

		int idx = 0;

		// Copies from V[k] down to V[0], so the truncated last digest comes first and receives the
		// mask.
		for ( int i = k + 1; --i >= 0; ) {
			System.arraycopy( V[i], 0, result, idx, V[i].length );
			idx += V[i].length;
		}

		if ( m > 0 ) {
			int mask = 0xff >>> m;
			result[0] &= mask; // mask=0x7F(m:1), 0x3F(m:2), 0x1F(m:3), 0x0F(m:4), 0x07(m:5), 0x03(m:6), 0x01(m:7)
		}

		return result;
	}

	protected void coreSetSeedKey( byte[] seedKey ) {
		
		XKEY = new BigInteger( 1, seedKey );
	}

	protected void setKATTestMode( boolean b ) {
		katMode = b;
	}	
}
