/*
 * Static helpers for a certificate store: reading and writing whole files, loading a certificate
 * with the platform X.509 CertificateFactory, mapping an issuer DN to a CA folder name through
 * DefConst.caList, normalising DN spacing, and returning the base folder. The methods share no
 * state. Only loadFile throws; the others report failure as false or null.
 */
package dorlato.crypto.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 인증서 저장소의 파일 읽기/쓰기와 이름 처리.
 */
public class Util
{
	public static byte[] loadFile(String path) throws IOException
	{
		FileInputStream fis = new FileInputStream(path);
		try
		{
			// The whole file is read into memory in one call; the stream is closed even when
			// reading fails.
			return fis.readAllBytes();
		}
		finally
		{
			fis.close();
		}
	}

	/**
	 * append가 false이면 파일을 새로 쓴다. 실패하면 false.
	 */
	public static boolean saveFile(String path, byte[] data, boolean append)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(path, append);
			try
			{
				fos.write(data);
			}
			finally
			{
				// A failure while closing is also caught below, so a write that cannot be flushed
				// on close returns false.
				fos.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static X509Certificate loadCert(String path)
	{
		return loadCert(new File(path));
	}

	/**
	 * DER 인증서를 읽는다. 파일이 없거나 인증서가 아니면 null.
	 */
	public static X509Certificate loadCert(File file)
	{
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				// A missing file, a parse error or a non-X.509 result are all caught below and
				// return null; the stream is closed in finally either way.
				return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 발급자 DN의 O 값에 해당하는 CA 폴더 이름 (DefConst.caList). 목록에 없으면 O 값 그대로.
	 */
	public static String getCAName(String issuerDN)
	{
		String org = null;
		// The DN is split on commas, and the first RDN whose type is O (in any case) supplies the
		// organisation. For example, "CN=x, O=ExampleCA, C=KR" gives "ExampleCA".
		String[] rdns = issuerDN.split(",");
		for (int i = 0; i < rdns.length; i++)
		{
			// The limit of 2 keeps any further '=' inside the value.
			String[] typeValue = rdns[i].split("=", 2);
			if (typeValue.length == 2 && typeValue[0].trim().equalsIgnoreCase("O"))
			{
				org = typeValue[1].trim();
				break;
			}
		}
		// A DN without an O attribute yields null rather than a folder name.
		if (org == null)
			return null;
		// A case-insensitive match returns the list's own spelling, so folder names keep the case
		// stored in DefConst.caList.
		for (int i = 0; i < DefConst.caList.length; i++)
		{
			if (DefConst.caList[i].equalsIgnoreCase(org))
				return DefConst.caList[i];
		}
		return org;
	}

	/**
	 * DN의 앞뒤 공백과 ',' '=' 주변의 공백을 없앤다.
	 */
	public static String trimSpace(String str)
	{
		// For example, " CN = a , O=b " is trimmed and then becomes "CN=a,O=b"; spaces away from
		// ',' and '=' are kept.
		return str.trim().replaceAll("\\s*([,=])\\s*", "$1");
	}

	/**
	 * 저장 장치 아래의 인증서 폴더 ("/npki").
	 */
	public static String getBaseFolder()
	{
		return DefConst.linuxBaseCertDir;
	}
}
