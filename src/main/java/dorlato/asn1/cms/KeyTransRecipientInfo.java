/*
 * Carries one recipient's encrypted content key together with the version, the recipient's
 * certificate identity and the algorithm used to encrypt the key. These form a four-element
 * sequence in which no element is marked optional.
 */
package dorlato.asn1.cms;

import dorlato.asn1.entity.ASN1Integer;
import dorlato.asn1.entity.OctetString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class KeyTransRecipientInfo extends Sequence {
	private ASN1Integer version = new ASN1Integer("version");
	/**
	 * rid is typed as IssuerAndSerialNumber rather than as the RecipientIdentifier choice, so it
	 * is encoded and decoded only in that form.
	 */
	private IssuerAndSerialNumber rid = new IssuerAndSerialNumber("rid");
	private AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier("keyEncryptionAlgorithm");
	private OctetString encryptedKey = new OctetString("encryptedKey");

	public KeyTransRecipientInfo(String aName) {
		super(aName);
		setUpElements();
	}
	protected void setUpElements() {
		super.addElement(version);
		super.addElement(rid);
		super.addElement(keyEncryptionAlgorithm);
		super.addElement(encryptedKey);
	}
	public ASN1Integer getversion() {
		return version;
	}
	public void setversion(ASN1Integer aValue) {
		version = aValue;
	}
	public IssuerAndSerialNumber getrid() {
		return rid;
	}
	public void setrid(IssuerAndSerialNumber aValue) {
		rid = aValue;
	}
	public AlgorithmIdentifier getkeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}
	public void setkeyEncryptionAlgorithm(AlgorithmIdentifier aValue) {
		keyEncryptionAlgorithm = aValue;
	}
	public OctetString getencryptedKey() {
		return encryptedKey;
	}
	public void setencryptedKey(OctetString aValue) {
		encryptedKey = aValue;
	}
	/**
	 * Registers all four current fields again after super.setUp(), so replacements made with the
	 * setters are encoded.
	 */
	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
