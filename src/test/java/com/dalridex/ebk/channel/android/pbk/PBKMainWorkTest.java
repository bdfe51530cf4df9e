/*
 * Robolectric tests of the main activity once it has been through the intro with the local bank
 * server, under screen qualifiers that select different layouts. Each test launches the activity
 * with AppRun.launch(), completes the intro, and then checks the grid pages, cover flow, quick
 * menu and favourites built from the menu, or which screen and extra each button starts. When the
 * server is stopped before the intro gets its host, the same checks run on the bundled menu
 * instead. The opened helper consumes one started intent per call, so tests assert in the same
 * order they click.
 */
package com.dalridex.ebk.channel.android.pbk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalridex.ebk.channel.android.app.AppRun;
import com.dalridex.ebk.channel.android.app.HanaAppIntro;
import com.dalridex.ebk.channel.android.app.SelectConnectURL;
import com.dalridex.ebk.channel.android.app.SubMenuList;
import com.dalridex.ebk.channel.android.app.WebPageView;
import com.dalridex.ebk.channel.android.app.adapter.CoverFlowV2;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.hananbank.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

@RunWith(RobolectricTestRunner.class)
public class PBKMainWorkTest {
	private BankServer bank;

	@Before
	public void setUp() throws Exception {
		bank = AppRun.device();
	}

	@After
	public void tearDown() {
		bank.stop();
	}

	/**
	 * Pops the next started intent, checks that it targets the given screen, and returns the extra
	 * stored under the package name plus the suffix as a string, which is "null" when the key is
	 * absent.
	 */
	private String opened(Activity main, Class<?> screen, String extra) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return String.valueOf(i.getExtras().get(main.getPackageName() + extra));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void wvgaMainScreenShowsTheDownloadedMenu() throws Exception {
		PBKMainWork main = AppRun.launch();
		main.onCreateOptionsMenu(new RoboMenu(main));
		AppRun.throughIntro(main, bank.getUrl());

		// The newest dialog after the intro must carry this exact notice text.
		assertEquals("12월 20일 02:00~06:00 시스템 점검으로 일부 서비스가 중단됩니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.flipperGridMenu);
		// With 14 menus and 2 on the second page, the first page on this layout holds 12 cells (14
		// - 2), and the page marker shows the first page as selected.
		assertEquals(2, pages.getChildCount());
		GridView page2 = (GridView) pages.getChildAt(1);
		assertEquals(2, page2.getAdapter().getCount());
		assertEquals("●○", ((TextView) main.findViewById(R.id.selectedPagePoint)).getText().toString());
		// Clicking the first cell of page 2 opens WebPageView with that menu's service URL.
		page2.performItemClick(page2.getAdapter().getView(0, null, page2), 0, 0);
		assertEquals("/deposit/msdps001_00.do", opened(main, WebPageView.class, ".ServiceUrl"));
		// The view built for position 0 is passed back as convertView for position 1, so the
		// adapter must relabel a recycled cell. Position 1 on page 2 is main menu index 13 (12 +
		// 1).
		View recycled = page2.getAdapter().getView(1, page2.getAdapter().getView(0, null, page2), page2);
		assertEquals(AppUtils.getMainMenuList(main).get(13).getMainMenu().getTitle(),
				((TextView) recycled.findViewById(R.id.grideview_cell_text)).getText().toString());

		CoverFlowV2 cover = (CoverFlowV2) main.findViewById(R.id.cf_Main);
		assertEquals(14, cover.getAdapter().getCount());
		assertEquals(0, cover.getSelectedItemPosition());
		assertEquals("조회/이체", ((TextView) main.findViewById(R.id.Menu_txt_title)).getText().toString());

		assertEquals(8, ((LinearLayout) main.findViewById(R.id.li_quickmenu)).getChildCount());
		LinearLayout favorites = (LinearLayout) main.findViewById(R.id.li_favorites);
		// Five favourites, the same count the intro test reads from the downloaded list.
		assertEquals(5, favorites.getChildCount());
		assertEquals("펀드조회", ((TextView) favorites.getChildAt(2).findViewById(R.id.favorite_txt)).getText().toString());
		favorites.getChildAt(0).performClick();
		assertEquals("/inquiry/account/index_inquiry.do", opened(main, WebPageView.class, ".ServiceUrl"));

		ViewFlipper mode = (ViewFlipper) main.findViewById(R.id.flipperMenu);
		// Selecting the second mode shows flipper child 1 and stores "COVERFLOW" under
		// INITMENUMODE in the preferences named after the package.
		main.findViewById(R.id.Menu_select2).performClick();
		assertEquals(1, mode.getDisplayedChild());
		assertEquals("COVERFLOW", main.getSharedPreferences(main.getPackageName(), 0).getString("INITMENUMODE", null));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void twelveAssetMenusFillOneWholePage() throws Exception {
		PBKMainWork main = AppRun.launch();
		HanaAppIntro intro = AppRun.startNext(main);
		SelectConnectURL select = AppRun.startNext(intro);
		((TextView) select.findViewById(R.id.etxtConnetURL)).setText(bank.getUrl());
		select.findViewById(R.id.btnSetURL).performClick();
		// Stopping the server here, before the host is handed back, makes the intro fall back to
		// the bundled menu.
		bank.stop();
		AppRun.returnResult(intro, select);
		AppRun.waitFinished(intro);
		// The test built the chain by hand with startNext, so it passes the intro's result to the
		// main activity itself.
		AppRun.returnResult(main, intro);

		// The main screen reports the menu read error, and the 12 asset menus fill exactly one
		// page.
		assertEquals(main.getString(R.string.menuReadErrorMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.flipperGridMenu);
		assertEquals(1, pages.getChildCount());
		assertEquals(12, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void smallScreenButtonsOpenTheirTableUrl() throws Exception {
		PBKMainWork main = AppRun.launch();
		AppRun.throughIntro(main, bank.getUrl());
		// Without a qualifier, the default layout's loan button opens a fixed web URL; the qhd
		// layout below opens the submenu list for the same button.
		main.findViewById(R.id.btn_main_loan).performClick();
		assertEquals("/common/miniAppSubMenu.do?menu=006", opened(main, WebPageView.class, ".ServiceUrl"));
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp-mdpi")
	public void qhdButtonsFollowTheirMenuType() throws Exception {
		PBKMainWork main = AppRun.launch();
		AppRun.throughIntro(main, bank.getUrl());
		main.findViewById(R.id.btn_main_loan).performClick();
		// On this layout the loan button starts SubMenuList with submenu number 1 rather than a
		// web page.
		assertEquals("1", opened(main, SubMenuList.class, ".SubMenuNum"));
		main.findViewById(R.id.btn_main_trans).performClick();
		assertEquals("/transfer/account/index.do", opened(main, WebPageView.class, ".ServiceUrl"));
		main.findViewById(R.id.btn_main_info).performClick();
		assertEquals("/notice/index_des.do?seqNo=210", opened(main, WebPageView.class, ".ServiceUrl"));
		main.findViewById(R.id.btn_bottom_01).performClick();
		assertEquals("/deposit/msdps001_00.do", opened(main, WebPageView.class, ".ServiceUrl"));
	}

	@Test
	public void introCancelledEndsTheApp() throws Exception {
		PBKMainWork main = AppRun.launch();
		// The activity the main screen started for a result is answered with RESULT_CANCELED, and
		// the main activity must then finish.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}
}
