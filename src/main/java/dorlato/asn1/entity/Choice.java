package dorlato.asn1.entity;

import java.util.Vector;

/**
 * Handles encoding and decoding of the ASN.1 Choice data type
 */
public class Choice
	extends BaseASN1Object {
	/** 
	 * The number of the current choice
	*/
	int choice; 	
	/**
	 * The component selected by the last decode
	*/
	private ASN1Object currentChoice;	
	/** 
	 * A list of all the choice components to be decoded for this choice
	*/
	private Vector components;	
	/**
	 * Constructor
	 *
	 */
	public Choice() {
		super();
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(16);
		setTagNumber(16);
		setConstructed(true);
	}
	/**
	 * Creates a Choice object with the given name
	 * 
	 * @param  name - For this object
	 */
	public Choice(
		String name) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(16);
		setTagNumber(16);
		setConstructed(true);
	}
	/**
	 * Creates a Choice object with the given name and value
	 * 
	 * @param 	name - 		For this object
	 * @param 	value - 	Initial value for this object
	 */
	public Choice(
		String name,
		Object value) {
		super(name);
		setTagClass((byte)0);
		setTaggingMethod(0);
		setType(16);
		setTagNumber(16);
		setConstructed(true);
		if(value instanceof Vector) {
			components = (Vector)value;
		}
	}
	/**
	 * Sets the value of this object
	 * 
	 * @param  value - new value assumed (completely) 
	 */
	@Override
	public void setValue(
		Object value) {
		if(value instanceof BaseASN1Object) {
			decode(((BaseASN1Object)value).getEncoded());
		}
	}
	/**
	 * Returns the ASNType object chosen from the choice
	 * 
	 * @return Contained ASN object
	 */
	@Override
	public Object getValue() {
		return currentChoice;
	}
	/**
	 * Adds a new element to the choice
	 * 
	 * @param  obj - new element to add 
	 */
	public void addElement(
		ASN1Object obj) {
		if(components == null) {
			components = new Vector();
		}
		components.addElement(obj);
	}
	/**
	 * Returns an ASNType object corresponding to choice number "choice"
	 * 
	 * @param  choice - element number of the chosen object
	 * @return Chosen ASN object,
	 */
	public ASN1Object getChosenObject(
		int choice) {

		return (ASN1Object)components.elementAt(choice);
	}
	/**
	 * Sets the current choice
	 * 
	 * @param choice - the current choice
	 */
	public void setChoice(
		int choice) {
		this.choice = choice;
	}
	/**
	 * Returns the current choice
	 * 
	 * @return The current choice
	 */
	public int getChoice() {
		return this.choice;
	}
	/**
	 * Sets the current chosen object
	 * 
	 * @param comp - the chosen object
	 */
	public void setChosenObject(
		ASN1Object comp) {
		this.currentChoice = comp;
	}
	/**
	 * 
	 * Method to decode data for this object
	 * 
	 * @param data - encoded ByteArray containing data for the ASN object
	 */
	@Override
	public void decode(
		byte[] data) {
		int i;
		TagInfo tagInfo;
		ASN1Object comp;
		byte [] byteArray;
		byte b1;

		tagInfo = getTagInfo(data, 0);
		trace("Choice." + getName() + ".decode: tagInfo =\n" + tagInfo.toString() + "\n");
		for(i = 0; i < components.size(); i++) {
			comp = (ASN1Object)components.elementAt(i);
			trace("Choice." + getName() + ".decode: checking for match: " + comp.toString()); 
			if(comp.getType() != 0) {
				// A TYPED COMPONENT MUST MATCH THE ENCODED TAG CLASS AND NUMBER;
				// THE FIRST MATCH IS TAKEN
				b1 = comp.getTagClass();
				trace("Choice." + getName() + ".decode: Comparing tag classes; component (" +
						(int)(b1) +	") == encoded (" + (int)(tagInfo.tagClass) + ")?");
				if(b1 != tagInfo.tagClass) {
					trace("tag classes are not equal");
					continue;
				}
				else {
					int componentTagNumber = comp.getTagNumber(); 
					trace("Choice." + getName() + ".decode: Comparing tag numbers; component (" + 
							componentTagNumber + ") == encoded (" + tagInfo.tagNumber + ")?");
					if(componentTagNumber != tagInfo.tagNumber) {
						trace("tag numbers are not equal");
						continue;
					}
				}
			}
			trace("Choice." + getName() + ".decode: setting the value of " + 
					comp.getName() + "\n");
			currentChoice = comp;
			byteArray = new byte[tagInfo.contentLength+(tagInfo.contentIndex-tagInfo.tagIndex)];
			System.arraycopy(data, tagInfo.tagIndex, byteArray, 0, byteArray.length);
			comp.decode(byteArray);
			break;
		}
	}
	/**
	 * Method to get any content encodes. Subclasses should override
	 * this method
	 * 
	 * @return The byte array containing the content encoding
	 */
	@Override
	protected byte[] getContentEncoding() {
	    if(currentChoice instanceof Null && ((ASN1Object)currentChoice).getTagNumber() == 5)
	      return ((Null)currentChoice).getEncoded();
	    else
	        return ((BaseASN1Object)currentChoice).getContentEncoding();
	  }
	/**
	 * Returns a string representation of the object
	 * 
	 * @return s - string containing object info 
	 */
	@Override
	public String toString() {
		String s;
		
		s = super.toString();
		return new String(s);
	}
	/**
	 * Test cases for code
	 * 
	 *@param args -  command tag info 
	 */
	public static void main(
		String args[]) {
		Choice choiceObject;
		ASN1Integer oInteger;
		OctetString oString;
		
		oInteger = new ASN1Integer("integer");
		oString = new OctetString("octetString");
		oString.setTaggingMethod(1);
		oString.setTagNumber(0);
		choiceObject = new Choice("Test choice");
		choiceObject.addElement(oInteger);
		choiceObject.addElement(oString);
		oString.setValue(new byte[] { });
		choiceObject.setValue(oString);
	}
  }  /* end of class Choice */
