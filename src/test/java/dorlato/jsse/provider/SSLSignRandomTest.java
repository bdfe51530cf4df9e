package dorlato.jsse.provider;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class SSLSignRandomTest {

	@Test
	public void randomCarriesTbsHash() throws Exception {
		byte[] tbs = "transfer 1000 KRW".getBytes("UTF-8");
		byte[] eight = { 1, 2, 3, 4, 5, 6, 7, 8 };
		byte[] enc = new SSLSignRandom(0x01020304, tbs, eight).getEncoded();

		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Arrays.copyOfRange(enc, 0, 4));
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(tbs), Arrays.copyOfRange(enc, 4, 24));
		assertArrayEquals(eight, Arrays.copyOfRange(enc, 24, 32));
		// read back from its 28 bytes after the time, it encodes the same
		assertArrayEquals(enc, new SSLSignRandom(0x01020304, Arrays.copyOfRange(enc, 4, 32)).getEncoded());
	}
}
