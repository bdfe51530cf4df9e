package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
 * This class represents the NameConstraints object.
 * 
 * <pre>
 * NameConstraints ::= SEQUENCE {
 * 		permittedSubtrees	[0]	GeneralSubtrees	OPTIONAL,
 * 		excludedSubtrees	[1]	GeneralSubtrees	OPTIONAL
 * }    
 * </pre>
 */
public class NameConstraints extends Sequence {

	/**
	 * a [0] permittedSubtrees element of type {@link GeneralSubtrees}
	 */
	private GeneralSubtrees permittedSubtrees;

	/**
	 * a [1] excludedSubtrees element of type {@link GeneralSubtrees}
	 */
	private GeneralSubtrees excludedSubtrees;

	/**
	 * default constructor for class NameConstraints
	 * 
	 * @param id
	 *            the object identifier
	 */
	public NameConstraints(String id) {
		super(id);
		permittedSubtrees = new GeneralSubtrees("permittedSubtrees");
		excludedSubtrees = new GeneralSubtrees("excludedSubtrees");
		setUpElements();
	}

	/**
	 * Permitted comes before excluded in SEQUENCE order. Tags [0] and [1] use the context-specific
	 * class 0x80, and both are optional.
	 */
	protected void setUpElements() {
		super.addElement(permittedSubtrees);
		permittedSubtrees.setOptional(true);
		permittedSubtrees.setTaggingMethod(1);
		permittedSubtrees.setTagClass((byte) 0x80);
		permittedSubtrees.setTagNumber(0);

		super.addElement(excludedSubtrees);
		excludedSubtrees.setOptional(true);
		excludedSubtrees.setTaggingMethod(1);
		excludedSubtrees.setTagClass((byte) 0x80);
		excludedSubtrees.setTagNumber(1);

	}

	public GeneralSubtrees getpermittedSubtrees() {
		return permittedSubtrees;
	}

	public void setpermittedSubtrees(GeneralSubtrees permittedSubtrees) {
		// getEncoded runs setUpElements again, so the new object is marked optional and tagged.
		this.permittedSubtrees = permittedSubtrees;
	}

	public GeneralSubtrees getexcludedSubtrees() {
		return excludedSubtrees;
	}

	public void setexcludedSubtrees(GeneralSubtrees excludedSubtrees) {
		this.excludedSubtrees = excludedSubtrees;
	}

	public byte[] getEncoded() {
		super.setUp();
		setUpElements();
		return super.getEncoded();
	}

}
