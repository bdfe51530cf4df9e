/*
 * Holds shared constants for locating and managing certificates: a base certificate directory per
 * platform, per-issuer user subfolders and file names, trusted root thumbprints, UI image paths,
 * small integer codes for device, dialog and result choices, server endpoints and Korean user
 * messages. Everything is static, so the class is only read through its fields. Three endpoint
 * fields are not final and act as global settings that any code can reassign.
 */
package dorlato.crypto.util;

public class DefConst
{
	/**
	 * One base directory per platform; the Windows one uses forward slashes, which Java file APIs
	 * accept on that platform.
	 */
	public static final String linuxBaseCertDir = "/npki";

	public static final String macBaseCertDir = "/Library/Preferences/NPKI";

	public static final String windowBaseCertDir = "C:/Program Files/NPKI";

	public static final String[] osNames =
	{ "WINDOWS", "MAC", "LINUX", "UNIX" };

	public static final String[] caList =
	{ "KISA", "yessign", "CrossCert", "KICA", "NCASign", "SignKorea", "TradeSign" };

	/**
	 * Each folder starts with a slash and ends in /USER, so appending one to a base directory that
	 * has no trailing slash gives exactly one separator.
	 */
	public static final String ncaSignFolder = "/NCASign/USER";

	public static final String tradeSignFolder = "/TradeSign/USER";

	public static final String signKoreaFolder = "/SignKorea/USER";

	public static final String crossCertFolder = "/CrossCert/USER";

	public static final String yessignFolder = "/yessign/USER";

	public static final String kicaFolder = "/KICA/USER";

	public static final String certFileName = "signCert.der";

	public static final String certKeyFileName = "signPri.key";

	/**
	 * A relative path, resolved against the process working directory rather than the install
	 * location.
	 */
	public static final String rootThumbsFile = "./Datas/Default/root_thumbs.txt";

	/**
	 * Matches the count of ROOT_THUMS_ constants below; adding a thumbprint means raising this
	 * too.
	 */
	public static final int MAX_ROOT_THUMBS = 2;

	public static final String ROOT_THUMS_1 = "F5C27CF5FFF3029ACF1A1A4BEC7EE1964C77D784";

	public static final String ROOT_THUMS_2 = "027268293E5F5D17AAA4B3C3E6361E1F92575EAA";

	public static final String policyName = "CertificatePolicyId: [";

	public static final String rootDir = "/";

	public static final String mountDir = "/Volumes";

	public static final String bankImagePath = "./images/bankimage/bank_shb.gif";

	public static final String hardImagePath = "./images/bankimage/harddisk.gif";

	public static final String diskImagePath = "./images/bankimage/diskette.gif";

	public static final String diskOnImagePath = "./images/bankimage/diskette_on.gif";

	/**
	 * The device and dialog codes share the values 0 and 1, hard disk then movable, so one value
	 * can pass between them unchanged.
	 */
	public static final int DEVICE_HARD = 0;

	public static final int DEVICE_MOVABLE = 1;

	public static final int SELDEVICEDLG_HARD = 0;

	public static final int SELDEVICEDLG_MOVABLE = 1;

	public static final int SELECTCERT_LOGIN = 0;

	public static final int SELECTCERT_SELECT = 1;

	public static final int OK = 1;

	public static final int CANCEL = 0;

	public static final int MANAGECERT_USERCERT = 0;

	public static final int MANAGECERT_CACERT = 1;

	public static final int MANAGECERT_ROOTCACERT = 2;

	/**
	 * These three are not final, so reassigning one at runtime changes it for every later reader
	 * in the JVM.
	 */
	public static String real_CAServerIP = "203.0.113.10";

	public static int real_CAServerPort = 4512;

	public static String ldapServer = "ldap://ds.yessign.or.kr:389";

	public static final int MAX_KEY_LENGTH =	64;

	public static final int MAX_IV_LENGTH =	64;
	
	/**
	 * User-facing result and validation messages in Korean; the length and character rules they
	 * mention are not enforced in this class.
	 */
	public static final String successMsgDeleteCert = "인증서가 삭제되었습니다.";

	public static final String errorMsgCancelDeleteCert = "인증서 삭제가 취소되었습니다..";

	public static final String failMsgDeleteCert = "인증서 삭제가 실패하였습니다.";

	public static final String successMsgCopycert = "인증서 복사가 성공적으로 수행되었습니다.";

	public static final String errorMsgCancelCopyCert = "인증서 복사를 취소했습니다.";

	public static final String failMsgCopyCert = "인증서 복사가 실패했습니다.";

	public static final String errorMsgNoSelCert = "인증서를 선택하십시요.";

	public static final String errorMsgWrongPW = "인증서 비밀번호가 틀립니다.";

	public static final String errorMsgCancelInputPW = "인증서 암호 변경이 취소되었습니다.";

	public static final String errorMsgNoInputPW = "인증서 암호를 입력하세요.";

	public static final String errorMsgWrongPWInput = "인증서 암호는 1자 이상의 영문자나 특수기호가 포함되어야 합니다";

	public static final String errorMsgWrongPWLen = "인증서 암호는 8자 이상이어야 합니다.";

	public static final String errorMsgNotSameConfirmPW = "입력하신 새로운 암호값이 서로 다릅니다. 다시 입력하십시요";

	public static final String successMsgChangePW = "인증서 암호가 성공적으로 변경되었습니다.";

	public static final String failMsgChangePW = "인증서 암호 변경이 실패하였습니다";

	public static final String successMsgExportP12 = "PKCS#12 형식으로 저장하였습니다.";

	public static final String failMsgExportP12 = "PKCS#12 형식으로 저장하는데 실패했습니다.";

	public static final String successMsgImportP12 = "인증서를 저장했습니다..";

	public static final String failMsgImportP12 = "인증서를 저장하는데 실패했습니다.";

}
