/*
 * Pairs a required algorithm identifier with a required bit-string value, and getEncoded registers
 * whichever objects the fields hold when it is called.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class PKMACValue extends Sequence
{
	private AlgorithmIdentifier algId;
	private BitString           value;
	public PKMACValue(String name)
	{
		super(name);
		algId = new AlgorithmIdentifier("algId");
		value = new BitString("value");
		setUpElements();
	}
	protected void setUpElements()
	{
		super.addElement(algId);
		super.addElement(value);
	}
	public AlgorithmIdentifier getalgId()
	{
		return algId;
	}
	public void setalgId(AlgorithmIdentifier value)
	{
		algId = value;
	}
	public BitString getvalue()
	{
		return value;
	}
	public void setvalue(BitString value)
	{
		this.value = value;
	}
	/**
	 * Setters only reassign fields, so adding them again here after setUp is what brings a
	 * replaced algId or value into the output.
	 */
	public byte[] getEncoded()
	{
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}
}
