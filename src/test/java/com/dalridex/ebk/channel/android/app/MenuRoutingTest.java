/*
 * Checks where PBKMainWork and SubMenuList send each click, using the Screens menu, whose entries
 * cover every service-URL form. These are a plain page, sub-menus only, the branch map with a
 * query parameter, an external app, url-domain and url-scheme. Clicks call commonOnItemClick
 * directly and read back the one intent each click started. installedAppsAreLaunched first
 * registers launcher activities, so the installed branches are taken instead of the download ones.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.dalridex.ebk.channel.android.app.branchMap.BranchMapActivity;
import com.dalridex.ebk.channel.android.pbk.PBKMainWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.bank.BankServer;

/** A6/A16: the main menu's and a sub-menu's clicks, each routed where its service URL says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuRoutingTest {
	private BankServer bank;
	private String host;

	@Before
	public void startBank() throws Exception {
		bank = Screens.bank();
		host = bank.getUrl();
	}

	@After
	public void stopBank() {
		bank.stop();
	}

	/**
	 * Calls the item handler with a null adapter view and the content view, using position as the
	 * id too. It then takes the next started intent, which is null when the click started nothing.
	 */
	private Intent click(PBKMainWork main, int position) {
		main.commonOnItemClick(null, main.findViewById(android.R.id.content), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mainMenuRoutes() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		ShadowActivity sm = shadowOf(main);

		Intent page = click(main, 0);
		assertEquals(WebPageView.class.getName(), page.getComponent().getClassName());
		// A page gets the chosen host and the menu's service URL as package-prefixed extras.
		assertEquals(host, page.getStringExtra(Screens.PKG + ".HostUrl"));
		assertEquals("/svc/inquiry.do", page.getStringExtra(Screens.PKG + ".ServiceUrl"));

		Intent sub = click(main, 1);
		assertEquals(SubMenuList.class.getName(), sub.getComponent().getClassName());
		// The index of the main menu whose children SubMenuList shows.
		assertEquals(1, sub.getIntExtra(Screens.PKG + ".SubMenuNum", -1));

		Intent map = click(main, 2);   // searchType is the first parameter
		assertEquals(BranchMapActivity.class.getName(), map.getComponent().getClassName());
		// The query after LBSSearchBranch becomes a string extra, so searchType=1 arrives as "1".
		assertEquals("1", map.getStringExtra("searchType"));

		Intent ext = click(main, 3);   // the sister app is not installed: its download page
		assertEquals(Intent.ACTION_VIEW, ext.getAction());
		assertEquals("https://m.bank.example/download", ext.getDataString());

		Intent domain = click(main, 4);
		assertEquals(Intent.ACTION_VIEW, domain.getAction());
		assertEquals("http://127.0.0.1/event", domain.getDataString());

		Intent scheme = click(main, 5);   // not installed: its install URL
		assertEquals(Intent.ACTION_VIEW, scheme.getAction());
		assertEquals("http://127.0.0.1/card.apk", scheme.getDataString());
		// Each click started exactly one activity, so nothing is left queued.
		assertNull(sm.getNextStartedActivity());
	}

	@Test
	public void installedAppsAreLaunched() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		// Registering both packages as launchable turns the download fallbacks into direct
		// launches.
		launcher("com.other.card", "com.other.card.Main");
		launcher(Screens.PKG, Screens.PKG + ".MainWork");

		Intent scheme = click(main, 5);
		assertEquals(new ComponentName("com.other.card", "com.other.card.Main"), scheme.getComponent());
		Intent ext = click(main, 3);
		// The external-app entry resolves to this package's MainWork, as registered above.
		assertEquals(Screens.PKG + ".MainWork", ext.getComponent().getClassName());
	}

	@Test
	public void subMenuRoutes() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		click(main, 1);
		// Both calls start SubMenuList for main menu 1; Screens.open builds the screen from the
		// next queued start.
		main.commonOnItemClick(null, main.findViewById(android.R.id.content), 1, 1);
		SubMenuList subs = Screens.open(main, SubMenuList.class);
		android.widget.ListView list = (android.widget.ListView) subs.findViewById(com.dalridex.ebk.channel.android.hananbank.R.id.submenulist_list_sublist);
		ShadowActivity ss = shadowOf(subs);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent page = ss.getNextStartedActivity();
		assertEquals(WebPageView.class.getName(), page.getComponent().getClassName());
		assertEquals("/svc/transfer.do", page.getStringExtra(Screens.PKG + ".ServiceUrl"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ShadowActivity.IntentForResult cert = ss.getNextStartedActivityForResult();
		assertEquals(CertManageView.class.getName(), cert.intent.getComponent().getClassName());
		// The certificate manager is started for result with request code 25.
		assertEquals(25, cert.requestCode);

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		ShadowActivity.IntentForResult app = ss.getNextStartedActivityForResult();
		assertEquals(Screens.PKG + ".TestScreen", app.intent.getComponent().getClassName());
		// An app: entry starts the named screen of this package for result with request code 1010.
		assertEquals(1010, app.requestCode);

		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent domain = ss.getNextStartedActivity();
		// url-domain on a sub-menu opens the URL after the prefix, as it does on a main menu.
		assertEquals("http://127.0.0.1/partner", domain.getDataString());
	}

	/**
	 * Adds an activity with a MAIN/LAUNCHER filter to Robolectric's package manager, so a launcher
	 * lookup for pkg resolves to cls.
	 */
	private static void launcher(String pkg, String cls) {
		ComponentName c = new ComponentName(pkg, cls);
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(c, f);
	}
}
