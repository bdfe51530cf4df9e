/*
 * Computes message digests by delegating to a MessageDigestSpi engine that getInstance selects,
 * mapping several spellings such as SHA, SHA1 and SHA-1 to one canonical name. Every public call
 * first runs ensureAccess against the shared CryptoContext status, the same policy Mac uses but
 * with digest names approved under status 5. Unlike Mac there is no init step: update moves state
 * to IN_PROGRESS and digest or reset moves it back to INITIAL, but no method checks state before
 * acting.
 */
package dorlato.xcrypto;

public class MessageDigest {
    
    protected static final int INITIAL = 0;
    protected static final int IN_PROGRESS = 1;
    
    private int state = INITIAL;
    private MessageDigestSpi imd = null;
    private String algorithm;
    private boolean createdBySelfTest = false;

    /**
     * Private, so getInstance is the only way to get an instance with an engine attached.
     */
    private MessageDigest(String algorithm) {
        this.algorithm = algorithm;
    }
    
    public static MessageDigest getInstance(String algorithm) {
    	        
		MessageDigest imdMd = null;
		CryptoContext.getInstance().ensurePowerUp();
        if (algorithm == null) {
            throw new IllegalArgumentException("algorithm is null");
        }
        if ((algorithm.equalsIgnoreCase("SHA1"))
                || (algorithm.equalsIgnoreCase("SHA-1"))
                || (algorithm.equalsIgnoreCase("SHA"))) {
            imdMd = new MessageDigest("SHA-1");
            imdMd.imd = new dorlato.jce.provider.md.SHA1();
        } else if ((algorithm.equalsIgnoreCase("SHA256"))
                || (algorithm.equalsIgnoreCase("SHA-256"))) {
            imdMd = new MessageDigest("SHA-256");
            imdMd.imd = new dorlato.jce.provider.md.SHA256();
        } else if ((algorithm.equalsIgnoreCase("SHA384"))
                || (algorithm.equalsIgnoreCase("SHA-384"))) {
            imdMd = new MessageDigest("SHA-384");
            imdMd.imd = new dorlato.jce.provider.md.SHA384();
        } else if ((algorithm.equalsIgnoreCase("SHA512"))
                || (algorithm.equalsIgnoreCase("SHA-512"))) {
            imdMd = new MessageDigest("SHA-512");
            imdMd.imd = new dorlato.jce.provider.md.SHA512();
        } else if ((algorithm.equalsIgnoreCase("HAS"))
                || (algorithm.equalsIgnoreCase("HAS160"))
                || (algorithm.equalsIgnoreCase("HAS-160"))) {
            imdMd = new MessageDigest("HAS-160");
            imdMd.imd = new dorlato.jce.provider.md.HAS();
        } else if (algorithm.equalsIgnoreCase("MD2")) {
            imdMd = new MessageDigest("MD2");
            imdMd.imd = new dorlato.jce.provider.md.MD2();
        } else if (algorithm.equalsIgnoreCase("MD4")) {
            imdMd = new MessageDigest("MD4");
            imdMd.imd = new dorlato.jce.provider.md.MD4();
        } else if (algorithm.equalsIgnoreCase("MD5")) {
            imdMd = new MessageDigest("MD5");
            imdMd.imd = new dorlato.jce.provider.md.MD5();
        } else {
            throw new IllegalArgumentException(
                    "algorithm is invalid: " + algorithm);
        }
		// Objects built while this thread holds the self-test lock are flagged so ensureAccess
		// admits them during self-test processing.
		if (Thread.holdsLock(CryptoContext.selfTestLock)) {
    		imdMd.createdBySelfTest = true;
    	}
        ensureAccess(imdMd);
		return imdMd;
    }
    
    public byte[] digest() {
    	ensureAccess(this);
        // state returns to INITIAL after the engine produces its result. If engineDigest throws,
        // state is left unchanged.
        byte[] r = imd.engineDigest();
        state = INITIAL;
        return r;
    }
    
    public byte[] digest(byte[] input) {
        // Runs two access checks, one in update and one in digest. A null input fails with
        // NullPointerException in update(byte[]).
        update(input);
        return digest();
    }
    
    public final String getAlgorithm() {
    	ensureAccess(this);
        return this.algorithm;
    }
        
    public final int getDigestLength() {
    	ensureAccess(this);
    	// An engine may report 0. In that case a clone is finished instead of this object, so the
    	// caller's accumulated input is kept; for example, a 32-byte clone digest gives 32. If
    	// cloning fails, 0 is returned.
    	int sum = imd.engineGetDigestLength();
        if (sum == 0) {
            try {
                MessageDigest md = (MessageDigest) clone();
                byte[] digest = md.digest();
                sum = digest.length;
            } catch (CloneNotSupportedException e) {
                // keep the length reported by the engine
            }
        }
        return sum;
    }
    
    public void reset() {
        ensureAccess(this);
        this.imd.engineReset();
        this.state = INITIAL;
    }
    
    public void update(byte input) {
        ensureAccess(this);
        this.imd.engineUpdate(input);
        this.state = IN_PROGRESS;
    }
    
    public void update(byte[] input, int offset, int len) {
        ensureAccess(this);
        if (input == null) {
            throw new IllegalArgumentException("No input buffer given");
        }
        // With a 16-byte buffer and offset 10, len 6 passes and len 7 is rejected, since only the
        // end of the range is checked.
        if (input.length - offset < len) {
            throw new IllegalArgumentException("Input buffer too short");
        }
        this.imd.engineUpdate(input, offset, len);
        this.state = IN_PROGRESS;
    }
    
    public void update(byte[] input) {
        update(input, 0, input.length);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        ensureAccess(this);
        
    	MessageDigest newmd = new MessageDigest(this.algorithm);
        newmd.state = this.state;
        // The engine is deep-copied, which getDigestLength relies on, so finishing the copy leaves
        // this object's digest in progress.
        newmd.imd = (MessageDigestSpi)this.imd.clone();
        newmd.algorithm = new StringBuilder().append(this.algorithm).toString();
        newmd.createdBySelfTest = this.createdBySelfTest;
        return newmd;
    }
    
    /*
	* Access Control
	*/
    private static void ensureAccess(MessageDigest md) {
    	CryptoContext.getInstance().ensurePowerUp();
    	String algorithm = md.algorithm;
		boolean createdBySelfTest = md.createdBySelfTest;
		int status = CryptoContext.getInstance().getStatus();
		switch (status) {
		case 4: // GENERAL_MODE
			break;
		case 5: // APPROVED_MODE
			if(!(algorithm.equals("SHA-1")) 
			 && !(algorithm.equals("SHA-256")) 
			 && !(algorithm.equals("SHA-384")) 
			 && !(algorithm.equals("SHA-512")) 
			 && !(algorithm.equals("HAS-160"))) {
				throw new CryptoContextException("APPROVED_MODE required");
			}
			break; 
		case 9: // ON_ERROR
			throw new CryptoContextException("access denied on ON_ERROR, " 
				                             + CryptoContext.getInstance().getMessage());
		case 2: // POWER_UP_TEST_PROCESSING
			// Self Test - KAT is implemented by the same algorithm of the real algorithm.
			// That is why access to algorithm which is being tested by KAT 
			// is allowed in POWER_UP_TEST_PROCESSING if created by Self Test.  
			if (!createdBySelfTest) {
				throw new CryptoContextException("access denied on POWER_UP_TEST_PROCESSING");
			}
			break;
		default:
			throw new CryptoContextException("GENERAL_MODE or APPROVED_MODE required");		
		}
    }
}
