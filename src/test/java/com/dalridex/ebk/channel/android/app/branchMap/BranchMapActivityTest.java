/*
 * Tests the branch map against a bank server on the port of the app's branch search URL, with the
 * same last-known location set for the network and GPS providers. open() builds the map for branch
 * search and confirms the welcome dialog, which starts a search. found() then polls the main
 * looper until a marker overlay appears or the network error toast shows. Each marker snippet is a
 * set of ';'-separated fields whose first field is the name, and names() takes that field. The
 * server is started only by tests that want it, and tearDown stops it only if it was started.
 */
package com.dalridex.ebk.channel.android.app.branchMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalridex.ebk.channel.android.hananbank.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.bank.BankServer;

/** The branch map, opened as the menu opens it, with the device at Seoul City Hall. */
@RunWith(RobolectricTestRunner.class)
public class BranchMapActivityTest {
	private Context app;
	/**
	 * Stays null unless startServer ran; serverDownShowsTheNetworkError never starts it.
	 */
	private BankServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers report the same point, so whichever one the activity asks gives the same
		// location.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** The bank server stand-in, on the port of the app's branch search setting. */
	private void startServer() throws Exception {
		// The port comes from the branchMapGetDataURL string, so the app's requests to that
		// setting reach this server; the data directory is relative to the working directory.
		server = new BankServer(new File("stubs/bank-server/data"), URI.create(app.getString(R.string.branchMapGetDataURL)).getPort());
		server.start();
	}

	/** Opens the map for branches and confirms the welcome dialog, which searches around the device. */
	private BranchMapActivity open() {
		Intent intent = new Intent(app, BranchMapActivity.class).putExtra("searchType", "branch");
		BranchMapActivity a = Robolectric.buildActivity(BranchMapActivity.class, intent).setup().get();
		// The welcome dialog must be the latest alert shown when setup returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	private static MapView map(BranchMapActivity a) {
		return (MapView) a.findViewById(R.id.mapView);
	}

	/** Waits for the search's answer; gives the found markers' texts, or null if none came. */
	private List<String> found(BranchMapActivity a) throws Exception {
		String failed = app.getString(R.string.branchMapNetworkErr);
		// Up to 200 rounds with 50 ms sleeps, about 10 s, and each round idles the main looper so
		// answers posted from background work get handled.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Overlay o : map(a).getOverlays()) {
				BranchMapActivity.LocationItemizedOverlay items = o instanceof BranchMapActivity.LocationItemizedOverlay
						? (BranchMapActivity.LocationItemizedOverlay) o : null;
				// Only an itemized overlay whose first item has the title "branch" counts; the
				// first one found is returned.
				if (items != null && items.size() > 0 && "branch".equals(items.createItem(0).getTitle())) {
					List<String> snippets = new ArrayList<String>();
					for (int j = 0; j < items.size(); j++) {
						snippets.add(items.createItem(j).getSnippet());
					}
					return snippets;
				}
			}
			if (ShadowToast.showedToast(failed)) {
				return null;
			}
			Thread.sleep(50);
		}
		// fail throws, so the return after it only satisfies the compiler.
		fail("no search answer");
		return null;
	}

	private static List<String> names(List<String> snippets) {
		List<String> names = new ArrayList<String>();
		for (String s : snippets) {
			// The name is the text before the first ';', so "A;;B" gives "A" even when fields
			// between are empty.
			names.add(s.split(";")[0]);
		}
		return names;
	}

	private static void touch(MapView map, int action, Point p, long downTime) {
		// Down and up share downTime, which makes them one gesture; metaState is 0.
		map.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
	}

	@Test
	public void showsTheBranchesNearTheDeviceOnly() throws Exception {
		startServer();
		// Expects exactly these three names, in this order.
		assertEquals(List.of("시청지점", "명동지점", "광화문지점"), names(found(open())));
	}

	@Test
	public void menuSwitchesToAtms() throws Exception {
		startServer();
		BranchMapActivity a = open();
		found(a);
		// Menu item 1 switches the search to ATMs, and found() waits again for the new overlay.
		shadowOf(a).clickMenuItem(1);
		List<String> atms = found(a);
		assertEquals(List.of("시청역 ATM", "을지로입구역 ATM"), names(atms));
		// an address ending in "#2" stays in its own field
		assertEquals("을지로입구역 ATM;;서울 중구 을지로 50;;지하 1층 #2", atms.get(1));
	}

	@Test
	public void anAnswerAfterLeavingTheMapIsDropped() throws Exception {
		startServer();
		ActivityController<BranchMapActivity> map = Robolectric.buildActivity(BranchMapActivity.class,
				new Intent(app, BranchMapActivity.class).putExtra("searchType", "branch")).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the search start before the activity is torn down.
		shadowOf(Looper.getMainLooper()).idle();   // the search starts
		map.pause().stop().destroy();
		// About 2 s of idling so a late answer reaches the main looper after destroy; the test
		// passes if nothing throws.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void longPressSearchesAroundThePressedPoint() throws Exception {
		startServer();
		BranchMapActivity a = open();
		found(a);
		MapView map = map(a);
		// GeoPoint takes microdegrees, so 36350400 is 36.3504°; animating there puts the point on
		// screen, and toPixels gives its pixel position.
		map.getController().animateTo(new GeoPoint(36350400, 127384500));
		Point centre = map.getProjection().toPixels(new GeoPoint(36350400, 127384500), null);
		long down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, centre, down);
		// Held for 1.4 s of real time before release.
		Thread.sleep(1400);
		touch(map, MotionEvent.ACTION_UP, centre, down);
		// Advances the looper so the long press and the search around the point it starts are both
		// handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// two syllables EUC-KR lacks come as two "&#...;" references and keep their ';'
		assertEquals(List.of("&#46624;&#46663;지점;042) 480 1100;대전 서구 둔산로 100;09:00~16:00;"), found(a));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// No location listener is left registered after the search around the pressed point.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void markerTapShowsTheBranchAndCallDials() throws Exception {
		startServer();
		BranchMapActivity a = open();
		found(a);
		MapView map = map(a);
		Point p = map.getProjection().toPixels(new GeoPoint(37565800, 126977600), null);
		// The tap lands 5 px above the branch's projected point.
		p.y -= 5;
		long down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, p, down);
		touch(map, MotionEvent.ACTION_UP, p, down);
		// The tap shows an alert titled with the branch name, whose message holds the address,
		// hours and phone lines.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("시청지점", shadowOf(d).getTitle().toString());
		// the address's "&#46624;" stays within its field
		assertEquals("서울 중구 세종대로 110 &#46624;방빌딩\n거래 가능 시간 : 09:00~16:00\n전화 : 02-37001100",
				shadowOf(d).getMessage().toString());
		// The negative button starts ACTION_CALL for a result, with the phone field after tel:.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02-37001100", call.getDataString());
	}

	@Test
	public void serverDownShowsTheNetworkError() throws Exception {
		// No server runs, so the search fails and found() returns null once the error toast shows.
		assertNull(found(open()));
	}
}
