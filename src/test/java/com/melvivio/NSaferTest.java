package com.melvivio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * NSafer over the native library. Robolectric runs it so that the library is loaded by the same
 * class loader as in the keypad tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NSaferTest {

	@Test
	public void ecdhAgreesOnBothSidesAndSeedDecrypts() {
		NSafer client = new NSafer(), server = new NSafer();
		byte[][] c = client.GenerateKeypair(), s = server.GenerateKeypair();
		assertEquals(22, c[0].length);
		client.DeriveKey(s[0], c[1]);
		server.DeriveKey(c[0], s[1]);
		assertEquals(16, client.getSecureKey().length);
		assertArrayEquals(client.getSecureKey(), server.getSecureKey());

		byte[] enc = client.encrypt("pass word!".getBytes());
		assertEquals(10, enc.length);
		assertFalse("pass word!".equals(new String(enc)));
		assertEquals("pass word!", new String(server.decrypt(server.Base64Decode(client.Base64Encode(enc)))));
		// one byte at a time, as NFilterChar keeps a plainPassword-protected input
		assertEquals(enc[0], client.encrypt("p".getBytes())[0]);
	}

	@Test
	public void signVerifyAndFailures() {
		NSafer nsafer = new NSafer();
		byte[] password = "0123456789abcdef".getBytes();
		byte[] pub = nsafer.GenerateKeypair()[0];
		byte[] sig = nsafer.Sign(password, pub);
		assertEquals(1, nsafer.Verify(password, pub, sig));
		pub[5] ^= 1;
		assertEquals(0, nsafer.Verify(password, pub, sig));
		assertNull(nsafer.Sign("short".getBytes(), pub));

		// a point that is not on the curve gives no key, and the one-argument encrypt then nothing
		nsafer.DeriveKey(new byte[22], nsafer.GenerateKeypair()[1]);
		assertNull(nsafer.getSecureKey());
		assertNull(nsafer.encrypt("x".getBytes()));
		assertNull(nsafer.Base64Decode("abc"));
	}
}
