package dorlato.asn1.pkcs.pkcs1;

import dorlato.asn1.entity.SequenceOf;

/**
 * This is a class to represent the otherPrimeInfos sequence in the RSAPrivateKey structure
 */
public class OtherPrimeInfos extends SequenceOf {
	
	public OtherPrimeInfos() {
		this("opis");
	}
	
	/**
	 * Every element of this list is an OtherPrimeInfo.
	 */
	public OtherPrimeInfos(String name) {
		super(name, new OtherPrimeInfo("OtherPrimeInfo"));
	}
}
