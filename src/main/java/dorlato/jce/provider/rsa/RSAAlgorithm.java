/*
 * Static RSA primitives: rsaep raises X to e mod n, and rsadp applies the private exponent either
 * directly or through the CRT with prime exponents. When e is supplied, the input is blinded by
 * r^e and the result unblinded by r^-1 mod n. The value r comes from a shared PRNG that newR
 * creates lazily.
 */
package dorlato.jce.provider.rsa;

import dorlato.xcrypto.PRNG;

import java.math.BigInteger;

public final class RSAAlgorithm {
	
    private static final BigInteger ONE = BigInteger.valueOf( 1 );
    private static boolean RSA_BLINDING = true;
    private static PRNG prng = null;
	
    private RSAAlgorithm() {
    	
		super();
	}

	/**
	 * A null p selects the plain path; otherwise q must be non-null, and dP and dQ are recomputed
	 * from d on each call.
	 */
	public static BigInteger rsadp( 
			BigInteger X, BigInteger n, BigInteger e, BigInteger d, 
			BigInteger p, BigInteger q, BigInteger u ) {

		BigInteger integer;

		if ( p == null )
	        integer = rsadp( X, n, e, d );
	    else {

	        BigInteger primeExponentP = d.mod( p.subtract( ONE ) );
	        BigInteger primeExponentQ = d.mod( q.subtract( ONE ) );
	        	        	        
	        integer = rsadp( X, n, e, d, p, q, primeExponentP, primeExponentQ, u );
		}
	
		return integer;
	}

	public static BigInteger rsadp( 
			BigInteger X, BigInteger modulus, BigInteger e, BigInteger d,
			BigInteger primeP, BigInteger primeQ, 
			BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient ) {

		if ( !crtCoefficient.equals( primeQ.modInverse( primeP ) ) ) { // coefficient must be q^-1 mod p, otherwise swap the primes
	        BigInteger t = primeQ;
	        primeQ = primeP;
	        primeP = t;
	        t = primeExponentQ;
	        primeExponentQ = primeExponentP;
	        primeExponentP = t;
	    }
		
        BigInteger r = null;
        boolean rsaBlinding = RSA_BLINDING;
        
        if ( rsaBlinding )
        	rsaBlinding = e != null;

        if ( rsaBlinding ) {
        	
            // X·r^e decrypts to X^d·r, so multiplying by r^-1 mod n restores X^d; modInverse
            // throws ArithmeticException if r shares a factor with n.
            r = newR( modulus );
            X = r.modPow( e, modulus ).multiply( X ).mod( modulus );
        }

        // Garner recombination, for p = 5, q = 3, d = 3, X = 2: dP = 3 and dQ = 1 give 3 and 2,
        // qInv = 2, l = (3 - 2)·2 mod 5 = 2, and the result is 3·2 + 2 = 8 = 2^3 mod 15.
        BigInteger p = X.mod( primeP ).modPow( primeExponentP, primeP );
        BigInteger q = X.mod( primeQ ).modPow( primeExponentQ, primeQ );

        BigInteger k = p.subtract( q ).mod( primeP );
        BigInteger l = k.multiply( crtCoefficient ).mod( primeP );
        
        BigInteger result = primeQ.multiply( l ).add( q );

        if ( rsaBlinding )
        	result = result.multiply( r.modInverse( modulus ) ).mod( modulus );

        return result;
	}
	
	public static BigInteger rsadp( BigInteger X, BigInteger n, BigInteger e, BigInteger d ) {

		BigInteger r = null;
        boolean rsaBlinding = RSA_BLINDING;
        
        if ( rsaBlinding )
        	rsaBlinding = e != null;

        if ( rsaBlinding ) {
        	
            r = newR( n );
            X = r.modPow( e, n ).multiply( X ).mod( n );
        }

        BigInteger result = X.modPow( d, n );
		        
        if ( rsaBlinding )
        	result = result.multiply( r.modInverse( n ) ).mod( n );
        
		return result;
	}

	public static BigInteger rsaep( BigInteger X, BigInteger n, BigInteger e ) {
		return X.modPow( e, n );
	}

	/**
	 * Random blinding value whose byte length lies between half and all of the modulus length.
	 */
	private static final BigInteger newR( BigInteger N ) {

		// a single random byte selects the length, so it cannot exceed 0xff
		int upper = Math.min( ( N.bitLength() + 7 ) / 8, 0xff );
		// For a 2048-bit modulus, upper is capped at 255 and lower is 127; length bytes outside
		// that range are drawn again.
		int lower = upper / 2;
				
		int b;
		byte[] bl = new byte[1];

		if ( prng == null )
			prng = PRNG.getPRNGInstance( "DSA-RNG-SHA1" );
		
		while ( true ) {

			prng.nextBytes( bl );
		
			b = bl[0] & 0xff;

			if ( b >= lower && b <= upper )					
				break;	
		}
		
		byte[] buffer = new byte[b];
		prng.nextBytes( buffer );
		
		return new BigInteger( 1, buffer );
	}
}
