package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.hananbank.R;
import com.melvivio.nfilter.OnPressButton;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

/**
 * The certificate screens' runs: the app started against the bank stand-in, a web page opened as
 * the menu opens it, its links handed to the app as the WebView hands them, and the secure keypad
 * typed on and its result given back to the screen that opened it.
 */
final class CertRun {
	/** NFilterChar's lower-case pad, key i (view id i+1); NFilterNum's digits are the first ten. */
	private static final String KEYS = "1234567890qwertyuiopasdfghjklzxcvbnm";

	/** HanaAppIntro with the host typed in SelectConnectURL, run until the menu is downloaded. */
	static void startApp(BankServer bank) throws Exception {
		HanaAppIntro intro = Robolectric.buildActivity(HanaAppIntro.class, new Intent()).setup().get();
		SelectConnectURL select = AppRun.startNext(intro);
		((AutoCompleteTextView) select.findViewById(R.id.etxtConnetURL)).setText(bank.getUrl());
		((Button) select.findViewById(R.id.btnSetURL)).performClick();
		AppRun.returnResult(intro, select);
		AppRun.waitFinished(intro);
	}

	/** WebPageView on a bank page, with the extras BaseMainWork gives it. */
	static WebPageView webPage(Context ctx, String serviceUrl) {
		Intent i = new Intent(ctx, WebPageView.class);
		i.putExtra(ctx.getPackageName() + ".HostUrl", AppUtils.getApplication(ctx).getHostURL());
		i.putExtra(ctx.getPackageName() + ".ServiceUrl", serviceUrl);
		return Robolectric.buildActivity(WebPageView.class, i).setup().get();
	}

	static WebView webView(WebPageView web) {
		return (WebView) web.findViewById(R.id.hnbWebPageView);
	}

	/** A link of the page followed: the WebView asks the app's client first. */
	static boolean follow(WebPageView web, String url) {
		WebView wv = webView(web);
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	/**
	 * Types text on the keypad caller opened last (asserting its request code), presses OK and
	 * hands the result back to caller (paused and resumed around it when controller is given).
	 */
	static void keypad(Activity caller, ActivityController<?> controller, int requestCode, String text) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		Activity pad = (Activity) Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
		for (char c : text.toCharArray()) {
			if (c == '!') {
				pad.findViewById(101).performClick(); // shift: '!' over '1'
				press(pad, 0);
			} else {
				press(pad, KEYS.indexOf(c));
			}
		}
		List<View> buttons = new ArrayList<View>();
		collect(pad.getWindow().getDecorView(), buttons);
		buttons.get(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		if (controller != null)
			controller.pause();
		shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
		if (controller != null)
			controller.resume();
		AppRun.idle();
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent i) {
		try {
			return (Class<Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void press(Activity pad, int key) {
		View button = pad.findViewById(key + 1);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void collect(View v, List<View> found) {
		if (v instanceof OnPressButton)
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), found);
	}

	/** The message of the alert shown last. */
	static String lastAlert() {
		return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
