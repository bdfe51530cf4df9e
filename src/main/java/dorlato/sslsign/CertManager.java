/*
 * Manages one user's signing certificate and its password-encrypted private key, which are stored
 * as files in a directory. A single shared instance holds the selected directory info, the loaded
 * user certificate and the CA certificates. Password checks, VID checks and password changes all
 * decrypt signPri.key under the selected directory with PBETool, and any exception counts as
 * failure. loadKeyManager pushes the decrypted key, its random value and a one- or two-element
 * certificate chain into the shared BtwCertManager, and clear empties it again.
 * downloadAndSaveFile3 fetches a PKCS#12 file over HTTPS and writes its user certificate,
 * re-encrypted key and CA certificates into the folder layout the other methods read.
 */
package dorlato.sslsign;

import dorlato.asn1.cmp.HashContent;
import dorlato.asn1.cmp.IdentifyData;
import dorlato.asn1.cmp.VID;
import dorlato.asn1.entity.BitString;
import dorlato.asn1.entity.PrintableString;
import dorlato.asn1.stream.ASN1InputStream;
import dorlato.asn1.stream.ASN1Sequence;
import dorlato.asn1.stream.DERObject;
import dorlato.asn1.stream.DEROctetString;
import dorlato.asn1.stream.x509.BasicConstraints;
import dorlato.asn1.x509.AttributeTypeAndValue;
import dorlato.crypto.util.BTWCertificate;
import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.Util;
import dorlato.jce.provider.keystore.BTWPKCS12KeyStore;
import dorlato.jsse.provider.BtwCertManager;
import dorlato.jsse.provider.RSAPrivateKeyImpl;
import dorlato.tool.PBETool;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class CertManager {

	/**
	 * Created lazily by getInstance, and all callers share its state. setCertListInfo must run
	 * before the check, change and delete methods, which return false while nothing is selected.
	 */
	private static CertManager certManager;
	public static final String CM_INIT = "[SSLSIGN:CM:INIT]";
	public static final String CM_TBSDATA = "[SSLSIGN:CM:MSG]";
	
	private CertListLoader.CertListInfo certListInfo; //여러 개의 인증서 디렉토리 중, 로그인된 것에 대한 정보
	private CertListLoader.CertListInfo loginCertListInfo;   //로그인에 사용된 인증서에 대한 정보

	private X509Certificate userCert;
	/**
	 * Replaced by downloadAndSaveFile3 with only those chain certificates whose basicConstraints
	 * carry the CA flag.
	 */
	private List<X509Certificate> CaCerts=new ArrayList<X509Certificate>();

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static CertManager getInstance() {

		if ( certManager == null ) {
			certManager = new CertManager();
		}
		return certManager;
	}

	public void setCertListInfo(CertListLoader.CertListInfo certInfo) {
		this.certListInfo = certInfo;
	}
	public void setLoginCertListInfo(CertListLoader.CertListInfo certInfo) {
		this.loginCertListInfo = certInfo;
	}
	public CertListLoader.CertListInfo getLoginCertListInfo() {
		return this.loginCertListInfo;
	}


	public CertListLoader.CertListInfo getCertListInfo() {
		return this.certListInfo;
	}
	public X509Certificate getUserCert() {
		return this.userCert;
	}

	/**
	 * Recursively removes the whole selected certificate directory; returns false when nothing is
	 * selected or when the final delete of the directory fails.
	 */
	public boolean deleteCertificate() {
		if (  certListInfo == null ) {
			return false;
		}
		return removeDir(certListInfo.szBasePath);
	}

	/**
	 * Verifies a password by decrypting signPri.key in the selected directory; the decrypted key
	 * is discarded.
	 */
	public boolean checkPassword(String password) {
		boolean res = false;
		if (  certListInfo == null ) {
			return false;
		}
		try {
			String privKeyFileName = certListInfo.szBasePath + "/signPri.key";

			// decryption fails on a wrong password
			PBETool pbe = new PBETool(password);
			pbe.decryptRSAPrivateKey(Util.loadFile(privKeyFileName));

			// Reached only if decryption did not throw; any exception, including a missing key
			// file, leaves res false.
			res = true;

		}  catch (Exception e) {

		}

		return res;
	}

	/**
	 * Checks idnValue against the selected certificate: element 1 of the decrypted key data is
	 * used as the random value and compared through verifyVID with the VID held in the certificate
	 * info.
	 */
	public boolean checkVID(String idnValue, String password) {
		boolean res = false;
		if (  certListInfo == null ) {
			return false;
		}
		try{
			String privKeyFileName = certListInfo.szBasePath + "/signPri.key";

			PBETool pbe = new PBETool(password);
			Object decPriKey[] = pbe.decryptRSAPrivateKey(Util.loadFile(privKeyFileName));

			// Check
			res = ( verifyVID(idnValue, (byte[]) decPriKey[1], certListInfo.certInfo.getVid()) == true);
		}  catch (Exception e) {

		}

		return res;
	}

	/**
	 * Rebuilds the virtual ID by DER-encoding a HashContent of idn and the random bits, hashing it
	 * twice with SHA-1 and comparing the bytes with the stored virtual ID. An unavailable digest
	 * algorithm yields false.
	 */
	private boolean verifyVID(String idnValue, byte[] randomNum, byte[] idData) {
		boolean result = false;

		// Make Message Digest
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA");
		} catch (NoSuchAlgorithmException e) {
			return result;
		}

		// Make idn
		PrintableString idn = new PrintableString("idn", idnValue);

		// Make HashContent and Compare with VID
		HashContent hc = new HashContent("HashContent");
		hc.setidn(idn);
		hc.setrandomNum(new BitString("bs",randomNum));
		byte [] computedBytes = hc.getEncoded();
		computedBytes = md.digest(computedBytes);  // first hash
		computedBytes = md.digest(computedBytes);  // second hash
		result = BytesUtil.equals(computedBytes, getVirtualIDImpl(idData));

		return result;
	}

	/**
	 * Decodes IdentifyData, takes the first userInfo attribute, decodes its value as a VID and
	 * returns its virtualID bytes; returns null when userInfo is empty.
	 */
	private byte[] getVirtualIDImpl(byte[] idDataBytes) {
		IdentifyData idData = new IdentifyData("id");
		idData.decode(idDataBytes);

		Vector id_vec = (Vector) idData.getuserInfo().getValue();
		byte[] value = null;
		VID vid = new VID("vid");
		Enumeration e = id_vec.elements();
		for ( ; e.hasMoreElements() ; ) {
			AttributeTypeAndValue atav = (AttributeTypeAndValue)
					e.nextElement();
			vid.decode((byte[]) atav.getattributeValue().getValue());

			value = (byte[]) vid.getvirtualID().getValue();
			break; // only the first entry is used
		}
		return value;
	}

	/**
	 * Decrypts the key file with currentPwd and overwrites it with element 2 of the result,
	 * encrypted under newPwd. If decryption throws, saveFile is never reached, so the file stays
	 * as it was and the method returns false.
	 */
	public boolean changePassword(String currentPwd, String newPwd) {
		boolean res = false;
		if (  certListInfo == null ) {
			return false;
		}

		try {
			String privKeyFileName = certListInfo.szBasePath + "/signPri.key";

			PBETool pbe = new PBETool(currentPwd);
			Object decPriKey[] = pbe.decryptRSAPrivateKey(Util.loadFile(privKeyFileName));

			PBETool newPbe = new PBETool(newPwd);
			byte[] encKey = newPbe.encrypt((byte[])decPriKey[2]);
			res = Util.saveFile(privKeyFileName, encKey, false);

		}  catch (Exception e) {

		}

		return res;
	}


	/**
	 * Deletes subdirectories depth first so that each directory is empty when its own delete runs.
	 * A plain file path is deleted directly, and the return value reflects only the top-level
	 * delete.
	 */
	static boolean removeDir(String dirName) {
		File file = new File(dirName);

		// Check whether the file is directory or not
		if (file.isDirectory() == true) {
			// get list of files in the directory
			File[] files = file.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())
					removeDir(files[i].getAbsolutePath());
				files[i].delete();
			}

		}
		return file.delete();

	}

	/**
	 * Loads signCert.der and signPri.key from path, then installs the key, its random value and
	 * the certificate chain into the shared BtwCertManager. Any exception inside the try returns
	 * false, but by then userCert has already been replaced.
	 */
	public boolean loadKeyManager(String path,String  pwd) {

		// user
		this.userCert=Util.loadCert(path+"/"+"signCert.der");
		// Slot 1 is filled only when a CA certificate is found; otherwise a separate one-element
		// array is used, so no chain with a null entry is set.
		X509Certificate x509CertChain[]=new X509Certificate[2];
		x509CertChain[0]=this.userCert;

		// add certificates/keys
		BtwCertManager certMgr = BtwCertManager.getInstance();

		PBETool pbe = new PBETool(pwd);
		boolean result = false;
		try {

			// load private key
			Object decPriKey[] = pbe.decryptRSAPrivateKey(Util.loadFile(path+"/signPri.key"));

			// set private key
			RSAPrivateKey userKey=new RSAPrivateKeyImpl((byte[])decPriKey[2]);
			certMgr.setPrivateKey(userKey);

			byte[] priKeyRandom = (byte[])decPriKey[1];
			// Element 1 of the decrypted key data is stored separately as R, which SignManager
			// later reads back through getR.
			certMgr.setR(priKeyRandom);

			// find ca certificate
			BTWCertificate btwUserCert=new BTWCertificate(this.userCert);
			String caName=Util.getCAName(this.userCert.getIssuerDN().toString());

			String authorityKeyID =HexUtil.toString(btwUserCert.getAuthorityKeyID());
			X509Certificate caCert;
			String caCertPath;
			// The CA file is the first file directly in /sdcard/npki/<CA name> whose path contains
			// the hex form of the user certificate's authority key ID.
			caCertPath=getCaCertPath("/sdcard/npki/"+caName,authorityKeyID);

			if(caCertPath==null || caCertPath.compareTo("")==0){
				X509Certificate[] certsOne=new X509Certificate[1];
				certsOne[0]=this.userCert;
				certMgr.setCertificateChain(certsOne);
			}else{
				// load ca certificate
				caCert=Util.loadCert(caCertPath);

				// find parent certificate of ca certificate
				BTWCertificate btwCaCert=new BTWCertificate(caCert);
				authorityKeyID=HexUtil.toString(btwCaCert.getAuthorityKeyID());

				caCertPath=getCaCertPath("/sdcard/npki/kisa",authorityKeyID);

				x509CertChain[1]=caCert;
				certMgr.setCertificateChain(x509CertChain);
			}


			result = true;
		}  catch (Exception e) {

		}

		return result;
	}

	/**
	 * Drops the key and chain from BtwCertManager and forgets the user certificate and both
	 * directory selections; CaCerts is kept.
	 */
	public void clear(){
		BtwCertManager certMgr = BtwCertManager.getInstance();
		certMgr.setPrivateKey(null);
		certMgr.setCertificateChain(null);
		this.userCert=null;
		this.certListInfo = null;
		this.loginCertListInfo=null;
	}


	/**
	 * Scans only the direct entries of basePath, skips subdirectories and returns the first file
	 * whose absolute path, not just its name, contains authorityKeyID. Returns null if the
	 * directory is missing or nothing matches; the order of listFiles is not specified.
	 */
	private String getCaCertPath(String basePath,String authorityKeyID){
		String caCertPath=null;

		File file = new File(basePath);
		// Check whether the file is directory or not
		if (file.isDirectory() == true) {
			File[] list = file.listFiles();

			for (int i = 0; i < list.length; i++) {
				if(list[i].isDirectory())
					continue;
				if(list[i].getAbsolutePath().indexOf(authorityKeyID)!=-1){
					caCertPath=list[i].getAbsolutePath();
					break;
				}

			}
		}
		return caCertPath;
	}


	/**
	 * Returns the CA flag from the basicConstraints extension; a missing extension or any parse
	 * error gives false.
	 */
	public static boolean isCa(X509Certificate crt){

		boolean result =false;
		try {

			// basicConstraints extension
			byte []basicConstraints=crt.getExtensionValue("2.5.29.19");

			ASN1InputStream as=new ASN1InputStream( basicConstraints );
			DERObject obj= as.readObject();

			// getExtensionValue returns a DER OCTET STRING that wraps the extension value, so the
			// code unwraps it first and then parses the inner bytes as the BasicConstraints
			// SEQUENCE.
			basicConstraints = ((DEROctetString)obj).getOctets();

			ASN1InputStream as2=new ASN1InputStream( basicConstraints );
			DERObject obj2= as2.readObject();

			result =new BasicConstraints((ASN1Sequence)obj2).isCA();

		} catch(Exception e){
			result =false;
		}

		return result;
		}



	/**
	 * Runs downloadAndSaveFile3 and maps the outcome to text: "TRUE" on success, one message for
	 * IOException and another for IllegalArgumentException.
	 */
	public String downloadAndSaveFile2(String fileUrl, String passwd){


		String res = "TRUE";
		
		try {
			downloadAndSaveFile3(fileUrl,passwd);
			
		
		} catch (IOException e) {
			res = "downdload fail";
		} catch (IllegalArgumentException e) {
			res = "wrong password";
		} 
	
		
		return res;
		
	}

	/**
	 * Boolean form of downloadAndSaveFile2: true only when that method returns exactly "TRUE".
	 */
	public boolean downloadAndSaveFile(String fileUrl, String passwd){
		
		String res = downloadAndSaveFile2(fileUrl,passwd);
		
		return res.equals("TRUE");
	}
	
	
	/**
	 * Downloads a PKCS#12 file, opens it with passwd and stores the user certificate, the private
	 * key re-encrypted with the same passwd and the chain's CA certificates under /sdcard plus
	 * Util.getBaseFolder(). Download problems surface as IOException, keystore problems as
	 * IllegalArgumentException and storage problems as IOException again. userCert and CaCerts are
	 * updated along the way even if a later step fails.
	 */
	public void downloadAndSaveFile3(String fileUrl, String passwd) throws IOException, IllegalArgumentException{
		
		URL downloadUrl = null;
		try {
			downloadUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.getMessage();
		}

		byte[] readBytes;

		try {
			HttpsURLConnection conn = (HttpsURLConnection)downloadUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.connect();

			// A positive Content-Length is required because the buffer is sized from it; a
			// response without one fails as a download error.
			int len = conn.getContentLength();


			if(len<=0)
				throw new IOException("download fail");

			BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());


			readBytes = new byte[len];
			int restLen = len;
			int readLen = 0;

			// read may return fewer bytes than requested, so the loop repeats until len bytes have
			// arrived. If the stream ends early, the rest of the buffer stays zero.
			while(readLen < len){
				int readNowLen = inputStream.read(readBytes, readLen, restLen);

				if(readNowLen==-1) break;

				readLen = readLen + readNowLen;
				restLen = restLen - readNowLen;
			}


			inputStream.close();
			conn.disconnect();

		} catch (Exception e) {

			// Every failure in this block, including the IOException thrown above, is rethrown as
			// the same generic download error.
			throw new IOException("download fail");
		}
		//convertkey
		List privKeyInfo;
		Certificate crts[];


		try {

			ByteArrayInputStream bais = new ByteArrayInputStream(readBytes);

			BTWPKCS12KeyStore keystore = new BTWPKCS12KeyStore(null);
			keystore.engineLoad(bais, passwd.toCharArray());
			Enumeration<String> aliases = keystore.engineAliases();

			// An exception from engineLoad and an empty alias list are both reported as a wrong
			// password.
			if(!aliases.hasMoreElements())
				throw new IllegalArgumentException("wrong password");

			String alias = (String)aliases.nextElement();

			// Here engineGetKey returns a List: element 0 holds the private key bytes and element
			// 1 an optional random value, as used further down.
			privKeyInfo = (List) keystore.engineGetKey(alias, null);
			this.userCert = (X509Certificate) keystore.engineGetCertificate(alias);
			crts = keystore.engineGetCertificateChain(alias);

		} catch (Exception e){
			throw new IllegalArgumentException ("wrong password");

		}

		//set certificate list
		try {
			// Sized from the whole chain but filled only with certificates that isCa accepts, so
			// certificates without the CA flag are left out.
			List<X509Certificate> caCerts=new ArrayList<X509Certificate>(crts.length);

			this.CaCerts=caCerts;


			for(Certificate c : crts){
				X509Certificate crt=(X509Certificate)c;
				if(CertManager.isCa(crt)) caCerts.add(crt);

			}

			//save certificate list
			byte []certBytes=this.userCert.getEncoded();
			dorlato.sslsign.X509CertInfo btwCert=new  dorlato.sslsign.X509CertInfo(certBytes);

			String folderName=Util.trimSpace(btwCert.getSubjectDN().toString());
			String caName=Util.getCAName(btwCert.getIssuerDN());

			// Target folder is <base>/<CA name>/USER/<subject DN with spaces trimmed>, holding the
			// same signCert.der and signPri.key names that the other methods read.
			String certFileFolder = Util.getBaseFolder() + "/" + caName + "/" + "USER" + "/" + folderName;

			String certDirectory = "/sdcard" + certFileFolder + "/";
			File certDir = new File(certDirectory);
			File baseDir = new File("/sdcard" + Util.getBaseFolder());
			File userDir = new File(baseDir, caName + "/" + "USER");
			// The canonical-path checks keep a CA name or subject DN that contains path elements
			// such as ".." from placing files outside <base>/<CA name>/USER; the folder must lie
			// strictly below that directory.
			if( !isInside(baseDir, userDir) || !isInside(userDir, certDir) )
				throw new IOException ("fail to save cert");
			if( !certDir.exists() )
				certDir.mkdirs();

			String certFileName = "/sdcard" + certFileFolder + "/" + "signCert.der";
			String privKeyFileName = "/sdcard" + certFileFolder + "/" + "signPri.key";

			if( Util.saveFile(certFileName, certBytes, false) == false )
				throw new IOException ("fail to save cert");


			PBETool pbeTool = new PBETool(passwd);

			byte [] p1privKeyBytes=((byte[])privKeyInfo.get(0));
			byte [] rand= (byte[])null;
			// rand stays null when the keystore supplied no random value, and is passed on as it
			// is.
			if(privKeyInfo.get(1)==null);
			else rand= (byte[])privKeyInfo.get(1);


			byte[] encKey = pbeTool
					.encryptRSAPrivateKey(p1privKeyBytes, rand);

			if( Util.saveFile(privKeyFileName, encKey, false) == false )
				throw new IOException ("fail to save cert");

			for(int i = 0;i < caCerts.size(); i++){

				String caFilePath = "/sdcard" + Util.getBaseFolder() + "/";

				X509Certificate x509Cert = caCerts.get(i);

				BTWCertificate caCert = new BTWCertificate(x509Cert);
				String subjectDN = caCert.getSubjectDN();
				String issuerDN = caCert.getIssuerDN();
				// self-signed root certificates go to the kisa folder
				if (subjectDN.compareTo(issuerDN) == 0) {
					caFilePath += "KISA/";
					File dir = new File(caFilePath);
					if (!dir.exists())
						dir.mkdirs();

					// File name is the hex subject key ID without its first four characters, then
					// an underscore, then the serial in hex; for example, serial 255 gives
					// ..._ff.der.
					caFilePath += HexUtil.toString(caCert.getSubjectKeyID()).substring(4);
					caFilePath += "_";
					caFilePath += caCert.getSerialNumber().toString(16);
					caFilePath += ".der";

				} else {

					caFilePath += caName + "/";
					File dir = new File(caFilePath);
					if (!dir.exists())
						dir.mkdirs();

					caFilePath += HexUtil.toString(caCert.getSubjectKeyID()).substring(4);
					caFilePath += "_";
					caFilePath += caCert.getSerialNumber().toString(16);
					caFilePath += ".der";

				}

				Util.saveFile(caFilePath, x509Cert.getEncoded(), false);

			}

			return;

			
		} catch (Exception e) {
			// Any failure while filtering or writing is reported as one generic IOException; files
			// already written stay in place.
			throw new IOException ("fail to save");
		}


		
	}


	/**
	 * True only when target's canonical path lies strictly below base: /a/b is inside /a, but /a
	 * itself and /ab are not, because of the appended separator.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}


	/**
	 * Only creates the shared instance.
	 */
	public static void main(String[] args) {

		CertManager.getInstance();

	}



}
