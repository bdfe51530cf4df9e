package com.melvivio.nfilter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvivio.NSafer;

/**
 * The keypads opened as their callers open them: NFilter.onNFilter (CertListView, CertDetailView,
 * WebPageView's certificate password) and the Intent WebPageView.onNFilter builds for a page's
 * call?cmd=showkeypad URL. Keys are found by the ids NFilterChar gives them: key i is i+1, shift 101,
 * backspace 102, the function bar 100 (rearrange, pad switch, space).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NFilterTest {

	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void charKeypadFromCertPasswordPrompt() {
		NFilter nfilter = new NFilter(caller);
		nfilter.setFunctionBar(2);
		nfilter.setPadOption(1);
		nfilter.setFunctionBar(2);
		nfilter.setChaKeyMode(0);
		nfilter.onNFilter(new EditText(caller), 200, 50, "인증서 암호", "", 3);
		NFilterChar pad = started(NFilterChar.class, 3);

		press(pad, 20);                                  // a
		pad.findViewById(101).performClick();            // shift
		press(pad, 33);                                  // B
		pressButtons(pad).get(2).performClick();         // special pad (padOption 1)
		press(pad, 11);                                  // =
		pad.findViewById(102).performClick();            // backspace
		pressButtons(pad).get(2).performClick();         // back to letters, lower case
		funcBar(pad).getChildAt(0).performClick();       // rearrange
		press(pad, 0);                                   // 1
		funcBar(pad).getChildAt(2).performClick();       // space
		assertEquals("*** ", input(pad));
		Intent result = ok(pad);

		assertEquals("aB1 ", result.getStringExtra("plaintxt"));
		assertEquals(4, result.getIntExtra("plaintxtlength", 0));
		assertEquals(4, result.getStringExtra("dummydata").length());
		assertTrue(result.getStringExtra("encdata").length() > 32);
		assertEquals("", result.getStringExtra("name"));
	}

	@Test
	public void charKeypadFromWebPageEncryptsWithAgreedKey() {
		NSafer server = new NSafer();
		byte[][] serverKey = server.GenerateKeypair();
		// WebPageView.onNFilter for call?cmd=showkeypad&mode=eng&name=userPw&len=8&desc=...
		Intent i2 = new Intent(caller, NFilterChar.class);
		i2.putExtra("name", "userPw");
		i2.putExtra("len", "8");
		i2.putExtra("desc", "비밀번호");
		i2.putExtra("pubkey", server.Base64Encode(serverKey[0]));
		caller.startActivityForResult(i2, 2);
		NFilterChar pad = started(NFilterChar.class, 2);

		press(pad, 10);
		press(pad, 9);
		// a long press on backspace whose touch ends in a cancel stops repeating
		View backspace = pad.findViewById(102);
		backspace.performLongClick();
		backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(2, input(pad).length());
		Intent result = ok(pad);

		assertEquals("q0", result.getStringExtra("plaintxt"));
		assertEquals("userPw", result.getStringExtra("name"));
		String encdata = result.getStringExtra("encdata");
		server.DeriveKey(server.Base64Decode(encdata.substring(0, 32)), serverKey[1]);
		assertEquals("q0", new String(server.decrypt(server.Base64Decode(encdata.substring(32)))));
	}

	@Test
	public void numberPadFromModeNumKeepsLengthAndShowsUnmasked() {
		NSafer server = new NSafer();
		// WebPageView.onNFilter for call?cmd=showkeypad&mode=num&name=acct&len=4&desc=...&mask=false
		Intent i1 = new Intent(caller, NFilterNum.class);
		i1.putExtra("name", "acct");
		i1.putExtra("len", "4");
		i1.putExtra("desc", "계좌 비밀번호");
		i1.putExtra("mask", 0);
		i1.putExtra("pubkey", server.Base64Encode(server.GenerateKeypair()[0]));
		caller.startActivityForResult(i1, 1);
		NFilterNum pad = started(NFilterNum.class, 1);

		assertEquals(View.VISIBLE, pad.findViewById(1).getVisibility());
		assertEquals(View.INVISIBLE, pad.findViewById(11).getVisibility());
		assertEquals(View.INVISIBLE, pad.findViewById(101).getVisibility());
		for (int key : new int[] { 0, 1, 2, 3, 4 })
			press(pad, key);
		assertEquals("1234", input(pad));
		Intent result = ok(pad);

		assertEquals("1234", result.getStringExtra("plaintxt"));
		assertEquals("acct", result.getStringExtra("name"));
	}

	@Test
	public void cancelAndEmptyOkReturnCanceled() {
		new NFilter(caller).onNFilter(new EditText(caller), 100, 13, "주민등록번호", "", 5);
		NFilterNum pad = started(NFilterNum.class, 5);
		press(pad, 0);
		pressButtons(pad).get(1).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
		assertTrue(pad.isFinishing());

		new NFilter(caller).onNFilter(new EditText(caller), 200, 30, "", "", 1);
		NFilterChar empty = started(NFilterChar.class, 1);
		pressButtons(empty).get(0).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
	}

	@Test
	public void unusableServerKeyAlertsAndCancels() {
		Intent i2 = new Intent(caller, NFilterChar.class);
		i2.putExtra("len", "8");
		i2.putExtra("pubkey", "AAAA");
		caller.startActivityForResult(i2, 2);
		NFilterChar pad = started(NFilterChar.class, 2);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
		assertTrue(pad.isFinishing());
	}

	@Test
	public void missingLengthTakesAnyNumberOfKeys() {
		// a page's showkeypad URL without len= gives "" as WebPageView.onNFilter passes it on
		Intent i2 = new Intent(caller, NFilterChar.class);
		i2.putExtra("len", "");
		caller.startActivityForResult(i2, 2);
		NFilterChar pad = started(NFilterChar.class, 2);
		for (int i = 0; i < 20; i++)
			press(pad, i % 10);
		assertEquals("12345678901234567890", ok(pad).getStringExtra("plaintxt"));
	}

	@Test
	public void sizeChangeInSameOrientationResizesKeypad() {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		new NFilter(caller).onNFilter(new EditText(caller), 200, 30, "", "", 1);
		ActivityController<NFilterChar> controller = Robolectric.buildActivity(NFilterChar.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup();
		NFilterChar pad = controller.get();

		RuntimeEnvironment.setQualifiers("w900dp-h480dp-land");
		controller.configurationChange(pad.getResources().getConfiguration());
		assertSame(pad, controller.get());
		int width = pad.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, pad.findViewById(300).getLayoutParams().width);
		View okButton = pressButtons(pad).get(0);
		assertSame(field(pad).getParent(), okButton.getParent());

		RuntimeEnvironment.setQualifiers("w480dp-h900dp-port");
		controller.configurationChange(pad.getResources().getConfiguration());
		assertEquals(pad.getWindowManager().getDefaultDisplay().getWidth(), pad.findViewById(300).getLayoutParams().width);
		assertNotSame(field(pad).getParent(), okButton.getParent());
		press(pad, 12);
		assertEquals("e", ok(pad).getStringExtra("plaintxt"));
	}

	private <T extends Activity> T started(Class<T> type, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private static void press(Activity pad, int key) {
		View button = pad.findViewById(key + 1);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static ViewGroup funcBar(Activity pad) {
		return (ViewGroup) pad.findViewById(100);
	}

	private static EditText field(Activity pad) {
		List<View> fields = new ArrayList<View>();
		collect(pad.getWindow().getDecorView(), EditText.class, fields);
		return (EditText) fields.get(0);
	}

	private static String input(Activity pad) {
		return field(pad).getText().toString();
	}

	/** ok, cancel, then the pad switch */
	private static List<View> pressButtons(Activity pad) {
		List<View> found = new ArrayList<View>();
		collect(pad.getWindow().getDecorView(), OnPressButton.class, found);
		return found;
	}

	private static void collect(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	private static Intent ok(Activity pad) {
		pressButtons(pad).get(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		return shadowOf(pad).getResultIntent();
	}
}
