/*
 * Drives the favourites flow of the main screen. Each test starts a local bank server serving the
 * Screens menu, runs through the intro to PBKMainWork, opens SetFavoriteLink from the options
 * menu, and clicks its rows through pick. The first test saves four picks and checks the
 * comma-joined MIDs written to the HanaNBank preferences. It then hands the edit result back to
 * the main screen and follows the rebuilt favourites bar and options items. The second test checks
 * that a count other than four is refused, and that init clears the picks so that saving stores
 * nothing.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.hananbank.R;
import com.dalridex.ebk.channel.android.pbk.PBKMainWork;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.bank.BankServer;

/** A7: the main screen's options menu (favourites, exit, edit) and SetFavoriteLink. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FavoritesTest {
	/**
	 * Created fresh before each test and stopped after it.
	 */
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
	 * Clicks each row in the given order, using the adapter's own view for that row so the click
	 * listener sees a matching position and id. Order matters because picks are kept in click
	 * order, as the saved MID string below shows.
	 */
	private static void pick(SetFavoriteLink fav, int... rows) {
		ListView list = (ListView) fav.findViewById(R.id.list_favorites);
		for (int r : rows) {
			list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
		}
	}

	@Test
	public void pickSaveAndOpenFavorites() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		ShadowActivity sm = shadowOf(main);
		sm.clickMenuItem(5);                                 // maxFavoriteNum + 1: edit favourites
		// Only peeks, so the queued start is still there for Screens.open to build the screen
		// from; the same intent is later handed back with receiveResult.
		Intent edit = sm.peekNextStartedActivityForResult().intent;
		assertEquals(1, sm.peekNextStartedActivityForResult().requestCode);
		SetFavoriteLink fav = Screens.open(main, SetFavoriteLink.class);

		pick(fav, 4, 1, 0, 2);                               // candidates: the sub-menus, in menu order
		pick(fav, 3);                                        // a fifth is refused
		assertEquals(fav.getString(R.string.favoriteCannotAdd), ShadowToast.getTextOfLatestToast());
		// The bar keeps one child of its own even when nothing is picked (one child after init in
		// the next test). Five children therefore means exactly four picks, and the refused fifth
		// did not land.
		assertEquals(5, ((LinearLayout) fav.findViewById(R.id.li_favorites)).getChildCount());
		fav.findViewById(R.id.btn_favorite_save).performClick();
		assertTrue(fav.isFinishing());
		// Candidates in menu order are 0 MSDEP012, 1 MSDEP031, 2 MSCER010, 3 MSAPP010, 4 MSAPP020.
		// So picks 4, 1, 0, 2 are saved as MSAPP020, MSDEP031, MSDEP012, MSCER010.
		assertEquals("MSAPP020,MSDEP031,MSDEP012,MSCER010",
				fav.getSharedPreferences("HanaNBank", 0).getString("FavoriteMID", null));

		// Even a cancelled result makes the main screen reload the favourites; the asserts below
		// expect the four saved MIDs in saved order.
		sm.receiveResult(edit, Activity.RESULT_CANCELED, null);
		// Runs posted work so the rebuilt bar is in place before it is read.
		Screens.idle();
		List<MenuListStore> favs = ((HanaApplication) RuntimeEnvironment.getApplication()).getArryFavoriteList();
		assertEquals(4, favs.size());
		assertEquals("MSDEP031", favs.get(1).getMID());
		LinearLayout bar = (LinearLayout) main.findViewById(R.id.li_favorites);
		assertEquals(5, bar.getChildCount());                 // 4 + exit
		// Child 1 is the second saved favourite, MSDEP031, whose service URL is /svc/transfer.do.
		bar.getChildAt(1).performClick();
		assertEquals("/svc/transfer.do", sm.getNextStartedActivity().getStringExtra(Screens.PKG + ".ServiceUrl"));

		// Options item 2 is the third favourite, MSDEP012, so it opens /svc/balance.do;
		// clickMenuItem returns whether the item was handled.
		assertTrue(sm.clickMenuItem(2));
		assertEquals("/svc/balance.do", sm.getNextStartedActivity().getStringExtra(Screens.PKG + ".ServiceUrl"));
		sm.clickMenuItem(4);                                 // maxFavoriteNum: exit
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exitMsg), shadowOf(exit).getTitle());
	}

	@Test
	public void wrongCountIsRefusedAndInitClears() throws Exception {
		PBKMainWork main = Screens.mainMenu(bank);
		shadowOf(main).clickMenuItem(5);
		SetFavoriteLink fav = Screens.open(main, SetFavoriteLink.class);

		// Only two picks, so save must refuse and keep the screen open.
		pick(fav, 0, 1);
		fav.findViewById(R.id.btn_favorite_save).performClick();
		assertEquals("즐겨찾기는 4개를 골라야 합니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(fav.isFinishing());

		// Init drops every pick, leaving only the bar's own child and showing the empty message.
		fav.findViewById(R.id.btn_favorite_init).performClick();
		assertEquals(1, ((LinearLayout) fav.findViewById(R.id.li_favorites)).getChildCount());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.text_favorite_message).getVisibility());
		fav.findViewById(R.id.btn_favorite_save).performClick();     // none picked: notice, then close
		AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(fav.getString(R.string.favoriteNoSelect), shadowOf(none).getMessage());
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(fav.isFinishing());
		// Nothing was chosen, so the key was never written.
		assertFalse(fav.getSharedPreferences("HanaNBank", 0).contains("FavoriteMID"));
	}
}
