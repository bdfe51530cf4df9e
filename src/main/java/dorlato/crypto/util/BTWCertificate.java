/*
 * Wraps one X.509 certificate, which is passed in or loaded from a stream or file, and reads its
 * fields and extensions for display and lookup. Several getters decode an extension once and keep
 * the result in a field, so later calls return the cached value. A getter that finds nothing
 * leaves its field null and decodes again on the next call. Extensions are read in one of two
 * ways: with the ASN.1 stream classes after removing the OCTET STRING wrapper the platform adds,
 * or by searching the raw extension bytes for a marker or text. getCertPolicy builds on getPolicy
 * to turn a policy OID into a label.
 */
package dorlato.crypto.util;

import dorlato.asn1.entity.OctetString;
import dorlato.asn1.stream.ASN1InputStream;
import dorlato.asn1.stream.ASN1OctetString;
import dorlato.asn1.stream.ASN1Sequence;
import dorlato.asn1.stream.DERObject;
import dorlato.asn1.stream.DERObjectIdentifier;
import dorlato.asn1.stream.x509.PolicyInformation;
import dorlato.asn1.x509.AuthorityKeyIdentifier;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.Date;
import java.util.Enumeration;

public class BTWCertificate 
{
	/**
	 * The getters read this field, so a certificate must be set by the constructor or a load call
	 * before any other method is used.
	 */
	X509Certificate certificate = null;
	/**
	 * This field and OCSPUri, certHashValue, authKeyID, subjectKeyID and _identifyData are caches
	 * for their getters, and each stays null until its getter succeeds.
	 */
	String policyOID = null;
	String OCSPUri = null;
	String crlDP = null;
	byte[] certHashValue = null;
	byte[] authKeyID = null;
	byte[] authCertSN = null;
	byte[] subjectKeyID = null;
	byte[] _identifyData = null;
	
	public BTWCertificate()
	{
		
	}
	
	public BTWCertificate(X509Certificate cert)
	{
		this.certificate = cert;
	}
	
	public void load(InputStream inStream) throws CertificateException
	{
		// The X.509 factory returns X509Certificate instances, so the cast holds. On bad data it
		// throws CertificateException, and the field keeps its previous value.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		certificate = (X509Certificate) cf.generateCertificate(inStream);
	}

	public void load(String path) throws CertificateException, IOException
	{
		FileInputStream fis = new FileInputStream(path);
		load(fis);
		fis.close();
	}
	
	public byte[] getEncoded()
	{
		byte[] _cert = null;
		// An encoding failure gives null rather than an exception.
		try {
			_cert = certificate.getEncoded();
		} catch (Exception e) {
			
		}
		
		return _cert;
	}
	
	public String getIssuerDN()
	{
		return certificate.getIssuerDN().toString();
	}

	public String getSubjectDN()
	{
		return certificate.getSubjectDN().toString();
	}
	
	public Date getNotAfter()
	{
		return certificate.getNotAfter();
	}
	
	public Date getNotBefore()
	{
		return certificate.getNotBefore();
	}
	
	public String getPolicy()
	{
		// A non-null cache is returned at once, so the policies are decoded only once.
		if(policyOID != null)
		{
			return policyOID;
		}
		else
		{
			// certificatePolicies
			byte[] tmp = certificate.getExtensionValue("2.5.29.32");
			if(tmp != null)
			{
				ASN1Sequence certPolicies;
				try
				{
					// The helper removes the OCTET STRING wrapper, and what remains is the
					// SEQUENCE OF PolicyInformation.
					certPolicies = (ASN1Sequence) getExtensionValue(certificate, "2.5.29.32");
					Enumeration e = certPolicies.getObjects();
					
					while(e.hasMoreElements()) 
					{   
						PolicyInformation pInfo = PolicyInformation.getInstance(e.nextElement());
						DERObjectIdentifier pOid = pInfo.getPolicyIdentifier();
						// Joins identifiers in encoding order with commas, so policies A then B
						// give "A,B". getCertPolicy compares this whole string, so only a
						// single-policy certificate can match there.
						if(policyOID == null) policyOID = pOid.getId();
						else {policyOID = policyOID + "," + pOid.getId();}
					}
					
				}
				catch (CertPathValidatorException e1) {
					// After a decode failure is printed, the method returns whatever was joined so
					// far, possibly null.
					e1.printStackTrace();
				}
			}
		}
		
		return policyOID;
	}
	
	public int getVersion()
	{
		return certificate.getVersion();
	}

	/**
	 * Returns the bytes that follow the fixed 9-byte marker inside subjectAltName. The DER length
	 * at marker+10 (short or long form) is their length. With the marker at 30 and a short length,
	 * the length is read at 40 and the value runs from 41 to 41+len. Null when the marker is absent.
	 */
	public byte[] getVid()
	{
		if(_identifyData != null)
			return _identifyData;

		// subjectAltName
		byte[] tmp = certificate.getExtensionValue("2.5.29.17");
		
		int vidIndex = (tmp == null) ? -1 : BytesUtil.indexOf(tmp, HexUtil.fromString("2A831A8C9A440A0101"));
		if(vidIndex != -1)
		{
			int pos = vidIndex+11;
			int len = tmp[vidIndex+10] & 0xff;
			// Long form: the low seven bits give how many length bytes follow. For bytes 0x82 0x01
			// 0x2C, n is 2, len becomes 0x012C = 300, and pos ends at marker+13.
			if(len > 0x80)
			{
				int n = len - 0x80;
				for(len = 0; n > 0; n--) len = (len << 8) | (tmp[pos++] & 0xff);
			}
			
			// Copies [pos, pos+len) and caches it, so later calls skip the search.
			_identifyData = BytesUtil.subBytes(tmp, pos, pos+len);
		}
		
		return _identifyData;
	}
	
	/**
	 * Returns null when the certificate lacks the OID, otherwise the parsed inner value.
	 */
	private DERObject getExtensionValue(X509Extension ext, String oid) throws CertPathValidatorException 
	{
		byte[] bytes = ext.getExtensionValue(oid);
		
		if (bytes == null) 
			return null;
	
		return getObject(oid, bytes);
	}
	
	private DERObject getObject(String oid, byte[] ext) throws CertPathValidatorException 
	{
		try 
		{
			ASN1InputStream aIn = new ASN1InputStream(ext);
			// The platform returns extnValue inside a DER OCTET STRING, so its contents are parsed
			// a second time to reach the extension's own structure.
			ASN1OctetString octs = (ASN1OctetString) aIn.readObject();
			aIn = new ASN1InputStream( octs.getOctets());
			return aIn.readObject();
		} 
		catch (IOException e) 
		{
			// Parse errors become CertPathValidatorException naming the OID, which getPolicy
			// catches.
			throw new CertPathValidatorException("exception processing extension " + oid);
		}
	}
	
	public String getCrlDistPoint()
	{
		// An empty string, not null, is returned when the extension or a URL is absent.
		String crlDp = new String("");
		// cRLDistributionPoints
		byte[] tmp = certificate.getExtensionValue("2.5.29.31");
		byte[] indexBytes = "://".getBytes();
		
		if(tmp != null)
		{
			int i = BytesUtil.lastIndexOf(tmp, indexBytes);
			
			if(i != -1 && i > 5)
			{
				tmp = BytesUtil.subBytes(tmp, i-4);
				// Decodes with the platform charset and keeps every byte after the start, so
				// anything encoded after the URL becomes part of the string.
				crlDp = new String(tmp);
			}
		}
		
		return crlDp;
	}
	
	/**
	 * SHA-1 over the DER encoding. On failure this returns null,
	 * and the next call tries again.
	 */
	public byte[] getThumbPrint()
	{
		if(certHashValue == null)
		{
			try
			{
				byte[] encodedBytes = certificate.getEncoded();   
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(encodedBytes);  
				certHashValue = md.digest();
			}
			catch(Exception e){
				e.printStackTrace();
			}
	  
		}
		return certHashValue;
	}
	
	public String getSigAlgName()
	{
		return certificate.getSigAlgName();
	}
	
	public BigInteger getSerialNumber()
	{
		return certificate.getSerialNumber();
	}
	
	public byte[] getPublicKey()
	{
		return certificate.getPublicKey().getEncoded();
	}
	
	public byte[] getAuthorityKeyID() 
	{
		// For a moment this field holds the raw extension bytes, until the decoded keyIdentifier
		// replaces them.
		if (authKeyID == null) 
		{
			// authorityKeyIdentifier
			authKeyID = certificate.getExtensionValue("2.5.29.35");
		
			if (authKeyID != null) 
			{
				// OctetString removes the platform's wrapper, and AuthorityKeyIdentifier parses
				// the contents.
				OctetString osValue = new OctetString("extValue");
				osValue.decode(authKeyID);
				
				AuthorityKeyIdentifier akiAsn1 = new AuthorityKeyIdentifier("aki");
				akiAsn1.decode((byte[])osValue.getValue());
				authKeyID = (byte[]) akiAsn1.getkeyIdentifier().getValue(); 
			}
		}
		  return authKeyID;
	 } 
	
	public byte[] getSubjectKeyID() 
	{
		if (subjectKeyID == null) 
		{
			// subjectKeyIdentifier
			subjectKeyID = certificate.getExtensionValue("2.5.29.14");

			if (subjectKeyID != null)
			{
				OctetString osValue = new OctetString("extValue");
				osValue.decode(subjectKeyID);
				// Only the outer wrapper is removed here; no further structure is decoded.
				subjectKeyID = (byte[]) osValue.getValue(); 
			}
		}
		return subjectKeyID; 
	}
	
	public String getAia()
	{
		if(OCSPUri == null)
		{
			// 1.3.6.1.5.5.7.1.1 is authorityInfoAccess.
			byte[] tmp = certificate.getExtensionValue("1.3.6.1.5.5.7.1.1");
			
			if(tmp != null)
			{
				OCSPUri = new String(certificate.getExtensionValue("1.3.6.1.5.5.7.1.1"));
				// Reads the raw DER bytes as text and keeps everything from the first "http" to
				// the end, so bytes after that URL trail it. With no "http" the field stays null,
				// and the search repeats on the next call.
				int httpIndex = OCSPUri.indexOf("http");
				OCSPUri = (httpIndex == -1) ? null : OCSPUri.substring(httpIndex);
			}
		}
		
		return OCSPUri;
	}
	
	public String getKeyUsage()
	{
		// getKeyUsage returns null when the extension is absent, and the loop condition turns that
		// into an empty result.
		boolean[] keyUsage = certificate.getKeyUsage();	
		String res = "";
		
		for(int i=0; keyUsage != null && i<keyUsage.length; i++)
		{
			if(keyUsage[i])
			{
				// Bit positions follow KeyUsage order, from 0 digitalSignature to 8 decipherOnly,
				// and bits above 8 are ignored. For example, bits 0 and 2 set give
				// "digitalSignature, keyEncipherment".
				switch(i)
				{
				case 0:
					if(res != "") res += ", ";
					res +="digitalSignature";
					break;
				case 1:
					if(res != "") res += ", ";
					res +="nonRepudiation";
					break;
				case 2:	
					if(res != "") res += ", ";
					res +="keyEncipherment";
					break;
				case 3:
					if(res != "") res += ", ";
					res +="dataEncipherment";
					break;
				case 4:
					if(res != "") res += ", ";
					res +="keyAgreement";
					break;
				case 5:
					if(res != "") res += ", ";
					res +="keyCertSign";
					break;
				case 6:
					if(res != "") res += ", ";
					res +="cRLSign";
					break;
				case 7:
					if(res != "") res += ", ";
					res +="encipherOnly";
					break;
				case 8:
					if(res != "") res += ", ";
					res +="decipherOnly";
					break;	
				}
			}
		}
		
		return res;
	}

	public String getCertPolicy()
	{
		String strTmp = null;
		int nTmp = -1;
		String strPolicy = getPolicy();
		
		// A certificate without certificatePolicies gives null. Otherwise each group below
		// compares the whole string exactly and sets a code.
		if(strPolicy == null)
			return null;
		
		// 범용기업
		if( (strPolicy.equals("1.2.410.200004.5.2.1.1")) ||
				(strPolicy.equals("1.2.410.200004.5.1.1.7")) || 
				(strPolicy.equals("1.2.410.200005.1.1.5")) || 
				(strPolicy.equals("1.2.410.200004.5.3.1.2")) || 
				(strPolicy.equals("1.2.410.200012.1.1.3")) || 
				(strPolicy.equals("1.2.410.200004.2.3")) 
			)
		{
			nTmp = 0;
		}		
		
		// 범용개인
		else if( (strPolicy.equals("1.2.410.200004.5.2.1.2")) ||
				(strPolicy.equals("1.2.410.200004.5.1.1.5")) ||
				(strPolicy.equals("1.2.410.200005.1.1.1")) ||
				(strPolicy.equals("1.2.410.200004.5.3.1.9")) ||
				(strPolicy.equals("1.2.410.200004.5.4.1.1")) ||
				(strPolicy.equals("1.2.410.200012.1.1.1")) ||
				(strPolicy.equals("1.2.410.200004.2.1")) ||
				(strPolicy.equals("1.2.410.200004.2.2")) 
				)
		{
			nTmp = 1;
		}
		
		// 은행개인
		else if( (strPolicy.equals("1.2.410.200004.5.2.1.7.1")) ||
				(strPolicy.equals("1.2.410.200005.1.1.4")) ||
				(strPolicy.equals("1.2.410.200004.5.4.1.101")) ||
				(strPolicy.equals("1.2.410.200012.1.1.101")) 
				 )
		{
			nTmp = 2;
		}
		
		// 증권
		else if( (strPolicy.equals("1.2.410.200004.5.2.1.7.2")) ||
				(strPolicy.equals("1.2.410.200004.5.1.1.9")) ||
				(strPolicy.equals("1.2.410.200004.5.4.1.102")) ||
				(strPolicy.equals("1.2.410.200012.1.1.103")) 
				 )
		{
			nTmp = 3;
		}
		
		// 신용카드
		else if( (strPolicy.equals("1.2.410.200004.5.2.1.7.3")) ||
				(strPolicy.equals("1.2.410.200004.5.1.1.9.2")) ||
				(strPolicy.equals("1.2.410.200005.1.1.6.2")) ||
				(strPolicy.equals("1.2.410.200004.5.4.1.103")) ||
				(strPolicy.equals("1.2.410.200012.1.1.105")) 
				 )
		{
			nTmp = 4;
		}
		
		// 신용카드
		else if( (strPolicy.equals("1.2.410.200004.5.2.1.4")) ||
				(strPolicy.equals("1.2.410.200004.2.5")) 
				 )
		{
			nTmp = 5;
		}
		
		// 공공기관(범용)
		else if(strPolicy.equals("1.2.410.200004.2.4"))
		{
			nTmp = 6;
		}
		
		// 서버(OCSP용)
		else if(strPolicy.equals("1.2.410.200004.2.21"))
		{
			nTmp = 7;
		}
		
		// 서버(시점확인용)
		else if(strPolicy.equals("1.2.410.200004.2.22"))
		{
			nTmp = 8;
		}
		
		// 특별등급
		else if(strPolicy.equals("1.2.410.200004.2.101"))
		{
			nTmp = 9;
		}
		
		// 조달기업
		else if(strPolicy.equals("1.2.410.200005.1.1.6.3"))
		{
			nTmp = 10;
		}
		
		// 은행기업
		else if(strPolicy.equals("1.2.410.200005.1.1.2"))
		{
			nTmp = 11;
		}
		
		// 은행용
		else if(strPolicy.equals("1.2.410.200005.1.1.6.1"))
		{
			nTmp = 12;
		}
		
		// 공무원서명  
		else if(strPolicy.equals("1.2.410.100001.2.2.1"))
		{
			nTmp = 20;
		}
		
		// nTmp stays -1 when no group matched, so an unknown or multi-policy string reaches
		// default and returns null. Codes 4 and 5 give the same label.
		switch(nTmp)
		{
		case 0:
			strTmp = "범용기업";
			break;
		case 1:
			strTmp = "범용개인";
			break;
		case 2:
			strTmp = "은행개인";
			break;
		case 3:
			strTmp = "증권";
			break;
		case 4:
			strTmp = "신용카드";
			break;
		case 5:
			strTmp = "신용카드";
			break;
		case 6:
			strTmp = "공공기관(범용)";
			break;
		case 7:
			strTmp = "서버(OCSP용)";
			break;
		case 8:
			strTmp = "서버(시점확인용)";
			break;
		case 9:
			strTmp = "특별등급";
			break;
		case 10:
			strTmp = "조달기업";
			break;
		case 11:
			strTmp = "은행기업";
			break;
		case 12:
			strTmp = "은행용";
			break;
		case 20:
			strTmp = "공무원서명";
			break;
		default:
			strTmp = null;
			break;
		}
		return strTmp;
	}
}
