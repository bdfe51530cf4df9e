/*
 * Drives WebPageView's two certificate jobs over real TLS. The first is a getcert.jsp link that
 * downloads a PKCS#12 file, asks for its password on a keypad, and stores the certificate so that
 * CertManageView lists it. The second is an sslsign.fx link that opens CertListView, signs with
 * the chosen certificate, and loads the URL the sign server returns. setUp opens the test PKI,
 * starts the app against the bank server, and opens the web page on the roaming path; tearDown
 * clears CertManager's singleton before closing the PKI. Both network tests change process-wide
 * TLS settings and restore them in finally, even when an assertion fails.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.hananbank.R;

import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.crypto.util.Npki;
import dorlato.crypto.util.TestPki;
import dorlato.jsse.SignServerFixture;
import dorlato.sslsign.CertManager;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.bank.BankServer;
import stubs.bank.Pkcs12Server;

/** The web view's certificate jobs: PKCS#12 download (getcert.jsp) and SSL sign (sslsign.fx). */
@RunWith(RobolectricTestRunner.class)
public class WebPageViewCertTest {
	private BankServer bank;
	/**
	 * Holds the CA and root that issue the test certificates; it is opened before each test and
	 * closed after.
	 */
	private Npki npki;
	/**
	 * The page whose links the tests follow; its roaming path is also what the no-certificate case
	 * reloads.
	 */
	private WebPageView web;

	@Before
	public void setUp() throws Exception {
		bank = AppRun.device();
		npki = Npki.open();
		CertRun.startApp(bank);
		web = CertRun.webPage(AppRun.app(), "/sslsign/roaming/roaming.jsp");
	}

	@After
	public void tearDown() throws Exception {
		CertManager.getInstance().clear();
		npki.close();
		bank.stop();
	}

	/** A PKCS#12 as a CA hands it out: key with its random (3DES), certificates (RC2-40), MAC. */
	private byte[] pkcs12(String cn, char[] pwd) throws Exception {
		KeyPair key = SignServerFixture.rsa();
		// The same random goes into the certificate's identify data and the key's attribute, so
		// the two match.
		byte[] random = new byte[20];
		X509Certificate user = TestPki.cert("C=KR,O=yessign,OU=personal,CN=" + cn, key.getPublic(), npki.ca,
				npki.caKey, false, TestPki.identifyData("홍길동", TestPki.RID, random));
		// Re-wrapped to carry the random as an attribute beside the private key.
		PrivateKeyInfo keyInfo = PrivateKeyInfo.getInstance(key.getPrivate().getEncoded());
		keyInfo = new PrivateKeyInfo(keyInfo.getPrivateKeyAlgorithm(), keyInfo.parsePrivateKey(), new DERSet(new Attribute(
				new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3"), new DERSet(new DERBitString(random)))));
		// The key bag is encrypted with 3DES under the file password and named signCert.
		PKCS12SafeBagBuilder keyBag = new PKCS12SafeBagBuilder(keyInfo, new BcPKCS12PBEOutputEncryptorBuilder(
				PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, new CBCBlockCipher(new DESedeEngine())).build(pwd));
		keyBag.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERBMPString("signCert"));
		PKCS12PfxPduBuilder pfx = new PKCS12PfxPduBuilder();
		// The certificates (user, then CA) go into an RC2-40 encrypted safe, while the key bag
		// goes in as plain data because it is already encrypted itself.
		pfx.addEncryptedData(new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC,
				new CBCBlockCipher(new RC2Engine())).build(pwd), new PKCS12SafeBag[] {
				new JcaPKCS12SafeBagBuilder(user).build(), new JcaPKCS12SafeBagBuilder(npki.ca).build() });
		pfx.addData(keyBag.build());
		// The MAC uses the same password as both encryptions.
		return pfx.build(new BcPKCS12MacCalculatorBuilder(), pwd).getEncoded();
	}

	/**
	 * Builds a TLS socket factory from the trust store made around ca, for HTTPS to the
	 * certificate server signed by it.
	 */
	private static SSLSocketFactory trusting(X509Certificate ca) throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(SignServerFixture.trustStore(ca));
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx.getSocketFactory();
	}

	/** Runs the main looper until done says so. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart (about 10 s), idling the looper each time so that
		// results posted from background work are delivered; the final assert fails on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			AppRun.idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void getcertLinkDownloadsPkcs12IntoTheManagedList() throws Exception {
		// A unique CN lets the list search below find this certificate among any others stored.
		String cn = "i13download()" + System.nanoTime();
		File dir = Files.createTempDirectory("p12").toFile();
		// Served under the name the link's x parameter gives, A1B2C3.
		Files.write(new File(dir, "A1B2C3.p12").toPath(), pkcs12(cn, "p12pass12".toCharArray()));
		KeyPair caKeys = SignServerFixture.rsa();
		// A self-signed test CA that signs the server's certificate for 127.0.0.1.
		X509Certificate ca = SignServerFixture.cert("CN=Test CA", caKeys, "CN=Test CA", caKeys.getPrivate(), true);
		KeyPair serverKeys = SignServerFixture.rsa();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", serverKeys.getPrivate(), SignServerFixture.PASS, new X509Certificate[] {
				SignServerFixture.cert("CN=127.0.0.1", serverKeys, "CN=Test CA", caKeys.getPrivate(), false), ca });
		Pkcs12Server certs = new Pkcs12Server(dir, 0, ks, SignServerFixture.PASS);
		certs.start();
		// Saved so that finally can put back the process-wide default.
		SSLSocketFactory old = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting(ca));
		try {
			assertTrue(CertRun.follow(web, certs.getUrl() + "/getcert.jsp?x=A1B2C3"));
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// Tapping the password field brings up the keypad; CertRun.keypad then enters the
			// text.
			d.findViewById(R.id.credential_password).performClick();
			CertRun.keypad(web, null, 10, "wrongpass1");
			final TextView error = (TextView) d.findViewById(R.id.error);
			// After a wrong password, the dialog must stay up and show the mismatch error.
			waitFor(() -> error.getVisibility() == View.VISIBLE && d.isShowing());
			assertEquals(web.getString(R.string.certPwdDismatch), error.getText().toString());

			d.findViewById(R.id.credential_password).performClick();
			CertRun.keypad(web, null, 10, "p12pass12");
			// The right password finishes the page once the certificate is stored.
			waitFor(web::isFinishing);
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(old);
			certs.stop();
			new File(dir, "A1B2C3.p12").delete();
			dir.delete();
		}
		// After the success toast, the manager's list must contain the new CN among exactly two
		// entries.
		assertEquals(web.getString(R.string.certGetSuccess), ShadowToast.getTextOfLatestToast());
		CertManageView manage = AppRun.startNext(web);
		boolean listed = false;
		for (int i = 0; i < manage.getListAdapter().getCount(); i++)
			listed |= ((CertListInfo) manage.getListAdapter().getItem(i)).subjectCn.equals(cn);
		assertTrue(listed);
		assertEquals(2, manage.getListAdapter().getCount());
	}

	/** A sign request the sign server issues, as the bank's page links it. */
	private static String issue(SignServerFixture f) throws Exception {
		// Uses plain HTTP/1.0 over a raw socket, so the server closes after its reply and
		// readAllBytes returns. The body after the blank line is the link, rewritten from /sign?
		// to the app's /sslsign.fx? path.
		try (Socket s = new Socket("127.0.0.1", f.port)) {
			s.getOutputStream().write("GET /issue HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			InputStream in = s.getInputStream();
			String reply = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			return reply.substring(reply.indexOf("\r\n\r\n") + 4).replace("/sign?", "/sslsign.fx?");
		}
	}

	/**
	 * Follows a sign link, expects CertListView started for result with request 25, and builds it
	 * from that intent.
	 */
	private ActivityController<CertListView> certList(String link) {
		assertTrue(CertRun.follow(web, link));
		ShadowActivity.IntentForResult req = shadowOf(web).peekNextStartedActivityForResult();
		assertEquals(25, req.requestCode);
		return Robolectric.buildActivity(CertListView.class, req.intent).setup();
	}

	@Test
	public void signLinkSignsWithChosenCertificateAndLoadsReturnedUrl() throws Exception {
		SignServerFixture f = new SignServerFixture(npki.root);
		// The sign server's trust store is supplied through the javax.net.ssl properties, which
		// are cleared again in finally.
		System.setProperty("javax.net.ssl.trustStore", new File(f.dir, "trust.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(SignServerFixture.PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		try {
			String link = issue(f);
			// Takes the text between se= and the first &, so se must be the link's first
			// parameter.
			String se = link.substring(link.indexOf("se=") + 3, link.indexOf('&'));
			ActivityController<CertListView> c = certList(link);
			CertListView list = c.get();
			// Chooses the first certificate and enters its password on the keypad.
			shadowOf(list.getListView()).performItemClick(0);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password_input).performClick();
			CertRun.keypad(list, c, 3, Npki.PASSWORD);
			assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
			// Handing the OK result back to the page starts the signing.
			AppRun.returnResult(web, list);

			// The sign server answers with this URL carrying the same se, and the page must load
			// it.
			String signed = "https://127.0.0.1:" + f.port + "/signed?se=" + se;
			waitFor(() -> signed.equals(shadowOf(CertRun.webView(web)).getLastLoadedUrl()));
		} finally {
			Security.removeProvider("DorlatoJSSE"); // sslSign installs it first in line
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
			f.stop();
		}
	}

	@Test
	public void noCertificateResultOpensRoamingHost() throws Exception {
		// The bank server's own sslsign.fx opens the list; its get-certificate button closes it
		// without a choice.
		CertListView list = certList(bank.getUrl() + "/sslsign.fx").get();
		list.findViewById(R.id.btn_getcert).performClick();
		AppRun.returnResult(web, list);

		// With no certificate chosen, the page loads the roaming page on the bank host.
		assertEquals(bank.getUrl() + "/sslsign/roaming/roaming.jsp", shadowOf(CertRun.webView(web)).getLastLoadedUrl());
	}
}
