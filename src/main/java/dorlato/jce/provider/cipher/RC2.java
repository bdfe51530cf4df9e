/*
 * Adds RC2's effective-key-bits setting to the shared BouncyCastle block cipher. engineInit
 * records the value before delegating, and engineParams later turns the raw key into the matching
 * engine parameter object.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.RC2ParameterSpec;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.RC2Parameters;

/**
 * RC2 (BouncyCastle's engine). The effective key bits come from an RC2ParameterSpec; without one
 * the engine's default for the key length applies.
 */
public class RC2 extends BcBlockCipher {
    /**
     * Zero means no value was given. It is recomputed on every engineInit, so a spec from an
     * earlier init never carries over.
     */
    private int effectiveKeyBits = 0;

    public RC2() {
        super("RC2", new RC2Engine());
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Set before delegating, so the value is already in place whenever engineParams runs
        // during this init.
        effectiveKeyBits = (params instanceof RC2ParameterSpec) ? ((RC2ParameterSpec) params).getEffectiveKeyBits() : 0;
        super.engineInit(opmode, key, params, random);
    }

    CipherParameters engineParams(byte[] userkey) {
        // A spec with 40 effective bits gives RC2Parameters(key, 40); zero gives a plain
        // KeyParameter and the engine's own default.
        return effectiveKeyBits > 0 ? new RC2Parameters(userkey, effectiveKeyBits) : new KeyParameter(userkey);
    }
}
