package dorlato.jsse.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;

import org.junit.Test;

public class RSAPrivateKeyImplTest {

	@Test
	public void pkcs8KeyDecodesAndSigns() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair k = g.generateKeyPair();
		RSAPrivateCrtKey jdk = (RSAPrivateCrtKey) k.getPrivate();
		RSAPrivateKeyImpl key = new RSAPrivateKeyImpl(jdk.getEncoded());

		assertEquals(jdk.getModulus(), key.getModulus());
		assertEquals(jdk.getPrivateExponent(), key.getPrivateExponent());
		assertEquals(jdk.getCrtCoefficient(), key.getCrtCoefficient());
		assertEquals("RSA", key.getAlgorithm());
		// built from bytes, it encodes as PKCS#1 (what SignTool4cms.setSignerKey_rsa takes)
		assertEquals("PKCS#1", key.getFormat());
		assertArrayEquals(key.getEncodedP1(), key.getEncoded());

		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update("tbs".getBytes());
		byte[] sig = s.sign();
		s.initVerify(k.getPublic());
		s.update("tbs".getBytes());
		assertTrue(s.verify(sig));
	}
}
