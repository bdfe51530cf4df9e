/*
 * RSA private key that keeps only the modulus and private exponent, read from a PKCS#8
 * PrivateKeyInfo whose privateKey octets are decoded as a PKCS#1 RSAPrivateKey. The other
 * components are decoded into locals and discarded. When the optional attributes are present, the
 * bit string of the first attribute with the matching OID is kept and returned by getRandom.
 * getEncoded returns the parsed input array itself, or null for a key built from n and d.
 */
package dorlato.jce.provider.rsa;

import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.pkcs.pkcs10.Attributes;
import dorlato.asn1.pkcs.pkcs8.PrivateKeyInfo;
import dorlato.asn1.x509.Attribute;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.util.Vector;

public final class PKCS8PrivateKeyDorlato implements RSAPrivateKey {

	private static final long serialVersionUID = 1001l;

	/**
	 * Null when attributes are absent or none has the matching type.
	 */
	private byte[] _r;
	private byte[] encodedValue;
	private BigInteger n;
	private BigInteger d;

	public PKCS8PrivateKeyDorlato( BigInteger n, BigInteger d ) {

		this.n = n;
		this.d = d;
	}
	
	public PKCS8PrivateKeyDorlato( InputStream input ) {
	
		byte[] encoded;

		try {
            encoded = input.readAllBytes();
		} catch ( IOException e ) {
			throw new RuntimeException( "pkcs1 private-key load failed : " + e.toString() );
		}

		parse( encoded );
	}
	
	public PKCS8PrivateKeyDorlato( byte[] encoded ) {

		parse( encoded );
	}

	private void parse( byte[] encoded ) {
		
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo( "prvkeyInfo" );
        privateKeyInfo.decode( encoded );

        byte[] prvkey = ( byte[] )privateKeyInfo.getprivateKey().getValue();

		dorlato.asn1.pkcs.pkcs1.RSAPrivateKey rsaPrvkey = new dorlato.asn1.pkcs.pkcs1.RSAPrivateKey( "rprvk" );
		rsaPrvkey.decode( prvkey );

		n = ( BigInteger )rsaPrvkey.getmodulus().getValue();
		BigInteger e = ( BigInteger )rsaPrvkey.getpublicExponent().getValue();
		d  = ( BigInteger )rsaPrvkey.getprivateExponent().getValue();
		BigInteger p = ( BigInteger )rsaPrvkey.getprime1().getValue();
		BigInteger q = ( BigInteger )rsaPrvkey.getprime2().getValue();
		BigInteger exp1 = ( BigInteger )rsaPrvkey.getexponent1().getValue();
		BigInteger exp2 = ( BigInteger )rsaPrvkey.getexponent2().getValue();
		BigInteger u = ( BigInteger )rsaPrvkey.getcoefficient().getValue();

		byte[] _attrs = ( byte[] )privateKeyInfo.getAny().getValue();
		
		if ( _attrs != null ) {

			// Works on a copy so the retag below does not write into the array getAny returned.
			byte[] _attrs_clone = new byte[_attrs.length];
			System.arraycopy( _attrs, 0, _attrs_clone, 0, _attrs.length );
			// Replaces the leading implicit-tag byte with 48 (0x30, the DER SEQUENCE tag) so
			// Attributes can decode the content.
			_attrs_clone[0] = ( byte )48;

			Attributes attrs = new Attributes( "attrs" );
			attrs.decode( _attrs_clone );
		    
			Vector attrObjs = ( Vector )attrs.getValue();

			for ( int i = 0; i < attrObjs.size(); i++ ) {

				Attribute attr = ( Attribute )attrObjs.elementAt( i );
				String attr_type = ( String )attr.gettype().getValue();
				// Only the first value of each attribute is examined.
				Object attr_value = ( ( Vector )attr.getvalues().getValue() ).elementAt( 0 );
				
				if ( attr_type.equals( "1.2.410.200004.10.1.1.3" ) ) { // random number attribute

					BitString bs = new BitString( "r" );
					bs.decode( ( byte[] )( ( Any )attr_value ).getValue() );
					
					_r = ( byte[] )bs.getValue();
					break;
				}
			}
		}

        this.encodedValue = encoded;
	}
	
	public byte[] getRandom() { 
		return _r;
	}
	
	public BigInteger getModulus() {

		return this.n;
	}
	
	public BigInteger getPrivateExponent() {

		return this.d;
	}
	
	public String getAlgorithm() {

		return "RSA";
	}
	
	public String getFormat() {

		return "PKCS8";
	}
	
	public byte[] getEncoded() {

		return this.encodedValue;
	}
}
