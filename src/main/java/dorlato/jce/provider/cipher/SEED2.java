/*
 * Adapts SEED with 16-byte blocks to the BlockCipher base class. coreInit checks for a RAW-format
 * key, reads its bytes, builds a new SEED_CBC engine and records the direction. coreCrypt then
 * hands a block to that engine's encrypt or decrypt method. coreInit must run first, because
 * seedManager stays null until it does.
 */
package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.EnhancedRawSecretKey;

import java.security.InvalidKeyException;
import java.security.Key;

public class SEED2 extends BlockCipher {

    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_ENCRYPT = 1;
    private static final int STATE_DECRYPT = 2;
    /**
     * Set by coreInit; coreCrypt reads it to pick the engine's decrypt or encrypt method.
     */
    private boolean decrypt = false;
    private static final int BLOCK_SIZE = 16;

	private int state = STATE_UNINITIALIZED;

	private SEED_CBC seedManager;

	public SEED2() {
		super("SEED", BLOCK_SIZE);
	}

	public SEED2(String algorithm, int blockSize) {
		super(algorithm, blockSize);
	}


	@Override
	void coreInit(Key key, boolean decrypt) throws InvalidKeyException {
		if (key == null)
            throw new InvalidKeyException("Key missing");
        if (!key.getFormat().equalsIgnoreCase("RAW")) // $NON-NLS-1$
            throw new InvalidKeyException("Wrong format: RAW bytes needed"); //$NON-NLS-1$

        byte[] userkey;
        // Key bytes for this key type are read through the adaptor's coreGetEncoded instead of
        // getEncoded.
        if (key instanceof EnhancedRawSecretKey) {
           userkey = new CipherSecretKeyAdaptor((EnhancedRawSecretKey) key).coreGetEncoded();
        }
        else {
           userkey = key.getEncoded();
        }
        if (userkey == null)
            throw new InvalidKeyException("RAW bytes missing"); // $NON-NLS-1$

        this.decrypt = decrypt;

		// Each init builds a fresh engine, so calling init again replaces any earlier key.
		this.seedManager = new SEED_CBC(userkey, null);

		if (decrypt) {
			state = STATE_DECRYPT;
		} else {
			state = STATE_ENCRYPT;
		}

		if (state == STATE_UNINITIALIZED) {
		}
	}

	@Override
	void coreCrypt(byte[] in, int offset, byte[] out, int offset2) {
		if(decrypt)
			seedManager.engineDecrypt(in, offset, out, offset2);
		else
			seedManager.engineEncrypt(in, offset, out, offset2);
	}

    /**
     * Key size in bits, e.g. a 16-byte key gives 16 * 8 = 128.
     */
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        return rawKey(key).length * 8;
    }



}
