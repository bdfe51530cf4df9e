package dorlato.jce.provider.kcdsa;

import static org.junit.Assert.*;

import dorlato.xcrypto.PRNG;
import dorlato.xcrypto.Signature;

import java.security.KeyPair;

import org.junit.Test;

public class KCDSARulesTest {

    @Test
    public void generatorWithGivenParamsAndRandomInitSign() throws Exception {
        KCDSAKeyPairGenerator first = new KCDSAKeyPairGenerator();
        first.initialize(1024, PRNG.getPRNGInstance("KCDSA-RNG-HAS160"));
        KeyPair kp1 = first.generateKeyPair();
        KCDSAParams params = ((KCDSAPublicKeyDorlato) kp1.getPublic()).getParams();

        // a second pair on the same domain parameters
        KCDSAKeyPairGenerator second = new KCDSAKeyPairGenerator();
        second.initialize((KCDSAParameterSpec) params, PRNG.getPRNGInstance("DSA-RNG-SHA1"));
        KeyPair kp2 = second.generateKeyPair();
        assertSame(params, ((KCDSAPublicKeyDorlato) kp2.getPublic()).getParams());

        byte[] a = "first part, ".getBytes(), b = "second part".getBytes();
        KCDSA signer = new KCDSA("kcdsa1WithHAS160");
        signer.engineInitSign(kp2.getPrivate(), new java.security.SecureRandom());
        signer.engineUpdate(a, 0, a.length);
        signer.engineUpdate(b, 0, b.length);
        byte[] sig = signer.engineSign();

        // both updates are signed, not only the last
        Signature v = Signature.getInstance("HAS160withKCDSA");
        v.initVerify(kp2.getPublic());
        v.update(dorlato.util.BytesUtil.add(a, b));
        assertTrue(v.verify(sig));
        v.initVerify(kp2.getPublic());
        v.update(b);
        assertFalse(v.verify(sig));
    }
}
