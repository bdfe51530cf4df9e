/*
 * Holds one process-wide certificate chain, private key and two opaque byte arrays set by callers,
 * and signs content with that chain and key. Callers get the shared object from getInstance and
 * store the chain and key through the setters. Only after that should they call generateP7Data,
 * which reads both.
 */
package dorlato.jsse.provider;

import dorlato.tool.SignTool4cms;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;


public class BtwCertManager {
	private static BtwCertManager certManager = null; 
	private X509Certificate[] certChain = null;
    private PrivateKey privKey = null;
	private byte[] R = null;
    private byte[] tbsData = null;

	/**
	 * Creates the instance lazily on the first call; later calls return the same object, so every
	 * setter acts on shared state.
	 */
	public static BtwCertManager getInstance() {
		if (certManager == null)
			certManager = new BtwCertManager();
		return certManager;
	}
    
	BtwCertManager() {
		init();
	}

	private void init() {
	}
	 
	public void setCertificateChain(X509Certificate[] certChain) {
		this.certChain = certChain;
	} 
	
	public X509Certificate[] getCertificateChain(String keyType) {
		return certChain;
	}
	
	public void setPrivateKey(PrivateKey privKey) {
		this.privKey = privKey;
	}
	
	public PrivateKey getPrivateKey(String keyType) {
		return privKey;
	}
	
	public void setR(byte[] R) {
		this.R = R;
	}
	
	public byte[] getR() {
		return this.R;
	}
	
	public void setTbsData(byte[] tbsData) {
		this.tbsData = tbsData;
	}
	
	public byte[] getTbsData() {
		return this.tbsData;
	}
	
    public byte[] generateP7Data(byte[] encapContent)
    {
        SignTool4cms cms_s;
        byte[] res = null;
        
        try {
            cms_s = SignTool4cms.getInstance("cms_s");
            SignTool4cms.KOSCOM_MODE = false;
            // The first chain element is the signer certificate. If no chain or key was set, the
            // resulting exception is caught below and null is returned.
            cms_s.setSignerCert(certChain[0].getEncoded());
            cms_s.setSignerKey_rsa(this.privKey.getEncoded());
            cms_s.setEncapContent(encapContent);
            cms_s.useSignedAttrs(true);
            cms_s.useSigningTime(true);
            res = cms_s.sign();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
	 

}
