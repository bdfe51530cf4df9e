package dorlato.jsse.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA public key implementation
 */
public class RSAPublicKeyImpl implements RSAPublicKey{
	
	private byte[] encoded=null;
	private BigInteger n = null;	/* modulus */
	private BigInteger e = null;	/* public exponent e */
	private PublicKey pubkey;
	
	/**
	 * Constructor, wraps a public key whose encoding is X.509
	 * @param pubkey the wrapped public key
	 */
	public RSAPublicKeyImpl(PublicKey pubkey){
		this.pubkey = pubkey;
	}
	
	/**
	 * Decode into modulus and public exponent
	 */	
	private void decode(){
		// Parses X.509 SubjectPublicKeyInfo; reads are positional, one DER element per read().
		try {
			byte[] encoded = getEncoded();
			DERReader der = new DERReader(new ByteArrayInputStream(encoded));
			
			/* read ASN.1 SubjectPublicKeyInfo */
			der.read();			/* skip TAG & VALUE */
			der.read();			/* skip algorithm identifier */
			der.read();			/* skip algorithm OID */
			der.read();			/* skip algorithm parameter */
			// subjectPublicKey is a BIT STRING whose bytes hold the PKCS#1 RSAPublicKey SEQUENCE.
			BitString bs = (BitString)der.read().getValue();	/* read publicKey */
			byte[] p1pubkey = bs.toByteArray();		
			
			/* read RSAPublicKey ASN.1 structure */
			DERReader keyDer = new DERReader(new ByteArrayInputStream(p1pubkey));
			keyDer.read();		/* skip TAG & VALUE */
			// RSAPublicKey order is modulus, then public exponent.
			BigInteger n = (BigInteger)keyDer.read().getValue();
			BigInteger e = (BigInteger)keyDer.read().getValue();
			this.n = n;
			this.e = e;
		} catch (IOException e){
			// Wrapped as unchecked because the getters declare no IOException.
			throw new IllegalArgumentException(e.toString());
		}
	}
	
	/*
	 * RSAPublicKey.java
	 */
	
	/* RSA modulus */	
	@Override
	public BigInteger getModulus() {
		if (n==null) decode();
		return n;
	}
	
	/* public exponent */
	@Override
	public BigInteger getPublicExponent() {
		if (e==null) decode();
		return e;
	}

	/*
	 * Key.java
	 */
	@Override
	public String getAlgorithm() {
		return pubkey.getAlgorithm();
	}

	@Override
	public byte[] getEncoded() {
		// Cached on first call, so decode reuses this array.
		if (encoded==null) encoded = pubkey.getEncoded();
		return encoded;
	}

	@Override
	public String getFormat() {
		return pubkey.getFormat();
	}
}
