package dorlato.jsse.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSAPrivate key implementation, support also RSAPrivateCrtKey
 */
public class RSAPrivateKeyImpl implements RSAPrivateKey, RSAPrivateCrtKey {

	private byte[] encoded=null;
	/* cached PKCS#1 encoded private key */
	private byte[] p1prvkey=null;
	private BigInteger n = null;
	private BigInteger e = null;
	private BigInteger d = null;
	private BigInteger p = null;
	private BigInteger q = null;
	private BigInteger dp = null;
	private BigInteger dq = null;
	private BigInteger ce = null;
	
	private PrivateKey prvkey;
	
	/**
	 * Wraps a private key whose encoding is PKCS#8
	 * @param prvkey the wrapped private key
	 */
	public RSAPrivateKeyImpl(PrivateKey prvkey){
		this.prvkey = prvkey;
	}
	
	/**
	 * PKCS#8 encoded private key
	 * @param encoded the encoded key bytes
	 */
	public RSAPrivateKeyImpl(byte[] encoded){
		decode(encoded);
	}
	
	private void decode(){
		decode(getEncoded());
	}

	/**
	 * Decode into private exponent
	 */
	private void decode(byte[] encoded){
		// Reads are positional: each der.read() consumes the next DER element, so dropping or
		// adding one shifts every later value.
		try {
			DERReader der = new DERReader(new ByteArrayInputStream(encoded));
			/* read PrivateKeyInfo */
			der.read();				/* skip TAG & VALUE */
			der.read();				/* skip version, should be 0 */
			der.read();				/* skip algorithm identifier */
			der.read();				/* skip algorithm OID */
			der.read();				/* skip algorithm parameter */
			// The privateKey OCTET STRING holds the PKCS#1 RSAPrivateKey; it is cached so
			// getEncodedP1 can return it without parsing again.
			p1prvkey = (byte[])der.read().getValue();	/* read privateKey */
			
			/* read RSAPrivateKey */
			DERReader keyDer = new DERReader(new ByteArrayInputStream(p1prvkey));
			keyDer.read();			/* skip TAG & VALUE */
			keyDer.read();			/* skip version, should be 0 */
			// Fields must be read in PKCS#1 order: modulus, public exponent, private exponent, p,
			// q, dp, dq, CRT coefficient.
			BigInteger n = (BigInteger)keyDer.read().getValue();
			BigInteger e = (BigInteger)keyDer.read().getValue();
			BigInteger d = (BigInteger)keyDer.read().getValue();			/* private key */
			BigInteger p = (BigInteger)keyDer.read().getValue();
			BigInteger q = (BigInteger)keyDer.read().getValue();
			BigInteger dp = (BigInteger)keyDer.read().getValue();
			BigInteger dq = (BigInteger)keyDer.read().getValue();
			BigInteger ce = (BigInteger)keyDer.read().getValue();
			// Fields are assigned only after all eight reads succeed, so a failed parse leaves
			// none of them set.
			this.n = n;
			this.e = e;
			this.d = d;
			this.p = p;
			this.q = q;
			this.dp = dp;
			this.dq = dq;
			this.ce = ce;
		} catch (IOException e){
			// The key interface getters declare no IOException, so parse failures surface as
			// unchecked exceptions.
			throw new IllegalArgumentException(e.toString());
		}
	}

	/*
	 * RSAPrivateKey.java
	 */
	@Override
	public BigInteger getModulus() {
		// Lazy decode: the first getter that finds its field null parses the whole key and fills
		// every field at once.
		if (n==null) decode();
		return n;
	}

	@Override
	public BigInteger getPrivateExponent() {
		if (d==null) decode();
		return d;
	}

	@Override
	public String getAlgorithm() {
		return prvkey != null ? prvkey.getAlgorithm() : "RSA";
	}

	@Override
	public byte[] getEncoded() {
		// Cached on first call; later calls return the same array.
		if (encoded==null){
			if (prvkey != null) encoded = prvkey.getEncoded();	//PKCS#8 encoded
			else encoded = getEncodedP1();		//PKCS#1 encoded
		}
		return encoded;
	}

	@Override
	public String getFormat() {
		return prvkey != null ? prvkey.getFormat() : "PKCS#1";
	}

	/*
	 * RSAPrivateCrtKey.java
	 */
	
	@Override
	public BigInteger getPublicExponent() {
		if (e==null) decode();
		return e;
	}

	@Override
	public BigInteger getPrimeP() {
		if (p==null) decode();
		return p;
	}

	@Override
	public BigInteger getPrimeQ() {
		if (q==null) decode();
		return q;
	}

	@Override
	public BigInteger getPrimeExponentP() {
		if (dp==null) decode();
		return dp;
	}

	@Override
	public BigInteger getPrimeExponentQ() {
		if (dq==null) decode();
		return dq;
	}

	@Override
	public BigInteger getCrtCoefficient() {
		if (ce==null) decode();
		return ce;
	}

	public byte[] getEncodedP1() {
		// Only a wrapped key needs decoding here; the byte[] constructor has already filled
		// p1prvkey.
		if (p1prvkey == null && prvkey != null) //If we have been initialized with a PrivateKey
			decode(prvkey.getEncoded()); //need to do the decode
		return p1prvkey;
	}

}
