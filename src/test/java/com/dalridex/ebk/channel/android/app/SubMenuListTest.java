/*
 * Exercises SubMenuList over the Screens menu. It is opened for main menu 1 from PBKMainWork, and
 * its arrows step through the neighbouring main menus, each arrow hidden at its end. turn clicks
 * an arrow and advances the main looper by 500 ms so that the flip's posted steps finish before
 * the title is read. The other checks cover the options menu built by onPrepareOptionsMenu, and
 * result code 29 for request 25 opening the roaming page.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.hananbank.R;
import com.dalridex.ebk.channel.android.pbk.PBKMainWork;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import stubs.bank.BankServer;

/** A9: a main menu's children, the arrows to its neighbours, the options menu, result 29. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SubMenuListTest {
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

	private static SubMenuList open(PBKMainWork main, int position) {
		main.commonOnItemClick(null, main.findViewById(android.R.id.content), position, position);
		return Screens.open(main, SubMenuList.class);
	}

	private static String title(SubMenuList subs) {
		return ((TextView) subs.findViewById(R.id.submenulist_txt_main_title)).getText().toString();
	}

	private static void turn(SubMenuList subs, int arrow) {
		subs.findViewById(arrow).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // both halves of the flip
	}

	@Test
	public void childrenArrowsAndRoaming() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		SubMenuList subs = open(main, 1);
		assertEquals("이체", title(subs));
		ListView list = (ListView) subs.findViewById(R.id.submenulist_list_sublist);
		// Main menu 1 of MENU has four children.
		assertEquals(4, list.getAdapter().getCount());
		// Menu 1 is not the first menu, so the left arrow shows.
		assertEquals(View.VISIBLE, subs.findViewById(R.id.submenulist_img_main_left).getVisibility());

		// One right turn goes from menu 1 to menu 2; two left turns then reach menu 0, where the
		// left arrow is hidden.
		turn(subs, R.id.submenulist_img_main_right);
		assertEquals("영업점 찾기", title(subs));
		turn(subs, R.id.submenulist_img_main_left);
		turn(subs, R.id.submenulist_img_main_left);
		assertEquals("조회", title(subs));
		assertEquals(View.INVISIBLE, subs.findViewById(R.id.submenulist_img_main_left).getVisibility());

		ShadowActivity ss = shadowOf(subs);
		subs.onActivityResult(25, 29, null);                  // the certificate manager's "go on"
		Intent roaming = ss.getNextStartedActivity();
		assertEquals(WebPageView.class.getName(), roaming.getComponent().getClassName());
		// The roaming page is the roaminghost from MENU's config.
		assertEquals("/roaming/index.do", roaming.getStringExtra(Screens.PKG + ".ServiceUrl"));
	}

	@Test
	public void lastMainMenuStopsAtItsRightArrow() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		SubMenuList subs = open(main, 1);
		// Four right turns go from menu 1 to menu 5, the last one.
		for (int i = 2; i <= 5; i++) turn(subs, R.id.submenulist_img_main_right);
		assertEquals("카드 앱", title(subs));
		assertEquals(View.INVISIBLE, subs.findViewById(R.id.submenulist_img_main_right).getVisibility());
		// performClick still reaches the listener of an invisible view, so this checks that the
		// screen itself stays on the last menu.
		turn(subs, R.id.submenulist_img_main_right);
		assertEquals("카드 앱", title(subs));
	}

	@Test
	public void optionsMenuHoldsTheChosenFavoritesAndExit() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		SubMenuList subs = open(main, 1);
		// Built by hand so that onPrepareOptionsMenu fills it directly.
		RoboMenu menu = new RoboMenu(subs);
		subs.onPrepareOptionsMenu(menu);
		assertEquals(5, menu.size());                          // maxFavoriteNum favourites + exit
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
		// The ids are distinct, so each item can be told apart when clicked.
		assertEquals(5, ids.size());

		shadowOf(subs).clickMenuItem(0);
		// Item 0 opens the first saved favourite's service URL.
		String first = ((HanaApplication) subs.getApplication()).getArryFavoriteList().get(0).getServiceURL();
		assertEquals(first, shadowOf(subs).getNextStartedActivity().getStringExtra(Screens.PKG + ".ServiceUrl"));
	}
}
