/*
 * Extends the enhanced RSA CRT private key with package-private methods that each return one
 * inherited key component or the ASN.1 encoding by delegating to the parent's getters. Instances
 * come either from encoded bytes or from an existing key object.
 */
package dorlato.jce.provider.cipher;

import dorlato.jce.provider.rsa.EnhancedRSAPrivateCrtKeyDorlato;

import java.math.BigInteger;

public class RSAPrivateKeyAdaptor extends EnhancedRSAPrivateCrtKeyDorlato {

	private static final long serialVersionUID = 6515032614493237578L;

	public RSAPrivateKeyAdaptor(byte[] data) {
		super(data);
	}

	public RSAPrivateKeyAdaptor(EnhancedRSAPrivateCrtKeyDorlato inView) {
		super(inView);
	}

	BigInteger 	getCoreD() {
		return getD();
	}
    
    BigInteger 	getCoreP() {
    	return getP();
    }

    BigInteger 	getCoreQ() {
    	return getQ();
    }

    BigInteger 	getCoreDP() {
    	return getDP();
    }

    BigInteger 	getCoreDQ() {
    	return getDQ();
    }

    /**
     * The modulus n, taken from getModulus rather than from a dedicated getter.
     */
    BigInteger 	getCoreN() {
    	return getModulus();
    }

    BigInteger 	getCoreE() {
    	return getPublicExponent();
    }

    byte[] 		coreGetEncoded() {
    	return getASN1Encoded();
    }
}
