package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.hananbank.R;

import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.crypto.util.Npki;
import dorlato.crypto.util.Util;
import dorlato.jsse.provider.BtwCertManager;
import dorlato.sslsign.CertManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

/** CertListView as the web page's sign links and the SSLSignManager bridge open it. */
@RunWith(RobolectricTestRunner.class)
public class CertListViewTest {
	private static final long DAY = 86400000L;
	private BankServer bank;
	private Npki npki;
	private WebPageView web;

	@Before
	public void setUp() throws Exception {
		bank = AppRun.device();
		npki = Npki.open();
		CertRun.startApp(bank);
		web = CertRun.webPage(AppRun.app(), "/common/miniAppMain.do");
	}

	@After
	public void tearDown() throws Exception {
		CertManager.getInstance().clear();
		npki.close();
		bank.stop();
	}

	/** A user certificate of the test CA ending at notAfter, beside the others. */
	private void addUser(String cn, long notAfter) throws Exception {
		X509Certificate c = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(npki.ca,
				BigInteger.valueOf(System.nanoTime()), new Date(notAfter - 400 * DAY), new Date(notAfter),
				new X500Principal("C=KR,O=yessign,OU=personal,CN=" + cn), npki.userKey.getPublic())
				.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(
						new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200005.1.1.4"))))
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(npki.caKey.getPrivate())));
		File dir = new File(Npki.BASE, "yessign/USER/" + Util.trimSpace(c.getSubjectX500Principal().getName()));
		dir.mkdirs();
		Files.write(new File(dir, "signCert.der").toPath(), c.getEncoded());
		Files.copy(new File(npki.userDir, "signPri.key").toPath(), new File(dir, "signPri.key").toPath());
	}

	/** The certificate list the web view asked for (request 25), from its Intent. */
	private ActivityController<CertListView> listFor(String link) {
		assertTrue(CertRun.follow(web, bank.getUrl() + link));
		ShadowActivity.IntentForResult req = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(25, req.requestCode);
		return Robolectric.buildActivity(CertListView.class, req.intent).setup();
	}

	private static int row(CertListView list, String cn) {
		ListAdapter a = list.getListAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (((CertListInfo) a.getItem(i)).subjectCn.startsWith(cn))
				return i;
		return -1;
	}

	private static int icon(CertListView list, String cn) {
		View row = list.getListAdapter().getView(row(list, cn), null, list.getListView());
		return shadowOf(((ImageView) row.findViewById(R.id.CertIconView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void signLinkListsCertificatesAndLogsInWithKeypadPassword() throws Exception {
		addUser("expiring", System.currentTimeMillis() + 10 * DAY);
		addUser("expired", System.currentTimeMillis() - DAY);
		ActivityController<CertListView> c = listFor("/sslsign.fx?se=AQID&tbs=dGJz");
		CertListView list = c.get();

		assertEquals(3, list.getListAdapter().getCount());
		assertEquals(R.drawable.com_cert_icon, icon(list, "i6tester"));
		assertEquals(R.drawable.com_cert_icon_time, icon(list, "expiring"));
		assertEquals(R.drawable.com_cert_icon_expired, icon(list, "expired"));

		int user = row(list, "i6tester");
		shadowOf(list.getListView()).performItemClick(user);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.certPwdDnText)).getText().toString().contains("i6tester"));
		dialog.findViewById(R.id.password_input).performClick();
		CertRun.keypad(list, c, 3, "test1234");
		assertEquals(list.getString(R.string.certPwdDismatch), CertRun.lastAlert());
		assertFalse(list.isFinishing());

		dialog.findViewById(R.id.password_input).performClick();
		CertRun.keypad(list, c, 3, Npki.PASSWORD);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertSame(list.getListAdapter().getItem(user), CertManager.getInstance().getLoginCertListInfo());
		assertArrayEquals(new X509Certificate[] { npki.user, npki.ca },
				BtwCertManager.getInstance().getCertificateChain("RSA"));
	}

	@Test
	public void bridgeWithLoginCertificateAsksOnlyItsPassword() throws Exception {
		addUser("other", System.currentTimeMillis() + 100 * DAY);
		CertListView first = listFor("/sslsign.fx").get();
		CertListInfo login = (CertListInfo) first.getListAdapter().getItem(row(first, "i6tester"));
		CertManager.getInstance().setLoginCertListInfo(login);
		CertListView.selectedCert = login; // as the login in CertListView leaves them

		// the page's script calls the bridge on a thread of its own
		Object bridge = shadowOf(CertRun.webView(web)).getJavascriptInterface("SSLSignManager");
		java.lang.reflect.Method sslSign = bridge.getClass().getMethod("sslSign", String.class);
		sslSign.setAccessible(true);
		Thread js = new Thread(() -> {
			try {
				sslSign.invoke(bridge, bank.getUrl() + "/sslsign.fx2?se=AQID&tbs=dGJz");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, "JavaBridge");
		js.start();
		js.join();
		AppRun.idle();
		ShadowActivity.IntentForResult req = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(25, req.requestCode);
		CertListView list = Robolectric.buildActivity(CertListView.class, req.intent).setup().get();

		assertEquals(1, list.getListAdapter().getCount());
		assertSame(login, list.getListAdapter().getItem(0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password_input));
	}

	@Test
	public void getCertButtonAndEmptyStoreReturn29() throws Exception {
		CertListView list = listFor("/sslsign.fx").get();
		list.findViewById(R.id.btn_getcert).performClick();
		assertTrue(list.isFinishing());
		assertEquals(CertListView.RESULT_NO_CERT, shadowOf(list).getResultCode());

		for (File f : npki.userDir.listFiles())
			f.delete();
		npki.userDir.delete();
		CertListView empty = listFor("/sslsign.fx").get();
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(empty.getString(R.string.certListNoCert), CertRun.lastAlert());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(empty.isFinishing());
		assertEquals(29, shadowOf(empty).getResultCode());
	}
}
