/*
 * Robolectric tests that drive the app's intro activity against a local bank server made fresh for
 * each test by AppRun.device(). The intro opens the host-selection screen, the test types the
 * server URL there, and the result is handed back to the intro, which then downloads its menu,
 * version data and files before it finishes with a result. Version tests rewrite the server's
 * version file before the intro runs, then read the newest AlertDialog and click its buttons.
 * Device tests create a marker directory or remove a package before the activity is built, and
 * check which installer or dialog it shows and the result code it ends with.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.hananbank.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

@RunWith(RobolectricTestRunner.class)
public class HanaAppIntroTest {
	/**
	 * Its URL is what the tests type as the host, and its data folder holds files the tests
	 * rewrite, such as xml/version.xml.
	 */
	private BankServer bank;

	@Before
	public void setUp() throws Exception {
		bank = AppRun.device();
	}

	@After
	public void tearDown() {
		bank.stop();
	}

	/** Intro up to the host choice: the host typed in SelectConnectURL, its result handed back. */
	private HanaAppIntro introToHost() throws Exception {
		// setup() takes the activity through create, start and resume, and the host screen it
		// starts there is what AppRun.startNext picks up.
		HanaAppIntro intro = Robolectric.buildActivity(HanaAppIntro.class, new Intent()).setup().get();
		SelectConnectURL select = AppRun.startNext(intro);
		((AutoCompleteTextView) select.findViewById(R.id.etxtConnetURL)).setText(bank.getUrl());
		((Button) select.findViewById(R.id.btnSetURL)).performClick();
		// Handing the host back is what starts the intro's downloads, so any change to the server,
		// such as a rewritten version file or a stop, must come before this call.
		AppRun.returnResult(intro, select);
		return intro;
	}

	/**
	 * The push sub-app's minVersion is fixed at 1.0. Call this before introToHost, because the
	 * intro reads the file only after the host is returned; for example ("1.2", "1.1", "1.0")
	 * leads to the required-update dialog checked below.
	 */
	private void serverVersions(String ver, String minVersion, String pushVer) throws Exception {
		Files.writeString(new File(bank.getDataDir(), "xml/version.xml").toPath(),
				"<versions><app name=\"HanaNBank\" platform=\"android\" ver=\"" + ver + "\" minVersion=\"" + minVersion + "\"/>"
				+ "<sub-app name=\"HANA_PUSH\" ver=\"" + pushVer + "\" minVersion=\"1.0\"/></versions>");
	}

	/** The installer opens the copy of the asset in the app's files folder. */
	private static void assertInstallerFile(Activity a, String name, Intent install) throws Exception {
		// The installer's URI must point at exactly this file, and the copy must match the asset
		// byte for byte, so a partial or stale copy fails.
		File f = new File(a.getFilesDir(), name);
		assertEquals(Uri.fromFile(f), install.getData());
		try (InputStream asset = a.getAssets().open(name)) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(f.toPath()));
		}
	}

	/**
	 * AppRun.idle() follows the click so that work queued by the button's handler, such as a
	 * finish or a started activity, has run before the caller asserts.
	 */
	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		AppRun.idle();
	}

	@Test
	public void introDownloadsMenuFromTheChosenHost() throws Exception {
		HanaAppIntro intro = introToHost();
		// The intro finishes only after its downloads, so the result code and stored menu are read
		// only once it has finished.
		AppRun.waitFinished(intro);

		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
		// A true MenuResult extra marks a menu read from the server; the fallback test below
		// expects false.
		assertTrue(shadowOf(intro).getResultIntent().getBooleanExtra(intro.getPackageName() + ".MenuResult", false));
		assertEquals(bank.getUrl(), AppUtils.getApplication(intro).getHostURL());
		ServiceMenuList menu = AppUtils.getServiceMenuList(intro);
		// The server menu has 14 main entries, while the bundled asset has 12, so this count tells
		// the two sources apart.
		assertEquals(14, menu.getMainMenuList().size());
		assertEquals("MSDEP031", menu.getMainMenuList().get(0).getSubMenuList().get(1).getMID());
		assertEquals("/common/miniAppMain.do", menu.getMainMenuList().get(9).getMainMenu().getServiceURL());
		assertEquals(5, menu.getTopicList().size());
		assertEquals("이용안내", menu.getTopicList().get(0).getTitle());
		assertEquals(5, AppUtils.getApplication(intro).getFavoriteList().size());
		assertEquals("2.2", menu.getOsVersionMap().get("SHW-M110S").getOsRelease());
		assertEquals(1, menu.getSelectMenuPos());
		// The downloaded menu XML, message file and menu images are saved in the app's files
		// folder.
		String[] files = intro.fileList();
		assertTrue(java.util.Arrays.asList(files).containsAll(java.util.Arrays.asList(
				"menuinfo.xml", "message_1_0.xml", "m14.png", "s01.png", "t05.png", "msdep011.png")));
	}

	@Test
	public void menuFallsBackToTheAssetWhenTheServerIsDown() throws Exception {
		HanaAppIntro intro = Robolectric.buildActivity(HanaAppIntro.class, new Intent()).setup().get();
		SelectConnectURL select = AppRun.startNext(intro);
		((AutoCompleteTextView) select.findViewById(R.id.etxtConnetURL)).setText(bank.getUrl());
		((Button) select.findViewById(R.id.btnSetURL)).performClick();
		// Stopping the server after the host is typed but before it is handed back makes every
		// download fail, so the intro must fall back to the bundled menu.
		bank.stop();
		AppRun.returnResult(intro, select);
		AppRun.waitFinished(intro);

		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
		assertFalse(shadowOf(intro).getResultIntent().getBooleanExtra(intro.getPackageName() + ".MenuResult", true));
		// Twelve entries come from the asset, not the fourteen the server would give.
		assertEquals(12, AppUtils.getMainMenuList(intro).size());
	}

	@Test
	public void newerVersionIsOfferedAndTheAppGoesOn() throws Exception {
		serverVersions("1.1", "1.0", "1.0");
		HanaAppIntro intro = introToHost();
		// Only the newest dialog is checked; its message must name the server's version.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("1.1"));
		// The positive button declines the optional update, and the intro then goes on to finish
		// with RESULT_OK.
		click(d, DialogInterface.BUTTON_POSITIVE);
		AppRun.waitFinished(intro);
		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
	}

	@Test
	public void versionsWithTwoDotsLetTheAppGoOn() throws Exception {
		// Three-part versions must compare without a dialog holding the intro, since no button is
		// clicked here.
		serverVersions("1.0.1", "1.0", "1.0.1");
		HanaAppIntro intro = introToHost();
		AppRun.waitFinished(intro);
		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
	}

	@Test
	public void requiredVersionEndsTheAppOrOpensTheDownloadPage() throws Exception {
		serverVersions("1.2", "1.1", "1.0");
		HanaAppIntro intro = introToHost();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(intro.getString(R.string.appVersionCheckRequireVersion, intro.getString(R.string.app_name), "1.2"),
				shadowOf(d).getMessage().toString());
		// The negative button opens the download page. The test then clicks the positive button on
		// the same dialog object, which ends the intro with result code 99999.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		Intent page = shadowOf(intro).getNextStartedActivity();
		assertEquals(intro.getString(R.string.programDownloadUrl), page.getDataString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(99999, shadowOf(intro).getResultCode());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void olderServerVersionIsReportedWrong() throws Exception {
		serverVersions("0.9", "0.9", "1.0");
		HanaAppIntro intro = introToHost();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("0.9"));
		// A server version older than the app is reported in a dialog, but the intro keeps
		// running.
		assertFalse(intro.isFinishing());
	}

	@Test
	public void newerPushClientIsInstalledFirst() throws Exception {
		serverVersions("1.0", "1.0", "1.1");
		HanaAppIntro intro = introToHost();
		// Only the push sub-app is newer (1.1 against a minimum of 1.0), so its installer is
		// started for a result with request code 3213 before anything else is checked.
		ShadowActivity.IntentForResult install = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(3213, install.requestCode);
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		assertInstallerFile(intro, intro.getString(R.string.pushServiceFileName), install.intent);
	}

	@Test
	public void rootedDeviceGetsTheRootingDialog() throws Exception {
		// The intro treats the presence of this directory as a rooted device. The test runs on the
		// host JVM, so mkdirs may also create /data, and madeData records whether /data was
		// missing so that finally removes only what the test made.
		File marker = new File("/data/data/com.noshufou.android.su1");
		File data = new File("/data");
		boolean madeData = !data.exists();
		boolean made = marker.mkdirs();
		try {
			HanaAppIntro intro = Robolectric.buildActivity(HanaAppIntro.class, new Intent()).setup().get();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(intro.getString(R.string.rootingErrMsg), shadowOf(d).getMessage().toString());
			// No activity is started, so the host screen never opens on a rooted device.
			assertNull(shadowOf(intro).getNextStartedActivity());
			click(d, DialogInterface.BUTTON_POSITIVE);
			assertEquals(9090, shadowOf(intro).getResultCode());
		} finally {
			if (made) marker.delete();
			if (madeData) {
				new File(data, "data").delete();
				data.delete();
			}
		}
	}

	@Test
	public void missingAntiVirusIsInstalledBeforeAnythingElse() throws Exception {
		// Removing this package makes the intro install its bundled copy before anything else.
		shadowOf(AppRun.app().getPackageManager()).deletePackage(AppRun.DROIDX);
		HanaAppIntro intro = Robolectric.buildActivity(HanaAppIntro.class, new Intent()).setup().get();
		ShadowActivity.IntentForResult install = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(0, install.requestCode);
		assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
		assertInstallerFile(intro, "DroidXAntivirus.apk", install.intent);
		// The install intent is the only activity started; the host screen is not opened before
		// it.
		assertSame(install.intent, shadowOf(intro).getNextStartedActivity());
		assertNull(shadowOf(intro).getNextStartedActivity());
		// Cancelling that install ends the intro with 9090, the same code as declining the rooting
		// dialog.
		shadowOf(intro).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
		assertEquals(9090, shadowOf(intro).getResultCode());
	}
}
