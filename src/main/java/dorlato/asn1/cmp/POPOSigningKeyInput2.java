/*
 * A required AuthInfo followed by a required subject public key info. getEncoded registers the
 * current fields again, so values set through either setter are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.SubjectPublicKeyInfo;

public class POPOSigningKeyInput2 extends Sequence
{
	private AuthInfo authInfo;
	private SubjectPublicKeyInfo publicKey;
	
	public POPOSigningKeyInput2(String s)
	{
		super(s);
		authInfo = new AuthInfo("authInfo");
		publicKey = new SubjectPublicKeyInfo("publicKey");
		setUpElements();
	}
	/**
	 * Sets no optional flag or tag on either child; POPOSigningKey2 applies a tag to this whole
	 * sequence instead.
	 */
	protected void setUpElements()
	{
		super.addElement(authInfo);
		super.addElement(publicKey);
	}
	public AuthInfo getauthInfo()
	{
		return authInfo;
	}
	public void setauthInfo(AuthInfo authinfo)
	{
		authInfo = authinfo;
	}
	public SubjectPublicKeyInfo getpublicKey()
	{
		return publicKey;
	}
	public void setpublicKey(SubjectPublicKeyInfo subjectpublickeyinfo)
	{
		publicKey = subjectpublickeyinfo;
	}
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
