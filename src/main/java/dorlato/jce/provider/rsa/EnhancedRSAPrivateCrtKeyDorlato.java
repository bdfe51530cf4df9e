/*
 * Holds the eight RSA CRT key integers, built from values, from a PKCS#1 RSAPrivateKey encoding,
 * or copied from another instance. The public RSAPrivateCrtKey getters for the private parts and
 * getEncoded throw UnsupportedOperationException, so through the public interface only the modulus
 * and public exponent leave the object. Same-package and subclass code read the rest through the
 * protected getters and getASN1Encoded. The encoding is cached in encodedValue, either kept from
 * parse or built on first request, and finalize drops the integers and zeroizes the cache.
 */
package dorlato.jce.provider.rsa;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.pkcs.pkcs1.RSAPrivateKey;
import dorlato.util.ZeroizationForensic;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

public class EnhancedRSAPrivateCrtKeyDorlato implements RSAPrivateCrtKey {

	private static final long serialVersionUID = 1l;
	
	/**
	 * Cached DER encoding: the array passed to parse, or null until getASN1Encoded builds it.
	 */
	protected byte[] encodedValue;
	
	protected BigInteger modulus;
	protected BigInteger publicExponent;
	protected BigInteger privateExponent;
	protected BigInteger primeP;
	protected BigInteger primeQ;
	protected BigInteger primeExponentP;
	protected BigInteger primeExponentQ;
	protected BigInteger crtCoefficient;
	
	/**
	 * Stores the components as given, without checking or encoding them.
	 */
	public EnhancedRSAPrivateCrtKeyDorlato(
			BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, 
			BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient ) {
		
		this.modulus = modulus; // n bit
		this.publicExponent = publicExponent;
		this.privateExponent = privateExponent; // n bit
		this.primeP = primeP; // n/2 bit
		this.primeQ = primeQ; // n/2 bit
		this.primeExponentP = primeExponentP; // n/2 bit
		this.primeExponentQ = primeExponentQ; // n/2 bit
		this.crtCoefficient = crtCoefficient;
	}
	
	/**
	 * Reads the stream to its end, then parses the bytes as a PKCS#1
	 * RSAPrivateKey; an IOException is rethrown as a RuntimeException.
	 */
	public EnhancedRSAPrivateCrtKeyDorlato( InputStream input ) {

		byte[] encoded;
		
		try {
            encoded = input.readAllBytes();
		} catch ( IOException e ) {
			throw new RuntimeException( "pkcs1 private-key load failed : " + e.toString() );
		}

		parse( encoded );
	}

	public EnhancedRSAPrivateCrtKeyDorlato( byte[] encoded ) {

		parse( encoded );
	}

	/**
	 * Reads through the protected getters, since the public ones throw; getD raises
	 * IllegalArgumentException if the source's private exponent is null. The cached encoding is
	 * not carried over.
	 */
	public EnhancedRSAPrivateCrtKeyDorlato( EnhancedRSAPrivateCrtKeyDorlato key ) {
		
		modulus = key.getModulus();
		publicExponent = key.getPublicExponent();
		privateExponent = key.getD();
		primeP = key.getP();
		primeQ = key.getQ();
		primeExponentP = key.getDP();
		primeExponentQ = key.getDQ();
		crtCoefficient = key.getCE();
	}
	
	/**
	 * The version field is not read. The caller's array is kept by reference, so finalize later
	 * zeroizes that same array.
	 */
	private void parse( byte[] encoded ) {
		
		RSAPrivateKey rsaPrvkey = new RSAPrivateKey( "rprvk" );
		rsaPrvkey.decode( encoded );

		modulus = ( BigInteger )rsaPrvkey.getmodulus().getValue();
		publicExponent = ( BigInteger )rsaPrvkey.getpublicExponent().getValue();
		privateExponent  = ( BigInteger )rsaPrvkey.getprivateExponent().getValue();
		primeP = ( BigInteger )rsaPrvkey.getprime1().getValue();
		primeQ = ( BigInteger )rsaPrvkey.getprime2().getValue();
		primeExponentP = ( BigInteger )rsaPrvkey.getexponent1().getValue();
		primeExponentQ = ( BigInteger )rsaPrvkey.getexponent2().getValue();
		crtCoefficient = ( BigInteger )rsaPrvkey.getcoefficient().getValue();

		this.encodedValue = encoded;
	}
	
	public BigInteger getPublicExponent() {

		return this.publicExponent;
	}

	/**
	 * Each public CRT getter refuses; package code uses getP, getQ, getDP, getDQ and getCE
	 * instead.
	 */
	public BigInteger getPrimeP() {

		throw new UnsupportedOperationException( "PrimeP exposure denied" );
	}

	protected BigInteger getP() {

		return this.primeP;
	}

	public BigInteger getPrimeQ() {

		throw new UnsupportedOperationException( "PrimeQ exposure denied" );
	}
	
	protected BigInteger getQ() {

		return this.primeQ;
	}

	public BigInteger getPrimeExponentP() {

		throw new UnsupportedOperationException( "PrimeExponentP exposure denied" );
	}
	
	protected BigInteger getDP() {

		return this.primeExponentP;
	}

	public BigInteger getPrimeExponentQ() {

		throw new UnsupportedOperationException( "PrimeExponentQ exposure denied" );
	}
	
	protected BigInteger getDQ() {

		return this.primeExponentQ;
	}
	
	public BigInteger getCrtCoefficient() {

		throw new UnsupportedOperationException( "CrtCoefficient exposure denied" );
	}

	protected BigInteger getCE() {

		return this.crtCoefficient;
	}

	public BigInteger getModulus() {

		return this.modulus;
	}

	public BigInteger getPrivateExponent() {

		throw new UnsupportedOperationException( "PrivateExponent exposure denied" );
	}
	
	protected BigInteger getD() {
		
		if ( this.privateExponent == null )
            throw new IllegalArgumentException( "private-exponent is null" );
		
		return this.privateExponent;
	}
	
	public String getAlgorithm() {

		return "RSA";
	}

	public String getFormat() {

		// Names the format produced by getASN1Encoded; getEncoded itself throws.
		return "PKCS1";
	}

	public byte[] getEncoded() {

		throw new UnsupportedOperationException( "Encoded exposure denied" );
	}
	
	/**
	 * Builds a version-0 RSAPrivateKey from the fields on the first call and caches it; later
	 * calls return the cache even if a subclass has changed the fields.
	 */
	protected byte[] getASN1Encoded() {

		if ( this.encodedValue != null )
			return this.encodedValue;
					
		RSAPrivateKey rsaPrvkey = new RSAPrivateKey( "rprvk" );
		rsaPrvkey.setversion( new ASN1Integer( "ver", BigInteger.ZERO ) );
		rsaPrvkey.setmodulus( new ASN1Integer( "n", modulus ) );
		rsaPrvkey.setpublicExponent( new ASN1Integer( "e", publicExponent ) );
		rsaPrvkey.setprivateExponent( new ASN1Integer( "d", privateExponent ) );
		rsaPrvkey.setprime1( new ASN1Integer( "p", primeP ) );
		rsaPrvkey.setprime2( new ASN1Integer( "q", primeQ ) );
		rsaPrvkey.setexponent1( new ASN1Integer( "dp", primeExponentP ) );
		rsaPrvkey.setexponent2( new ASN1Integer( "dq", primeExponentQ ) );
		rsaPrvkey.setcoefficient( new ASN1Integer( "crt", crtCoefficient ) );

		this.encodedValue = rsaPrvkey.getEncoded();

		return this.encodedValue;
	}



	/**
	 * Only references to the integers are dropped; the byte encoding, if present, is the one array
	 * overwritten.
	 */
	public void finalize() {
		
		modulus = null;
		publicExponent = null;
		privateExponent = null;
		primeP = null;
		primeQ = null;
		primeExponentP = null;
		primeExponentQ = null;
		crtCoefficient = null;

		if ( encodedValue != null )
			ZeroizationForensic.byteArrayZeroization( encodedValue );

		encodedValue = null;
	}
}
