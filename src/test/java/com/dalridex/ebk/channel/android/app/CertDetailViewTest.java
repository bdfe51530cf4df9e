package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.hananbank.R;

import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.crypto.util.Npki;
import dorlato.crypto.util.TestPki;
import dorlato.sslsign.CertManager;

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

/** CertManageView as the web page's s-http:ManageCert opens it, and CertDetailView from its list. */
@RunWith(RobolectricTestRunner.class)
public class CertDetailViewTest {
	private BankServer bank;
	private Npki npki;
	private ActivityController<CertManageView> manage;
	private CertDetailView detail;

	@Before
	public void setUp() throws Exception {
		bank = AppRun.device();
		npki = Npki.open();
		CertRun.startApp(bank);
		WebPageView web = CertRun.webPage(AppRun.app(), "/common/miniAppMain.do");
		assertTrue(CertRun.follow(web, "s-http:ManageCert"));
		ShadowActivity.IntentForResult req = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(25, req.requestCode);
		manage = Robolectric.buildActivity(CertManageView.class, req.intent).setup();

		ListAdapter list = manage.get().getListAdapter();
		assertEquals(1, list.getCount());
		shadowOf(manage.get().getListView()).performItemClick(0);
		detail = AppRun.startNext(manage.get());
	}

	@After
	public void tearDown() throws Exception {
		CertManager.getInstance().clear();
		npki.close();
		bank.stop();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Presses a dialog's button; the message the screen answers with. */
	private static String press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		AppRun.idle();
		return CertRun.lastAlert();
	}

	private AlertDialog open(int button) {
		detail.findViewById(button).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void type(AlertDialog d, int field, int requestCode, String text) {
		d.findViewById(field).performClick();
		CertRun.keypad(detail, null, requestCode, text);
	}

	@Test
	public void showsCertificateAndDeletesIt() throws Exception {
		CertListInfo info = CertManager.getInstance().getCertListInfo();
		CertManager.getInstance().setLoginCertListInfo(info);
		assertTrue(text(R.id.subject_cn).endsWith(info.subjectCn));
		assertTrue(text(R.id.subject_cn).contains("i6tester"));
		assertTrue(text(R.id.subject_dn).endsWith(info.subjectDn));
		assertTrue(text(R.id.issuer_cn).endsWith(info.issuer));
		assertTrue(text(R.id.cert_policy).endsWith(info.certInfo.getCertPolicy()));
		assertTrue(text(R.id.not_before).endsWith(info.notBefore));
		assertTrue(text(R.id.not_after).endsWith(info.notAfter));

		AlertDialog confirm = open(R.id.cm_delete);
		assertEquals(detail.getString(R.string.certManageDeleteSuccess), press(confirm, DialogInterface.BUTTON_POSITIVE));
		assertFalse(npki.userDir.exists());
		assertNull(CertManager.getInstance().getLoginCertListInfo());
		press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(detail.isFinishing());

		// back on the list, which reads the store again
		manage.pause().stop().restart().resume();
		assertEquals(0, manage.get().getListAdapter().getCount());
		assertEquals(detail.getString(R.string.certListNoCert), CertRun.lastAlert());
	}

	@Test
	public void changesPasswordThroughKeypadOnlyByTheRules() throws Exception {
		AlertDialog d = open(R.id.cm_chg_passwd);
		type(d, R.id.current_pwd_value, 1, "test1234");
		assertEquals(detail.getString(R.string.certManagePWDwrongPresentPwd), press(d, DialogInterface.BUTTON_POSITIVE));

		d = open(R.id.cm_chg_passwd);
		type(d, R.id.current_pwd_value, 1, Npki.PASSWORD);
		type(d, R.id.new_pwd_value, 2, "short1!");
		type(d, R.id.new_pwd_conf_value, 3, "short1!");
		assertEquals(detail.getString(R.string.certManagePWDvalidate), press(d, DialogInterface.BUTTON_POSITIVE));

		d = open(R.id.cm_chg_passwd);
		type(d, R.id.new_pwd_value, 2, "newpass123!");
		type(d, R.id.new_pwd_conf_value, 3, "newpass124!");
		assertEquals("***********", ((TextView) d.findViewById(R.id.new_pwd_value)).getText().toString());
		assertEquals(detail.getString(R.string.certManagePWDdefPresentNew), press(d, DialogInterface.BUTTON_POSITIVE));
		assertTrue(CertManager.getInstance().checkPassword(Npki.PASSWORD));

		d = open(R.id.cm_chg_passwd);
		type(d, R.id.new_pwd_conf_value, 3, "newpass123!");
		assertEquals(detail.getString(R.string.certManagePWDsuccess), press(d, DialogInterface.BUTTON_POSITIVE));
		assertFalse(CertManager.getInstance().checkPassword(Npki.PASSWORD));
		assertTrue(CertManager.getInstance().checkPassword("newpass123!"));
	}

	@Test
	public void vidCheckTakesPasswordAndResidentNumber() throws Exception {
		AlertDialog d = open(R.id.cm_vid);
		type(d, R.id.vid_pwd_value, 4, Npki.PASSWORD);
		type(d, R.id.rid_value, 5, TestPki.RID);
		assertEquals(detail.getString(R.string.certManageCheckSuccess), press(d, DialogInterface.BUTTON_POSITIVE));

		d = open(R.id.cm_vid);
		type(d, R.id.vid_pwd_value, 4, Npki.PASSWORD);
		type(d, R.id.rid_value, 5, "8001011234568");
		assertEquals(detail.getString(R.string.certManageCheckFail), press(d, DialogInterface.BUTTON_POSITIVE));
	}
}
