/*
 * Holds integer codes and byte prefixes for CMP message handling, with no behaviour of its own.
 * The codes fall into groups that reuse small numbers, so a value means something only within its
 * group: failure reasons 0–9 with local result codes from 1000, PKIStatus values 0–6, message body
 * types, and certificate states 0–2.
 */
package dorlato.cmp;

/**
 * The failure codes 0–9 follow the PKIFailureInfo bit positions of the CMP standard, from badAlg
 * at 0 to badPOP at 9.
 */
public class CMP {
	/*
	 * error_status values
	 */
	public static final int	badAlg                   = 0;
	public static final int	badMessageCheck          = 1;
	public static final int	badRequest               = 2;
	public static final int	badTime                  = 3;
	public static final int	badCertId                = 4;
	public static final int	badDataFormat            = 5;
	public static final int	wrongAuthority           = 6;
	public static final int	incorrectData            = 7;
	public static final int	missingTimeStamp         = 8;
	public static final int	badPOP                   = 9;

	/**
	 * Result codes start at 1000 so they never collide with the 0–9 failure codes; UNKNOWN_STATUS
	 * is kept apart at 1100.
	 */
	public static final int	OK                       = 1000;
	public static final int	NOT_ISSUED_CERT          = 1001;
	public static final int	INVALID_CERT             = 1002;

	public static final int	NOT_HOLD_CERT            = 1003;
	public static final int	NOT_HOLD_REQUESTED_CERT  = 1004;
	public static final int	UNKNOWN_STATUS           = 1100;

	/* PKIStatus values */
	public static final int	granted                  = 0;
	/*
	*             you got exactly what you asked for
   	*/
	public static final int	grantedWithMods          = 1;
	/*
	*             you got something like what you asked for; the
	*             requester is responsible for ascertaining the differences
	*/

	public static final int	rejection                = 2;
	public static final int	waiting                  = 3;
	public static final int	revocationWarning        = 4;
	/*
	*             this message contains a warning that a revocation is
	*             imminent
	*/
	public static final int	revocationNotification   = 5;
	/*
	*             notification that a revocation has occurred
	*/
	public static final int	keyUpdateWarning         = 6;
	/*
	*             update already done for the oldCertId specified in
	*             CertReqMsg
	*/

	public static final int	IR                       = 0;
	/**
	 * Body types follow the PKIBody context tag numbers, for example KUR 7 and CONF 19; GENM_KUR
	 * at 211 lies outside that tag range.
	 */
	public static final int	IP                       = 1;
	public static final int	CR                       = 2;
	public static final int	CP                       = 3;
	public static final int	P10CR                    = 4;
	public static final int	KUR                      = 7;
	public static final int	KUP                      = 8;
	public static final int	RR                       = 11;
	public static final int	RP                       = 12;
	public static final int	GENM                     = 21;
	public static final int	GENM_KUR                 = 211;
	public static final int	GENP                     = 22;
	public static final int	CONF                     = 19;
	public static final int	ERROR                    = 23;

	/**
	 * Certificate issuance states, numbered from 0.
	 */
	public static final int	state_not_issued         = 0;
	public static final int	state_issued             = 1;
	public static final int	state_reissue_authorized = 2;

	/**
	 * A0 is the constructed context [0] tag byte; SEQ1 and SEQ2 are a SEQUENCE tag plus a
	 * long-form marker saying one or two length bytes follow, so SEQ2 followed by 0x01 0x00 heads
	 * a 256-byte value.
	 */
	public static final byte[]	A0 					= new byte[] {(byte) 0xA0};
	public static final byte[]	SEQ1 				= new byte[] {(byte) 0x30, (byte) 0x81};
	public static final byte[]	SEQ2 				= new byte[] {(byte) 0x30, (byte) 0x82};
	/**
	 * NULL through NULL_4 are zero-filled arrays of one to four bytes, since Java zero-initialises
	 * new arrays.
	 */
	public static final byte[]	NULL 				= new byte[1];
	public static final byte[]	NULL_2					= new byte[2];
	public static final byte[]	NULL_3					= new byte[3];
	public static final byte[]	NULL_4					= new byte[4];


}
