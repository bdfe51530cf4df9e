package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dalridex.ebk.channel.android.hananbank.R;
import com.dalridex.ebk.channel.android.pbk.PBKMainWork;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

/** A8: the terminate dialog, the logout request, and result 99999 closing every screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ExitTest {
	private BankServer bank;

	@Before
	public void startBank() throws Exception {
		bank = Screens.bank();
	}

	@After
	public void stopBank() {
		bank.stop();
	}

	/** The process shown as in the background, as it is once its screens are gone. */
	private static void processInBackground() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
				app.getApplicationInfo().processName, 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	private static Thread processKiller() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("Process Killer".equals(t.getName())) return t;
		}
		return null;
	}

	@Test
	public void exitLogsOutAndEnds() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		processInBackground();
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exitMsg), shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();

		assertEquals(1, bank.getLogoutCount());
		assertTrue(main.isFinishing());
		assertEquals(99999, shadowOf(main).getResultCode());
		Thread killer = processKiller();
		if (killer != null) killer.join(5000);
		assertTrue("the Process Killer ends once it has asked for the restart", killer == null || !killer.isAlive());
	}

	@Test
	public void cancelKeepsTheApp() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals(0, bank.getLogoutCount());
		assertFalse(main.isFinishing());
	}

	@Test
	public void logoutPageClosesEveryScreen() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		processInBackground();
		main.commonOnItemClick(null, main.findViewById(android.R.id.content), 1, 1);
		Intent toSubs = shadowOf(main).peekNextStartedActivity();
		SubMenuList subs = Screens.open(main, SubMenuList.class);
		android.widget.ListView list = (android.widget.ListView) subs.findViewById(R.id.submenulist_list_sublist);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent toPage = shadowOf(subs).peekNextStartedActivity();
		WebPageView page = Screens.open(subs, WebPageView.class);

		WebView web = (WebView) page.findViewById(R.id.hnbWebPageView);
		shadowOf(web).getWebViewClient().onPageStarted(web, bank.getUrl() + "/logout.do", null);
		assertTrue(page.isFinishing());
		assertEquals(99999, shadowOf(page).getResultCode());
		shadowOf(subs).receiveResult(toPage, 99999, null);
		assertTrue(subs.isFinishing());
		shadowOf(main).receiveResult(toSubs, 99999, null);
		assertTrue(main.isFinishing());
	}
}
