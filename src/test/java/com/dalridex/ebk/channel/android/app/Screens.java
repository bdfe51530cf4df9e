/*
 * Shared setup for the screen tests. bank() starts a device and writes MENU as the server's
 * menuinfo.xml. mainMenu builds PBKMainWork and runs it through the intro against that server.
 * open builds whichever screen a caller last started. MENU is assembled from main and fav, so
 * every entry carries the same images and every sub-menu is marked as a favourite link. Tests rely
 * on its order; for example, main menu 1 holds the four sub-menus that SubMenuList shows. bank()
 * must run before mainMenu so that the server serves MENU.
 */
package com.dalridex.ebk.channel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalridex.ebk.channel.android.pbk.PBKMainWork;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

import stubs.bank.BankServer;

/**
 * The screen tests' main menu: the launcher started, its intro run against the bank server
 * stand-in (host typed in SelectConnectURL, menus downloaded), the intro's result handed back.
 * The stand-in serves MENU as its menu XML. Main menus: 0 a page, 1 sub-menus only (a page, the
 * certificate manager, an app screen, a url-domain link), 2 branch map, 3 external app,
 * 4 url-domain, 5 url-scheme; the five sub-menus are the favourite candidates.
 */
final class Screens {
	/**
	 * Prefix for intent-extra names such as PKG + ".ServiceUrl", and for this app's own component
	 * names.
	 */
	static final String PKG = "com.dalridex.ebk.channel.android.hananbank";

	/**
	 * The order of the main() calls fixes the main-menu positions 0 to 5 that the tests click.
	 * roaminghost is the page SubMenuListTest expects after the certificate manager's result.
	 */
	static final String MENU = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menuinfo>\n"
			+ "<config nshcPublickey=\"\" roaminghost=\"/roaming/index.do\" selectmenu=\"1\"/>\n"
			+ "<topics><topic title=\"이용안내\" linkURL=\"/notice/index_des.do?seqNo=210\" iconURL=\"img/topic/t01.png\"/></topics>\n<menus>\n"
			+ main("MSDEP010", "조회", "/svc/inquiry.do", fav("MSDEP012", "잔액", "/svc/balance.do"))
			+ main("MSDEP030", "이체", "", fav("MSDEP031", "계좌이체", "/svc/transfer.do") + fav("MSCER010", "인증서 관리", "s-http:ManageCert")
					+ fav("MSAPP010", "앱 화면", "app:TestScreen") + fav("MSAPP020", "제휴 앱", "url-domain:http://127.0.0.1/partner"))
			+ main("MSLBS010", "영업점 찾기", "LBSSearchBranch?searchType=1", "")
			+ main("MSEXT010", "N뱅크", "LaunchExternalApp?appName=HanaNBankPBK", "")
			+ main("MSEVT010", "이벤트", "url-domain:http://127.0.0.1/event", "")
			+ main("MSAPP030", "카드 앱", "url-scheme:com.other.card.Main?installUrl=http://127.0.0.1/card.apk", "")
			+ "</menus>\n</menuinfo>\n";

	/**
	 * Escapes & in the service URL so that query strings stay well-formed XML; subs is inserted
	 * raw as child elements and is empty for a leaf.
	 */
	private static String main(String mid, String title, String url, String subs) {
		return "<menu mid=\"" + mid + "\" title=\"" + title + "\" description=\"" + title + "\" imgURL=\"img/menu/m01.png\" subimgURL=\"img/menu/s01.png\" serviceURL=\""
				+ url.replace("&", "&amp;") + "\">" + subs + "</menu>\n";
	}

	/**
	 * Unlike main, this does not escape the URL, so a favourite's URL must not contain &;
	 * useFavoriteLink makes each entry a SetFavoriteLink candidate.
	 */
	private static String fav(String mid, String title, String url) {
		return "<menu mid=\"" + mid + "\" title=\"" + title + "\" description=\"" + title + "\" imgURL=\"img/menu/m01.png\" serviceURL=\"" + url
				+ "\" favoriteimgURL=\"img/fav/msdep011.png\" useFavoriteLink=\"true\"/>";
	}

	/** A fresh process: the stand-in with MENU, the anti-virus and push apps installed. */
	static BankServer bank() throws Exception {
		BankServer bank = AppRun.device();
		// Written before any screen starts, so the intro downloads this menu.
		Files.writeString(new File(bank.getDataDir(), "xml/menuinfo.xml").toPath(), MENU);
		return bank;
	}

	static PBKMainWork mainMenu(BankServer bank) throws Exception {
		PBKMainWork main = Robolectric.buildActivity(PBKMainWork.class).setup().get();
		AppRun.throughIntro(main, bank.getUrl());
		// Drains the starts left from the intro, so a test's next getNextStartedActivity sees only
		// what the test caused.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the intro's own requests, already answered
		}
		// Six main menus confirms that MENU, not another menuinfo, was loaded.
		assertEquals(6, AppRun.app().getMenuList().getMainMenuList().size());
		return main;
	}

	/** Builds the screen the caller started last, from its Intent. */
	static <T extends Activity> T open(Activity caller, Class<T> cls) {
		Intent i = shadowOf(caller).getNextStartedActivity();
		// Fails fast if the last start was a different screen.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Screens() {
	}
}
