/*
 * Decodes a DER-encoded CMP PKIMessage response and caches its header, body, protection and the
 * typed body content picked by the body's choice number. Accessors then read status codes, failure
 * info, status text, nonces and certificates out of that cached content. The two `verifyMessage`
 * methods check the protection by cutting the header and body back out of the raw bytes,
 * re-wrapping them in a SEQUENCE, and testing that against a password-based MAC or an RSA
 * signature from the CA certificate.
 */
package dorlato.cmp;

import dorlato.asn1.OID;
import dorlato.asn1.cmp.CertOrEncCert;
import dorlato.asn1.cmp.CertRepMessage;
import dorlato.asn1.cmp.CertResponse;
import dorlato.asn1.cmp.CertifiedKeyPair;
import dorlato.asn1.cmp.ErrorMsgContent;
import dorlato.asn1.cmp.GenRepContent;
import dorlato.asn1.cmp.InfoTypeAndValue;
import dorlato.asn1.cmp.PKIBody;
import dorlato.asn1.cmp.PKIFailureInfo;
import dorlato.asn1.cmp.PKIFreeText;
import dorlato.asn1.cmp.PKIHeader;
import dorlato.asn1.cmp.PKIMessage;
import dorlato.asn1.cmp.PKIProtection;
import dorlato.asn1.cmp.PKIStatusInfo;
import dorlato.asn1.cmp.RevRepContent;
import dorlato.asn1.entity.Any;
import dorlato.asn1.entity.ObjectID;
import dorlato.asn1.entity.UTF8String;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.sslsign.CertInfoException;
import dorlato.sslsign.X509CertInfo;
import dorlato.util.BytesUtil;

import java.math.BigInteger;
import java.util.Vector;

/**
 * CMP Response
 */
public class CmpResponse {

	/**
	 * Decoded message whose header, body and protection are cached in the fields below by the
	 * byte-array constructor.
	 */
	PKIMessage pkiMessage;
	/**
	 * Raw response kept so the protection check can re-slice the header and body from the exact
	 * bytes received instead of re-encoding them.
	 */
	byte[] encodedBytes;
	
	PKIHeader pkiHeader;
	PKIBody pkiBody;
	PKIProtection pkiProtection;
	/**
	 * Body choice number; at most one of `crm`, `rrc`, `genp` or `emc` is filled, matching it, and
	 * all stay null for any other number.
	 */
	int type;
	// genp, message, error
	GenRepContent genp;
	CertRepMessage crm;
	RevRepContent rrc;

	ErrorMsgContent emc;

	public CmpResponse() {
		pkiMessage = new PKIMessage("");
	}
	
	/**
	 * Only this constructor fills the cached fields; after the no-arg one every accessor sees
	 * nulls.
	 */
	public CmpResponse(byte[] response) {
		this();
		encodedBytes = response;
		pkiMessage.decode(response);
	
		pkiHeader = pkiMessage.getheader();
		pkiBody = pkiMessage.getbody();
		pkiProtection = pkiMessage.getprotection();
		type = pkiBody.getChoice();
		switch (type) {
		// ip, cp, kup
		case 1:
		case 3:
		case 8:
			crm = (CertRepMessage) pkiBody.getChosenObject(type);
			break;
		// rp
		case 12:
			rrc = (RevRepContent) pkiBody.getChosenObject(type);
			break;
		// genp
		case 22:
			genp = (GenRepContent) pkiBody.getChosenObject(type);
			break;
		// error
		case 23:
			emc = (ErrorMsgContent) pkiBody.getChosenObject(type);
			break;
		}
	}

    public int getPKIBodyType() {
        return type;
    }
	
	public String getHeaderPKIFreeText() {
		String freeTxt = null;
		try {
			PKIFreeText pfText  = pkiHeader.getfreeText();
			// Only the first UTF8String of the free text is returned; a missing free text or any
			// cast failure is swallowed and yields null.
			Vector fText = (Vector) pfText.getValue();
			UTF8String uString = (UTF8String) fText.elementAt(0);
			freeTxt = (String) uString.getValue2();
		} catch (Exception e) {
		}
		return freeTxt;
	}

	public byte[] getHeaderSenderNonce() {
		byte[] nonce = null;
		try {
			// Null when the header has no sender nonce or the value is not a byte array.
			nonce = (byte[]) pkiHeader.getsenderNonce().getValue();
		} catch (Exception e) {
		}
		return nonce;
	}
    
	public byte[] getHeaderRecipNonce() {
		byte[] nonce = null;
		try {
			nonce = (byte[]) pkiHeader.getrecipNonce().getValue();
		} catch (Exception e) {
		}
		return nonce;
	}
	
    public X509CertInfo getCACert()
    {
    	X509CertInfo ci = null;
    	try
    	{
			// `genp` is set only for body choice 22; otherwise this throws a NullPointerException,
			// which is not caught because only `CertInfoException` is handled.
			Vector value = (Vector) genp.getValue();
			byte[] cert = null;
			
			// CA certificate
			for(int i = 0; i < value.size(); i++)
			{
				InfoTypeAndValue itav = (InfoTypeAndValue) value.elementAt(i);
				ObjectID oid = itav.getinfoType();
				// Takes the first entry whose info type is not the ProtEncCert OID and stops
				// there.
				if(!((String)oid.getValue()).equals(OID.id_dorlato_CAProtEncCert))
				{
					Any any = itav.getinfoValue();
					cert = any.getEncoded();
					break;
				}
			}
    		ci = new X509CertInfo(cert);
    	}
    	catch(CertInfoException e)
    	{
    		e.printStackTrace();
    	}
    	return ci;
    }

    public X509CertInfo getCAProtEncCert()
    {
    	X509CertInfo ci = null;
    	try
    	{
			Vector value = (Vector) genp.getValue();
			byte[] cert = null;
			
	    	// ProtEncCert, get certificate
			for(int i = 0; i < value.size(); i++)
			{
				InfoTypeAndValue itav = (InfoTypeAndValue) value.elementAt(i);
				ObjectID oid = itav.getinfoType();
				// Takes the first entry whose info type equals the ProtEncCert OID.
				if(((String)oid.getValue()).equals(OID.id_dorlato_CAProtEncCert))
				{
					Any any = itav.getinfoValue();
					cert = any.getEncoded();
					break;
				}
			}
    	
    		ci = new X509CertInfo(cert);
    	}
    	catch(CertInfoException e)
    	{
    		e.printStackTrace();
    	}
    	return ci;
    }
    
	/**
	 * if multiple messages, get this number first
	 */
	public int getResponseNumber() {
        // Count of CertResponse entries, so valid indexes for the index-taking methods run from 0
        // to count-1; `crm` is set only for choices 1, 3 and 8.
        return ((Vector)crm.getresponse().getValue()).size();
	}

	public int getPKIStatus(int index) {
		// Stays -1 for choices with no status, such as 22; unlike the other index methods,
		// exceptions from a bad index propagate.
		int status = -1;
	     //response part
		switch (type) {
		case 1:
		case 3:
		case 8:
			CertResponse cr = (CertResponse) ((Vector) crm.getresponse()
					.getValue()).elementAt(index);
			PKIStatusInfo pStatus = cr.getstatus();
			BigInteger bStatus = (BigInteger) pStatus.getstatus().getValue();
			status = bStatus.intValue();
			break;
		case 12:
			// For a revocation reply the index selects an entry of its status list.
			PKIStatusInfo sInfo = (PKIStatusInfo) ((Vector) rrc.getstatus()
					.getValue()).elementAt(index);
			BigInteger bginfStatus = (BigInteger) sInfo.getstatus().getValue();
			status = bginfStatus.intValue();
			break;

		case 23:
			// An error message carries a single status, so the index is ignored.
			PKIStatusInfo pkiSinfo = emc.getpKIStatusInfo();
			BigInteger bgStatus = (BigInteger) pkiSinfo.getstatus().getValue();
			status = bgStatus.intValue();
			break;
		}

		return status;
	}

	public int getPKIStatus() {
		return getPKIStatus(0);
	}

	public int getPKIFailureInfo(int index) {

		int failInfo = -1;
		try {
			PKIFailureInfo pkiInfo = null;
			switch (type) {
			case 1:
			case 3:
			case 8:
				CertResponse cr = (CertResponse) ((Vector) crm.getresponse()
						.getValue()).elementAt(index);
				pkiInfo = cr.getstatus().getfailInfo();
				break;
			case 12:
				PKIStatusInfo sInfo = (PKIStatusInfo) ((Vector) rrc.getstatus()
						.getValue()).elementAt(index);
				pkiInfo = sInfo.getfailInfo();
				break;

			case 23:
				pkiInfo = emc.getpKIStatusInfo().getfailInfo();
				break;
			}
			// An absent failInfo or an unhandled choice leaves `pkiInfo` null, and the resulting
			// exception is caught, giving -1; the bytes are read as a signed big-endian number,
			// e.g. {0x04} gives 4.
			BigInteger bInfo = new BigInteger((byte[]) pkiInfo.getValue());
			failInfo = bInfo.intValue();
		} catch (Exception e) {
		}

		return failInfo;

	}


	public int getPKIFailureInfo() {
		return getPKIFailureInfo(0);
	}
    
    public String getStatusString(int index)
    {
    	String statusString = null;
    	try
    	{
    		PKIFreeText msgFreeText = null;
    		// response part
    		switch (type) {
    		case 1:
    		case 3:
    		case 8:
    			CertResponse cr = (CertResponse) ((Vector) crm.getresponse()
    					.getValue()).elementAt(index);
    			PKIStatusInfo pStatus = cr.getstatus();

    			msgFreeText = pStatus.getstatusString();
    			break;
    		case 12:
    	
    		    PKIStatusInfo sInfo = (PKIStatusInfo) ((Vector) rrc.getstatus()
    				.getValue()).elementAt(index);
    			msgFreeText = sInfo.getstatusString();
    			break;
    		case 23:
    			msgFreeText = emc.getpKIStatusInfo().getstatusString();
    			break;
    		}
    		
			// Only the first UTF8String is used; any absent part gives null through the catch
			// below.
			Vector messageText = (Vector) msgFreeText.getValue();
    		UTF8String utfString = (UTF8String)messageText.elementAt(0);
    		statusString = (String)utfString.getValue2();    		

    	}
    	catch(Exception e)
    	{
    	}
    	return statusString;
    }
	
	public String getStatusString() {
		return getStatusString(0);
	}
    
    public X509CertInfo getCertificate(int index)
    {
     
      	// Re-reads the body rather than the `crm` field; for a non-certificate body the cast
      	// throws an uncaught ClassCastException, and only a certificate decode failure returns
      	// null.
      	CertRepMessage crm = (CertRepMessage) pkiBody.getChosenObject(type);

    	CertResponse cr = (CertResponse) ((Vector) crm.getresponse().getValue()).elementAt(index);
    	
    	CertifiedKeyPair ckp = cr.getcertifiedKeyPair();
    	CertOrEncCert coec = ckp.getcertOrEncCert();
    	X509CertInfo cert = null;
    	try
    	{
    		cert = new X509CertInfo(coec.getEncoded());
    	}
    	catch(CertInfoException e)
    	{
    		e.printStackTrace();
    	}
    	return cert;
    }
    
    /**
     * X509CertInfo
     */
    public X509CertInfo getCertificate()
    {
    	return getCertificate(0);
    }
 
	public boolean verifyMessage(CmpRequest request)
	{
	    boolean valid = true;
	    try
	    {
	       byte[] corepMac = (byte[])pkiProtection.getValue();
	       // get the protected part
	       byte[] protectedPart = getProtectedPartBytes();
	       // Recomputes the MAC over the ProtectedPart using the request's shared secret, salt and
	       // iteration count, so the request passed in must be the one this response answers.
	       byte[] crMac = CmpCrypto.makeMacProtection(	
							    protectedPart, 
							    request.authCode, 
							    request.salt, 
							    request.iterationCount);
		    if(BytesUtil.equals(corepMac,crMac) == true)
		        valid = true;
		    else
		    	valid = false;           
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	valid = false;
	    }
	    // the MAC comparison result
	    return valid;
	}
	
	/**
	 * Use CA's certInfo
	 */
	public boolean verifyMessage(X509CertInfo certInfo) 
	{
		boolean valid = true;

		try {
			byte[] protectedData = (byte[]) pkiProtection.getValue();

			byte[] protectedPart = getProtectedPartBytes();

			// The public key from the CA certificate checks the signature over the same rebuilt
			// ProtectedPart.
			valid = CmpCrypto.verify(new RSAPublicKeyDorlato(certInfo.getPublicKey()), protectedPart,
					protectedData);

		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}

		return valid;

	}

	/**
	 * Rebuilds the CMP ProtectedPart, a SEQUENCE of header then body, as DER so it can be fed to
	 * MAC or signature checks.
	 */
	private byte[] getProtectedPartBytes()
	{
		byte[] headerBytes = getHeaderBytes();
  		int headerLen = headerBytes.length;
		byte[]  bodyBytes = getBodyBytes(headerLen);
	    byte[] protectedPart = BytesUtil.add(headerBytes,bodyBytes);
	    String out = protectedPart.length + "";
        BigInteger bi = new BigInteger(out);
        // `toByteArray` adds a leading 0x00 sign byte when the top bit is set, e.g. 200 gives
        // {0x00, 0xC8}, which is stripped next.
        byte[] lenBytes = bi.toByteArray();
        if(lenBytes[0] == 0)
        {
           lenBytes = BytesUtil.subBytes(lenBytes,1);
        }
        byte[] len;
        // more than one length byte
        if(lenBytes.length > 1)
        {
           // Two length bytes use the 0x82 long form, e.g. 300 gives 30 82 01 2C; lengths needing
           // three bytes are not handled here.
           len = BytesUtil.add(new byte[] {0x30, (byte)0x82},lenBytes);
        }
        else
            len = BytesUtil.add(protectedPart.length < 128 ? new byte[] {0x30} : new byte[] {0x30, (byte)0x81},lenBytes);
       
		return BytesUtil.add(len,protectedPart);
		
	}
	
	/**
	 * Cuts the header TLV out of the raw message; `skip` is the index of the header's length byte,
	 * 5 when the outer length uses 0x82 (4-byte prefix) and 4 otherwise.
	 */
	public byte[] getHeaderBytes()
	{
		int skip = 4;
		if(encodedBytes[1] != (byte)0x82)
			skip = 4;
		else
			skip = 5;
		
		byte[] subEncoded;
		// Long-form header length: two length bytes at 6 and 7, and the slice starts at 4,
		// covering a 4-byte prefix plus `len` content bytes.
		if(encodedBytes[skip] == (byte)0x82)
		{
			byte[] len = BytesUtil.subBytes(encodedBytes,6,8);
			BigInteger bi = new BigInteger(1,len);
			subEncoded = BytesUtil.subBytes(encodedBytes,4,bi.intValue()+8);
		}
		else
		if(encodedBytes[skip] == (byte)0x81)
		{
			byte[] len = BytesUtil.subBytes(encodedBytes,skip+1,skip+1+1);
			BigInteger bi = new BigInteger(1,len);
			// E.g. skip 5 and length byte 0x90 (144): the slice runs from the tag at 4 to 151,
			// giving 3 prefix bytes plus 144.
			subEncoded = BytesUtil.subBytes(encodedBytes,skip-1,bi.intValue()+skip+2);
		}
		else
		{
		    byte[] len = BytesUtil.subBytes(encodedBytes,skip,skip+1);
		    BigInteger bi = new BigInteger(1,len);
		    // Short form: tag and one length byte, so 2 + len bytes starting at the tag.
		    subEncoded = BytesUtil.subBytes(encodedBytes,skip-1,bi.intValue()+skip+1);
		}
		return subEncoded;
	}
	
	private byte[] getBodyBytes(int headerLen)
	{
		// `skip` becomes the outer prefix size, 4 for the 0x82 form and 3 otherwise, so
		// `headerLen+skip` is the index of the body's tag.
		int skip = 5;
		if(encodedBytes[1] != (byte)0x82)
			skip = 3;
		else
			skip = 4;
		
		byte[] headerBody = BytesUtil.subBytes(encodedBytes,headerLen+skip);
		// The body's length byte at index 1 is read in the same three forms as the header's,
		// keeping the tag and length prefix in the slice.
		if(headerBody[1] == (byte)0x82)
		{
			byte[] len = BytesUtil.subBytes(headerBody,2,4);
			BigInteger bi = new BigInteger(1,len);
			headerBody = BytesUtil.subBytes(headerBody,0,bi.intValue()+4);
		}
		else
		if(headerBody[1] == (byte)0x81)
		{
			BigInteger bi = new BigInteger(1,BytesUtil.subBytes(headerBody,2,3));
			headerBody = BytesUtil.subBytes(headerBody,0,bi.intValue()+3);
		}
		else
		{
		    byte[] len = BytesUtil.subBytes(headerBody,1,2);
		    BigInteger bi = new BigInteger(1,len);
		    headerBody = BytesUtil.subBytes(headerBody,0,bi.intValue()+2);
		}
		
		return headerBody;
		
	}
	
}
