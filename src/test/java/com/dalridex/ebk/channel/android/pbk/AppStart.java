/*
 * Runs the app's start sequence as one Robolectric test and prints each screen's visible text;
 * main() runs it through JUnitCore and turns the outcome into the exit code. The test walks from
 * the launcher to the intro and then to host selection, hands each result back with AppRun, and
 * prints the main screen last. print() walks a view tree depth-first, and firstText() finds the
 * label of an adapter item.
 */
package com.dalridex.ebk.channel.android.pbk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalridex.ebk.channel.android.app.AppRun;
import com.dalridex.ebk.channel.android.app.HanaAppIntro;
import com.dalridex.ebk.channel.android.app.SelectConnectURL;
import com.dalridex.ebk.channel.android.hananbank.R;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.bank.BankServer;

/**
 * The start command (README): starts the bank server stand-in on the port of the app's hostUrl
 * setting, installs the anti-virus and push apps on Robolectric's package manager, starts the
 * launcher Activity the manifest names on a WVGA screen, picks the listed host, lets the intro
 * check versions and download the menu, and prints what each screen shows.
 * Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	public static void main(String[] args) {
		// The exit code is 0 only when every test passed.
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AppRun.freshProcess();
		// The port is taken from the hostUrl string, so the app's default host reaches this
		// server.
		int port = URI.create(AppRun.app().getString(R.string.hostUrl)).getPort();
		BankServer bank = new BankServer(new File("stubs/bank-server/data").getCanonicalFile(), port);
		bank.start();
		// finally stops the server even when a step throws.
		try {
			AppRun.installDroidX(1);
			AppRun.installPush("1.0");
			System.out.println("[bank-server] " + bank.getUrl() + " serving " + bank.getDataDir());

			Activity main = AppRun.launch();
			System.out.println("== launcher: " + main.getClass().getName());
			HanaAppIntro intro = AppRun.startNext(main);
			screen(intro);
			SelectConnectURL select = AppRun.startNext(intro);
			screen(select);
			// Confirms the host; the result intent's HostUrl extra is read on the next line.
			select.findViewById(R.id.btnSetURL).performClick();
			System.out.println("   -> host chosen: " + shadowOf(select).getResultIntent().getStringExtra(main.getPackageName() + ".HostUrl"));
			// The result goes back to the intro before waitFinished, since the intro goes on only
			// after it has the host.
			AppRun.returnResult(intro, select);
			AppRun.waitFinished(intro);
			System.out.println("== intro finished: result " + shadowOf(intro).getResultCode() + ", menu downloaded "
					+ shadowOf(intro).getResultIntent().getBooleanExtra(main.getPackageName() + ".MenuResult", false));
			AppRun.returnResult(main, intro);
			screen(main);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Printed only while a dialog is still showing.
			if (d != null && d.isShowing()) {
				System.out.println("   dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
			}
		} finally {
			bank.stop();
		}
	}

	private static void screen(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), "   ");
	}

	private static void print(View v, String indent) {
		// A hidden view is skipped with its whole subtree, except a ViewFlipper's pages, whose
		// pages that are not displayed still print.
		if (v.getVisibility() != View.VISIBLE && !(v.getParent() instanceof ViewFlipper)) return;
		// An id is printed only for the app's own resources, whose top byte is 0x7f; framework ids
		// and unset ids give null.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		// A TextView with text prints one line; an empty one prints nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + (id == null ? "" : id + ": ") + ((TextView) v).getText());
		} else if (v instanceof AdapterView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			StringBuilder sb = new StringBuilder();
			// Item views are built from the adapter with no view to reuse and joined with " | ";
			// an item with no text prints [image], and a view without an id prints "null" as its
			// name.
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				View item = ad.getView(i, null, (ViewGroup) v);
				String t = item instanceof TextView ? ((TextView) item).getText().toString() : firstText(item);
				sb.append(i == 0 ? "" : " | ").append(t == null ? "[image]" : t);
			}
			System.out.println(indent + id + " (" + (ad == null ? 0 : ad.getCount()) + "): " + sb);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			String in = indent;
			// Only android.widget groups that have an id and children get a heading line and
			// deeper indent; other groups print their children at the same indent.
			if (id != null && g.getChildCount() > 0 && v.getClass().getName().startsWith("android.widget")) {
				System.out.println(indent + id + ":");
				in = indent + "  ";
			}
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), in);
		}
	}

	private static String firstText(View v) {
		// An empty TextView gives "", not null, so the search stops at it.
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}
}
