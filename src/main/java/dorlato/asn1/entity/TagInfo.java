/*
 * Holds what getTagInfo reports for one encoded element: its tag fields, where its tag starts,
 * where its content starts and how long that content is. Every field starts at -1, and Set and
 * SetOf slice a whole element from tagIndex to contentIndex + contentLength.
 */
package dorlato.asn1.entity;

class TagInfo {

	/** fields */

	protected int tagIndex;

	protected int contentIndex;

	protected int contentLength;

	protected byte tagClass;

	protected int tagNumber;
	
	protected int tagMethod;
	
	protected int type;

	/** Constructor */
	protected TagInfo() {

		tagIndex = -1;

		contentIndex = -1;

		contentLength = -1;

		tagClass = -1;

		tagNumber = -1;
		
		tagMethod = -1;
		
		type = -1;
	}

	public String toString() {

		return new String("tag index = " + tagIndex + "\n" + "content index ="
				+ "\t" + contentIndex + "\n" + "content length = "
				+ contentLength + "\n" + "tag number = " + tagNumber + "\n"
				+ "object type = " + type);
	}

}
