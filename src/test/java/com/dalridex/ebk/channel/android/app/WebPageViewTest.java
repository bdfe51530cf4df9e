/*
 * Drives WebPageView under Robolectric against a bank server that is started fresh for each test.
 * open() brings the app to the main menu, launches the page with host and service extras, makes
 * its window visible and idles the looper. It then keeps the page, its WebView and the activity
 * shadow in fields that every test reads. Tests call the WebView's clients directly, and call the
 * JS interfaces through js(), which runs each call on a thread of its own and idles the main
 * looper afterwards so that posted UI work has finished before any assertion. Started activities
 * are taken off the shadow's queue in the order the tests trigger them, so each check consumes
 * exactly one entry.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalridex.ebk.channel.android.app.branchMap.BranchMapActivity;
import com.dalridex.ebk.channel.android.hananbank.R;
import com.melvivio.nfilter.NFilterNum;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.bank.BankServer;

/**
 * A10/A16: WebPageView opened from its Intent; its WebViewClient and WebChromeClient called as the
 * WebView calls them, its JS interfaces as page script calls them (only @JavascriptInterface
 * methods, on a thread of their own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WebPageViewTest {
	/**
	 * Created before each test and stopped after it; host is its base URL, which open() passes as
	 * HostUrl and which tests put in front of service paths.
	 */
	private BankServer bank;
	private String host;

	/**
	 * Must run before open(), which reads host.
	 */
	@Before
	public void startBank() throws Exception {
		bank = Screens.bank();
		host = bank.getUrl();
	}

	/**
	 * Runs after every test, so no server outlives its test.
	 */
	@After
	public void stopBank() {
		bank.stop();
	}

	/**
	 * Set only by open(); a test that touches these fields without calling open() first finds them
	 * null.
	 */
	private WebPageView page;
	private WebView web;
	private ShadowActivity sp;

	private void open(String service) throws Exception {
		Screens.mainMenu(bank);   // the app as the intro leaves it
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebPageView.class)
				.putExtra(Screens.PKG + ".HostUrl", host).putExtra(Screens.PKG + ".ServiceUrl", service);
		// setup() runs create, start and resume, and the page's first load happens here, so
		// loadsTheServiceAndRoutesLinks can read it as the last loaded URL.
		page = Robolectric.buildActivity(WebPageView.class, i).setup().get();
		web = (WebView) page.findViewById(R.id.hnbWebPageView);
		web.getViewRootImpl().dispatchAppVisibility(true);   // the window shown, as the window manager says
		// Runs the work posted to the main looper so the first load and any dialog exist before
		// the test looks at them.
		Screens.idle();
		sp = shadowOf(page);
	}

	private WebViewClient client() {
		// Read again on each call, so it always gives the client the page set most recently.
		return shadowOf(web).getWebViewClient();
	}

	/** Calls a JS interface method as the page's script does: from the bridge thread. */
	private Object js(String name, String method, Object... args) throws Exception {
		Object o = shadowOf(web).getJavascriptInterface(name);
		Method m = null;
		// Matches by name only: among overloads, the last one getMethods() lists is used, with the
		// given arguments passed as they are.
		for (Method c : o.getClass().getMethods()) {
			if (c.getName().equals(method)) m = c;
		}
		// The WebView exposes only annotated methods to page script, so a call that script could
		// not make fails the test here.
		assertNotNull(name + "." + method + " reachable from script", m.getAnnotation(JavascriptInterface.class));
		m.setAccessible(true);
		final Method fm = m;
		// out[0] takes the return value and out[1] any exception; an array lets the lambda write
		// to them.
		final Object[] out = new Object[2];
		// Calling from a thread other than the main one means interface code that posts to the UI
		// runs as it does on a device.
		Thread bridge = new Thread(() -> {
			try { out[0] = fm.invoke(o, args); } catch (Exception e) { out[1] = e; }
		}, "JavaBridge");
		bridge.start();
		// Waits at most 5 s; if the call is still running after that, out is read as it stands.
		bridge.join(5000);
		// invoke wraps the method's own exception in an InvocationTargetException, and that
		// wrapper is rethrown unchanged.
		if (out[1] != null) throw (Exception) out[1];
		// Handles what the interface posted to the main looper before the caller checks the
		// result.
		Screens.idle();
		return out[0];
	}

	/**
	 * Takes the next activity started for a result, checks its request code and gives its target;
	 * for example "s-http:ManageCert" must use code 25.
	 */
	private static ComponentName started(ShadowActivity s, int requestCode) {
		ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r.intent.getComponent();
	}

	/** A page's showkeypad call: the keypad opens, and what is typed there comes back into the page's script. */
	@Test
	public void keypadTextGoesBackIntoThePage() throws Exception {
		open("/svc/inquiry.do");
		sp.setCurrentFocus(web);   // the page's field was tapped: the WebView has the focus
		// true means the page handles the link itself instead of letting the WebView load it.
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/svc/call?cmd=showkeypad&mode=eng&name=userPw&len=8&desc=pw"));
		CertRun.keypad(page, null, 2, "ab1");
		// After the keypad's result comes back, the page hands the typed text to the page's script
		// by loading a javascript: URL.
		String js = shadowOf(web).getLastLoadedUrl();
		// Only the prefix up to the third argument's opening quote is checked.
		assertTrue(js, js.startsWith("javascript:msb.common.vkey.setValue('userPw', 'ab1', '"));
	}

	@Test
	public void loadsTheServiceAndRoutesLinks() throws Exception {
		open("/svc/inquiry.do");
		// The first load is the HostUrl extra followed by the ServiceUrl extra.
		assertEquals(host + "/svc/inquiry.do", shadowOf(web).getLastLoadedUrl());
		String ua = web.getSettings().getUserAgentString();
		assertTrue(ua, ua.startsWith("HANA_DEVICE=[Android;") && ua.contains("] USER_AGENT=["));

		// Each handled link here starts one activity for a result; reading it removes it from the
		// queue, so the next check sees the next start.
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/svc/call?cmd=showkeypad&mode=num&name=pin&len=6&desc=pin"));
		Intent pad = sp.getNextStartedActivityForResult().intent;
		assertEquals(NFilterNum.class.getName(), pad.getComponent().getClassName());
		assertEquals("pin", pad.getStringExtra("name"));
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/map/LBSSearchBranch?searchType=2"));
		Intent map = sp.getNextStartedActivityForResult().intent;
		assertEquals(BranchMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("2", map.getStringExtra("searchType"));
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/sslsign.fx?acct=1"));
		Intent all = sp.getNextStartedActivityForResult().intent;
		assertEquals(CertListView.class.getName(), all.getComponent().getClassName());
		assertTrue(all.getBooleanExtra("[SSLSIGN:CM:INIT]", false));
		// The default of true means a missing extra fails this check, so fx2 must set the flag
		// explicitly to false.
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/sslsign.fx2?acct=1"));
		assertFalse(sp.getNextStartedActivityForResult().intent.getBooleanExtra("[SSLSIGN:CM:INIT]", true));
		assertTrue(client().shouldOverrideUrlLoading(web, "s-http:ManageCert"));
		assertEquals(CertManageView.class.getName(), started(sp, 25).getClassName());
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/cert/getcert.jsp?x=7"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());              // the PKCS#12 password dialog
		// Dismissed so that the next check can only pass if the .p12 link shows a new dialog.
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(client().shouldOverrideUrlLoading(web, host + "/cert/user.p12"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An ordinary service page returns false, and the WebView loads it itself.
		assertFalse(client().shouldOverrideUrlLoading(web, host + "/svc/next.do"));
	}

	@Test
	public void loadingDialogAndItsTimeout() throws Exception {
		open("/svc/inquiry.do");
		// Before show(), isShowing reports false.
		assertEquals(Boolean.FALSE, js("loadingDialogJSInterface", "isShowing"));   // no dialog yet
		js("loadingDialogJSInterface", "show");
		assertTrue(sp.getDialogById(0).isShowing());
		assertEquals(Boolean.TRUE, js("loadingDialogJSInterface", "isShowing"));
		// Advancing the looper clock 30 s lets the page's timeout run while the dialog still
		// shows; that gives the toast and finishes the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));   // webviewTimeout
		assertEquals(page.getString(R.string.webviewTimeoutTxt), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageLoadShowsAndEndsTheLoadingDialog() throws Exception {
		open("/svc/inquiry.do");
		client().onPageStarted(web, host + "/svc/inquiry.do", null);
		assertTrue(sp.getDialogById(0).isShowing());
		// Finishing the load removes dialog 0, so the same 30 s wait later leaves the page open:
		// the timeout goes with the dialog.
		client().onPageFinished(web, host + "/svc/inquiry.do");
		assertNull(sp.getDialogById(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
		assertFalse(page.isFinishing());
	}

	@Test
	public void errorPagesAndScriptDialogs() throws Exception {
		open("/svc/inquiry.do");
		boolean[] cancelled = new boolean[1];
		// The handler overrides only cancel, and the SslError is null; the page must cancel
		// whatever the error is.
		client().onReceivedSslError(web, new SslErrorHandler() {
			public void cancel() { cancelled[0] = true; }
		}, null);
		assertTrue("not the real setting: the connection is refused", cancelled[0]);
		// The error page comes from the app's assets, and the toast shows the error code in
		// brackets before the description; -2 is ERROR_HOST_LOOKUP.
		client().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", host + "/x.do");
		assertEquals("file:///android_asset/html/request_error.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("[-2]host lookup", ShadowToast.getTextOfLatestToast());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		boolean[] done = new boolean[2];
		// true means the page shows its own dialog; the JsResult listener records whether the
		// script got a confirm.
		assertTrue(chrome.onJsAlert(web, host, "이체가 끝났습니다.", new JsResult(r -> done[0] = r.getResult())));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("이체가 끝났습니다.", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effect on the JsResult may be posted, so the looper is idled before done is
		// read.
		Screens.idle();
		assertTrue(done[0]);
		assertTrue(chrome.onJsConfirm(web, host, "이체할까요?", new JsResult(r -> done[1] = r.getResult())));
		AlertDialog c = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("이체할까요?", shadowOf(c).getMessage());
		assertTrue(c.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		c.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(done[1]);

		// This message is not shown; onJsAlert returns false and the page finishes instead.
		assertFalse(chrome.onJsAlert(web, host, "/backController", new JsResult(r -> { })));
		assertTrue(page.isFinishing());
	}

	@Test
	public void scriptInterfaces() throws Exception {
		open("/svc/inquiry.do");
		// The script call opens the certificate list just as the sslsign link does.
		js("SSLSignManager", "sslSign", host + "/sslsign.fx2?acct=1");
		Intent certs = sp.getNextStartedActivityForResult().intent;
		assertEquals(CertListView.class.getName(), certs.getComponent().getClassName());
		js("CallingJSInterface", "callHana", "15991111");
		Intent call = sp.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:15991111", call.getDataString());
		// The prefix is stripped and the rest is started from the application context, so it is
		// read from the application's shadow, not the page's.
		js("appLinkingJSInterface", "urlDomain", "url-domain:http://127.0.0.1/event");
		assertEquals("http://127.0.0.1/event", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		String push = page.getString(R.string.pushServicePackageName);   // installed by Screens.bank()
		js("pushServiceJSInterface", "start");
		// Start and stop open components named after the push package with a fixed suffix.
		assertEquals(push + ".PushAutoStart", sp.getNextStartedActivity().getComponent().getClassName());
		js("pushServiceJSInterface", "stop");
		assertEquals(push + ".PushAutoStop", sp.getNextStartedActivity().getComponent().getClassName());
		// Removing PushMainView makes the push app look uninstalled, so start asks for its
		// installer: request code 3213 with the APK MIME type.
		shadowOf(page.getPackageManager()).removeActivity(new ComponentName(push, push + ".PushMainView"));
		js("pushServiceJSInterface", "start");                 // not installed: its installer
		ShadowActivity.IntentForResult install = sp.getNextStartedActivityForResult();
		assertEquals(3213, install.requestCode);
		assertEquals("application/vnd.android.package-archive", install.intent.getType());

		js("closeWebViewJSInterface", "closeWebView");
		assertTrue(page.isFinishing());
	}

	@Test
	public void linkingServiceUrlIsNotLoaded() throws Exception {
		// A url-domain service URL is never loaded into the WebView; only the part after the
		// prefix is started as an activity.
		open("url-domain:http://127.0.0.1/partner");
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals("http://127.0.0.1/partner", sp.getNextStartedActivity().getDataString());
	}
}
