package dorlato.asn1.x509;

import dorlato.asn1.entity.Sequence;

/**
 * Class representing the X.509 v3 UserNotice.
 */
public class UserNotice extends Sequence {
    private NoticeReference noticeRef = new NoticeReference("noticeRef");
    private DisplayText explicitText = new DisplayText("explicitText");

    /**
     * Creates an <I>UserNotice</I> object.
     *
     * @param name name of the object
     */
    public UserNotice(String name) {
        super(name);
        setUpElements();
    }

    /**
     * Sets up the "UserNotice" elements.
     */
    protected void setUpElements() {
        // Both elements are optional, so an empty sequence is a valid UserNotice. noticeRef must
        // stay before explicitText in encoding order.
        super.addElement(noticeRef);
        noticeRef.setOptional(true);
        super.addElement(explicitText);
        explicitText.setOptional(true);
    }

    /**
     * Returns the "noticeRef" field.
     *
     * @return the "noticeRef" field. Can be {@code null}.
     */
    public NoticeReference getnoticeRef() {
        return noticeRef;
    }

    /**
     * Sets the "noticeRef" field to the argument.
     *
     * @param value new value of the "noticeRef" field.
     */
    public void setnoticeRef(NoticeReference value) {
        noticeRef = value;
    }

    /**
     * Returns the "explicitText" field.
     *
     * @return the "explicitText" field. Can be {@code null}.
     */
    public DisplayText getexplicitText() {
        return explicitText;
    }

    /**
     * Sets the "explicitText" field to the argument.
     *
     * @param value new value of the "explicitText" field.
     */
    public void setexplicitText(DisplayText value) {
        explicitText = value;
    }

    /**
     * Returns the DER-encoded ASN.1 value of <I>this</I> object.
     */
    public byte[] getEncoded() {
        // Re-registers the current fields before encoding so objects set through the setters are
        // used. Nothing is cached, so every call encodes again.
        super.setUp();
        setUpElements();
        return super.getEncoded();
    }
}
