package dorlato.asn1.cms;

/**
 * RecipientInfo ::= CHOICE {
    ktri KeyTransRecipientInfo,
    kari [1] KeyAgreeRecipientInfo,
    kekri [2] KEKRecipientInfo,
    pwri [3] PasswordRecipientinfo,
    ori [4] OtherRecipientInfo }
 *
 * Only the ktri alternative is handled here.
 */
public class RecipientInfo extends KeyTransRecipientInfo
{
	/**
	 * With no argument, the element is named "RcptInfo". Encoding matches KeyTransRecipientInfo.
	 */
	public RecipientInfo()
	{
		super("RcptInfo");
	}

	public RecipientInfo(String aName)
	{
		super(aName);
	}

}
