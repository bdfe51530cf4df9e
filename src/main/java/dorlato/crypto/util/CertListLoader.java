/*
 * Finds certificates in a folder tree and records each one as a CertListInfo in the public
 * certListInfo array, with the count in nCertNum. User certificates come from fixed per-CA
 * subfolders ending in USER. In those, each subdirectory that holds both signCert.der and
 * signPri.key is one candidate. Loading runs twice over the same folders: a counting pass sizes
 * the array, then a fill pass writes entries at running offsets. CA certificates are read from
 * baseFolder/name/name.der for the names in DefConst.caList, with the "kisa" entry kept apart as
 * the root. Each load replaces certListInfo, so callers read the array and count right after the
 * load they need.
 */
package dorlato.crypto.util;

import java.io.File;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CertListLoader 
{
	 /**
	  * One found certificate: where its files live, its BTWCertificate, and display fields. The CA
	  * loaders leave subjectCn and the formatted date strings null.
	  */
	 public class CertListInfo 
	 {
	  public boolean bIsVID;					//vid 인증서 구분
	  
	  public String szBasePath;      // 최상위 경로 (검색된 인증서 파일 경로)
	  public String szCertName;      // 인증서 명
	  public String szKeyName;       // 인증서 Key 명
	  
	  public BTWCertificate certInfo;
	  
	  public String subjectDn;
	  public String subjectCn;			
	  public String issuer;			
	  
	  public Date dtNotBefore;		
	  public Date dtNotAfter;		
	  
	  public String notBefore;
	  public String notAfter;				
	  
	  public CertListInfo()
	  {
		  bIsVID = false;
		  certInfo = null;
	  }
	 };
	 
	/**
	 * One formatter, shared by every instance, for the notBefore and notAfter strings of user
	 * certificates.
	 */
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일");
	
    public CertListInfo[] certListInfo;				// 인증서 정보 
    public int nCertNum = 0;  
    public String baseFolder;
    public CheckOption checkOption = new CheckOption();
    
    /**
     * Each list flag turns on one CA folder scan in loadPublicCertList. checkVID applies to every
     * folder except the first, which never checks it.
     */
    class CheckOption
    {
    	public boolean yessignList = true;
    	public boolean signgateList = true;
    	public boolean signkoreaList = true;
    	public boolean ncasignList = true;
    	public boolean crosssignList = true;
    	public boolean tradesignList = true;
    	public boolean checkVID = true;
    }
    
    public CertListLoader()
    {
    	
    }
    
    /**
     * First counts the certificates (a pass that fills nothing) and sizes the array to that count.
     * Each fill pass sizes it again with the same folders and options.
     */
    public CertListLoader(String basePath)
    {
    	baseFolder = new String(basePath);
    	certListInfo = new CertListInfo[getCertCount()];
    }
   
    /**
     * index is the first free slot in certListInfo. With getCertInfo false the method only counts
     * and writes nothing, which is how the sizing pass works. The returned count lets the caller
     * advance its running offset.
     */
    private int loadCertList(String filePath, boolean checkVID, boolean getCertInfo, int index)
    {
    	int certNum = 0;
    	File file = new File(filePath);
    	
    	// A missing folder adds nothing, so that CA is simply skipped.
    	if(!file.exists() || !file.isDirectory()) return certNum;
    	
    	File[] list = file.listFiles();
        
        for(int i=0; i<list.length; i++)
        {
            if(list[i].isDirectory())
            {
            	BTWCertificate certInfo = new BTWCertificate();
            	StringBuffer certPath = new StringBuffer(filePath + "/" + list[i].getName());
        		certPath.append("/" + "signCert.der");
        		
        		StringBuffer keyPath = new StringBuffer(filePath + "/" + list[i].getName());
        		keyPath.append("/" + "signPri.key");
        		
        		File certFile = new File(certPath.toString());
        		File keyFile = new File(keyPath.toString());
        		
        		// A subdirectory lacking either file is skipped without loading.
        		if((!certFile.exists()) || (!keyFile.exists())) 
        		{
        			continue;
        		}
        		
            	try {
            		certInfo.load(certPath.toString());
            		
                	// With checkVID on, a certificate whose subjectAltName lacks the marker getVid
                	// looks for is left out of both the count and the list.
                	if(checkVID == false || certInfo.getVid() != null)	// add cert
                	{
                		if(getCertInfo)
                		{
    						// The fill pass must see the same qualifying entries as the counting
    						// pass, because the array was sized from that count.
    						certListInfo[index + certNum] = new CertListInfo();
                			certListInfo[index + certNum].szBasePath = list[i].getAbsolutePath();
                            certListInfo[index + certNum].szCertName = "signCert.der";
                            certListInfo[index + certNum].szKeyName = "signPri.key";
                            
                            certListInfo[index + certNum].subjectDn = certInfo.getSubjectDN();
              			  	certListInfo[index + certNum].subjectCn = getNameAt(certInfo.getSubjectDN(), "CN");
                            certListInfo[index + certNum].issuer = getCAName(certInfo.getIssuerDN());
                            
                            certListInfo[index + certNum].dtNotAfter = certInfo.getNotAfter();
                            certListInfo[index + certNum].notAfter = sdf.format(certInfo.getNotAfter());
                            
                            certListInfo[index + certNum].dtNotBefore = certInfo.getNotBefore();											
                            certListInfo[index + certNum].notBefore = sdf.format(certInfo.getNotBefore());
                            
                            certListInfo[index + certNum].certInfo = certInfo;
                		}
    		            
    		            // An entry is counted only after every step above succeeds. One that
    		            // throws is not counted, so the next entry overwrites its slot.
    		            certNum++;
                	}
            	} catch (Exception e) {
            		e.printStackTrace();
            	} 
            }
        }
        
        return certNum;
    }
        
    public int loadPublicCertList(boolean checkInfo)
    {
        int certNum = 0;
   
        File file = new File(baseFolder);
    	if(!file.exists()) 
    	{ 
    		certNum = 0;
    	}
    	else
    	{
    		// Sizing pass: the nested call with false counts without touching certListInfo and
    		// does not recurse further. The fill below then writes into the new array.
    		if(checkInfo) certListInfo = new CertListInfo[loadPublicCertList(false)];
    		if(checkOption.yessignList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/yessign/USER");
    			// Each folder writes from certNum, the total so far. If this folder yields 3 and
    			// the next yields 2, the next writes slots 3 and 4.
    			certNum += loadCertList(caFolder.toString(), false, checkInfo, certNum);
    		}
    		
    		if(checkOption.signgateList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/KICA/USER");
    			certNum += loadCertList(caFolder.toString(), checkOption.checkVID, checkInfo, certNum);
    		}
    		
    		if(checkOption.signkoreaList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/SignKorea/USER");
    			certNum += loadCertList(caFolder.toString(), checkOption.checkVID, checkInfo, certNum);
    		}
    		
    		if(checkOption.ncasignList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/NCASign/USER");
    			certNum += loadCertList(caFolder.toString(), checkOption.checkVID, checkInfo, certNum);
    		}
    		
    		if(checkOption.crosssignList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/CrossCert/USER");
    			certNum += loadCertList(caFolder.toString(), checkOption.checkVID, checkInfo, certNum);
    		}
    		
    		if(checkOption.tradesignList == true)
    		{
    			StringBuffer caFolder = new StringBuffer(baseFolder);
    			caFolder.append("/TradeSign/USER");
    			certNum += loadCertList(caFolder.toString(), checkOption.checkVID, checkInfo, certNum);
    		}
    		
    		// Set only when baseFolder exists. A missing base folder returns 0 and leaves the
    		// previous count and array unchanged.
    		nCertNum = certNum;
       }
		
        return certNum;
    }
    
    public int loadCACertList()
    {
    	int certNum = 0;
    	// Room for six entries only, so at most six non-"kisa" names may have a certificate file.
    	certListInfo = new CertListInfo[6];
    	
    	for(int i=0; i<DefConst.caList.length; i++)
    	{
    		// 범용루트제외
    		if(DefConst.caList[i].compareToIgnoreCase("kisa") == 0) continue;
    		
    		// "kisa" is compared ignoring case and left to loadRootCACertList. A missing file
    		// yields no entry.
    		X509Certificate caCert = loadCACert_Local(DefConst.caList[i]);	
    		
    		if(caCert != null)
    		{
				certListInfo[certNum] = new CertListInfo();
				certListInfo[certNum].szBasePath = new String(baseFolder + "/" + DefConst.caList[i]);
                certListInfo[certNum].szCertName = new String(DefConst.caList[i] + ".der");
                certListInfo[certNum].szKeyName = null;  
                
                certListInfo[certNum].subjectDn = caCert.getSubjectDN().toString();
                certListInfo[certNum].issuer = getCAName(caCert.getIssuerDN().toString());
  			
                certListInfo[certNum].dtNotAfter = caCert.getNotAfter();
				certListInfo[certNum].dtNotBefore = caCert.getNotBefore();	
				
				// Wraps the certificate already parsed, so no file is read again.
				certListInfo[certNum].certInfo = new BTWCertificate(caCert);
					
                certNum++;													
    		}
   	 	}
    	
    	nCertNum = certNum;
		return certNum;
    }
    
    
    private X509Certificate loadCACert_Local(String caName)
    {
		String filePath = new String(baseFolder + "/" + caName + "/" + caName + ".der");
		File certDefFolder = new File(filePath);
		
		// An absent file gives null without calling Util.loadCert.
		if(!certDefFolder.exists())
		{
			return null;
		}
    	
    	return Util.loadCert(certDefFolder);
    }
    
    
	public int loadRootCACertList()
	{
		int certNum = 0;
		// One slot, so at most one "kisa" name may have a certificate file.
		certListInfo = new CertListInfo[1];
    	
    	for(int i=0; i<DefConst.caList.length; i++)
    	{
    		// 범용루트외엔 skip
    		if(DefConst.caList[i].compareToIgnoreCase("kisa") != 0) continue;
    		
    		X509Certificate caCert = loadCACert_Local(DefConst.caList[i]);	
    		
    		if(caCert != null)
    		{
				certListInfo[certNum] = new CertListInfo();
				certListInfo[certNum].szBasePath = new String(baseFolder + "/" + DefConst.caList[i]);
                certListInfo[certNum].szCertName = new String(DefConst.caList[i] + ".der");
                certListInfo[certNum].szKeyName = null;  
                
                certListInfo[certNum].subjectDn = caCert.getSubjectDN().toString();
                certListInfo[certNum].issuer = getCAName(caCert.getIssuerDN().toString());
                
                certListInfo[certNum].dtNotAfter = caCert.getNotAfter();
				certListInfo[certNum].dtNotBefore = caCert.getNotBefore();	
				
				certListInfo[certNum].certInfo = new BTWCertificate(caCert);
				
                certNum++;
    		}
    	}
    	
    	nCertNum = certNum;
		return certNum;
	}
	
    private int getCertCount()
    {
    	// Runs the counting pass, which also sets nCertNum.
    	return loadPublicCertList(false);
    }
    
    public int GetCertListNum()
    {
    	// Count from the most recent load of any kind.
    	return nCertNum;
    }
    
    public void SetBaseFolder(String BasePath)
    {
    	// Changes only the path; the array stays as it is until the next load.
    	baseFolder = new String(BasePath);
    }
    
    /**
     * Splits the DN on commas, then each part on "=". Returns the value of the first part whose
     * key equals type, ignoring case, with or without one leading space. For "O=Org, CN=abc" and
     * "CN", the part " CN=abc" matches and gives "abc". A value containing "=" is cut there. Gives
     * null when nothing matches or DisName is null.
     */
    private static String getNameAt(String DisName, String type) 
	{
		String strResultData = null;		// Return Data
		
		if (DisName != null) 
		{
			String[] strDis = new String(DisName).split(",");

			if (strDis != null)
			{
				String[] strSplit;
				int i;

				for(i=0; i<strDis.length; i++)
				{
					strSplit = strDis[i].split("=");

					String type2 = " " + type;
					if (strSplit != null && 
							strSplit.length >= 2 && 
							(strSplit[0].compareToIgnoreCase(type) == 0 || strSplit[0].compareToIgnoreCase(type2) == 0))
					{
						strResultData = strSplit[1];
						break;
					}
				}
			}
		}

		return strResultData;
	}
    
    /**
     * Checks the DN for four fixed substrings in order and returns the label of the first one
     * found, or the default label when none appears.
     */
    public static String getCAName(String DnStr)
    {
    	String res = "기타";

		if(DnStr.indexOf("yessignCA") != -1)
    	{
    		res = "금융결제원";
    	}
    	else if(DnStr.indexOf("SignKorea") != -1)
    	{
    		res = "코스콤";
    	}
    	else if(DnStr.indexOf("KICA") != -1)
    	{
    		res = "한국정보인증";
    	}
		else if(DnStr.indexOf("CrossCert") != -1)
    	{
    		res = "한국전자인증";
    	}
    	
    	return res;
    }

}
