/*
 * Keeps the server public key, the device key pair and, inside nsafer, the agreed key. Calls must
 * come in order: first set the server key with an ECDHProtocol method or setServerPublicKey, then
 * call Rensponder, then encrypt and GetPublicKey.
 */
package com.melvivio.nfilter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.melvivio.NSafer;

/**
 * 키패드와 서버 사이의 키 합의와 암호화. 서버 공개키(압축 점의 Base64)를 받아 Rensponder 에서
 * 단말 키쌍을 만들고 ECDH 로 SEED 키를 합의한다. 암호문 앞에 붙는 GetPublicKey 로 서버는 같은 키를
 * 얻는다. SEED 모드는 받은 seed 를 그대로 키로 쓴다.
 */
public class NFilterIP {

	private NSafer nsafer = new NSafer();

	/** 서버 공개키 */
	private byte[] serverPublicKey;

	/** 단말 키쌍: [0] 공개키, [1] 개인키 */
	private byte[][] keypair;

	/** 공개키 XML 을 받을 때의 접속, 읽기 제한(ms). 0 은 제한 없음. */
	private int timeout = 0;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * xmlurl 의 XML 에서 nshcPublickey 속성(메뉴 XML 의 config 와 같은 이름)을 찾아 서버 공개키로 둔다.
	 * @return 공개키를 얻었으면 true
	 */
	public boolean ECDHProtocol(String xmlurl) {
		// The key is cleared first so that a failed fetch returns false rather than reporting an
		// earlier key.
		serverPublicKey = null;
		if (xmlurl == null || xmlurl.trim().equals(""))
			return false;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(xmlurl).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			InputStream in = con.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// The loop ends at the first start tag that carries nshcPublickey, and any later ones
			// are ignored.
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && serverPublicKey == null; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getAttributeValue(null, "nshcPublickey") != null)
					setServerPublicKey(parser.getAttributeValue(null, "nshcPublickey"));
			}
			in.close();
		} catch (Exception e) {
			nsafer.LOG(nsafer.ERROR, "fail to get the server publickey from " + xmlurl + ": " + e);
		} finally {
			// Runs on success and on failure alike so the connection is always released.
			if (con != null)
				con.disconnect();
		}
		return serverPublicKey != null;
	}

	/**
	 * 서버 없이 쓰는 LOCAL 모드: 상대편 키쌍도 단말에서 만든다.
	 */
	public boolean ECDHProtocol() {
		byte[][] local = nsafer.GenerateKeypair();
		// Only the public half is kept as the other side's key, and the private half is dropped.
		serverPublicKey = (local == null) ? null : local[0];
		return serverPublicKey != null;
	}

	/**
	 * 단말 키쌍을 만들고 서버 공개키와 합의한 키로 암호화 키와 seed 를 정한다. 실패하면 키가 없어
	 * GenKeyGapString 이 null 을 돌려준다.
	 */
	public void Rensponder() {
		keypair = nsafer.GenerateKeypair();
		// With no key pair or no server key, nothing is derived, though keypair may still have
		// been set.
		if (keypair == null || serverPublicKey == null)
			return;
		try {
			nsafer.NF_DeriveZ(serverPublicKey, keypair[1]);
		} catch (NullPointerException e) {
			// NF_DeriveZ 는 합의에 실패하면 null 키를 복제하다 NullPointerException 을 던진다.
		}
	}

	/**
	 * @param pubkey 서버 공개키(압축 점)의 Base64
	 */
	public void setServerPublicKey(String pubkey) {
		serverPublicKey = nsafer.Base64Decode(pubkey);
	}

	public void setSeed(byte[] seed) {
		nsafer.setSeed(seed);
	}

	/** 합의한 키로 SEED-CFB 암호화한 Base64 */
	public String encrypt(String data) {
		// getBytes uses the platform default charset.
		return encrypt(data.getBytes());
	}

	public String encrypt(byte[] data) {
		return nsafer.Base64Encode(nsafer.encrypt(data));
	}

	/** 단말 공개키(압축 점, 22바이트)의 Base64, 32자 */
	public String GetPublicKey() {
		// Needs Rensponder to have produced a key pair first. Before that, keypair is null and
		// this line throws NullPointerException.
		return nsafer.Base64Encode(keypair[0]);
	}

	/**
	 * nCol 개 키 줄에 넣을 nSpace 개 간격: nSpace+1 개의 누적 오프셋(합은 nCol).
	 */
	public byte[] GenKeyGapString(int nSpace, int nCol) {
		return nsafer.GenKeyGapString(nCol, nSpace);
	}
}
