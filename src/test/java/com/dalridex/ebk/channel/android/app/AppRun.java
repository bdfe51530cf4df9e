package com.dalridex.ebk.channel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.bank.BankServer;

/**
 * Runs the app as Android would under Robolectric, for the tests and the start command: the bank
 * server stand-in over a copy of stubs/bank-server/data, the anti-virus and push apps installed on
 * Robolectric's package manager, and each screen an Activity asks for started from its Intent,
 * its result handed back to the Activity that asked.
 */
public final class AppRun {
	public static final String DROIDX = "com.android.droid.x.service";

	/** The process-wide caches a real process starts with empty (one Application per process). */
	public static void freshProcess() throws Exception {
		for (String[] f : new String[][] {{"com.dalridex.ebk.channel.android.app.utils.AppUtils", "hanaApplication"},
				{"com.dalridex.ebk.channel.android.app.utils.AppUtils", "agentString"},
				{"com.dalridex.ebk.channel.android.app.utils.AppUtils", "logLevel"},
				{"com.dalridex.ebk.channel.android.app.PushServiceModule", "pushServiceModule"}}) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** A fresh process on a device with the anti-virus and push apps, and the stand-in started. */
	public static BankServer device() throws Exception {
		freshProcess();
		BankServer bank = startBank();
		installDroidX(1);
		installPush("1.0");
		return bank;
	}

	/** Starts the stand-in on a free port over a fresh copy of its data folder. */
	public static BankServer startBank() throws IOException {
		Path src = new File("stubs/bank-server/data").toPath();
		Path dst = Files.createTempDirectory("bank-data");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (Stream<Path> s = Files.walk(dst)) {
				s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				// left in the temporary folder
			}
		}));
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		BankServer bank = new BankServer(dst.toFile(), 0);
		bank.start();
		return bank;
	}

	public static HanaApplication app() {
		return (HanaApplication) RuntimeEnvironment.getApplication();
	}

	/** The anti-virus app at the given version code. */
	public static void installDroidX(int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = DROIDX;
		pi.versionCode = versionCode;
		shadowOf(app().getPackageManager()).installPackage(pi);
	}

	/** The push client with its launcher activity (.PushMainView) at the given version name. */
	public static void installPush(String versionName) {
		String pkg = app().getString(com.dalridex.ebk.channel.android.hananbank.R.string.pushServicePackageName);
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = versionName;
		PackageManager pm = app().getPackageManager();
		shadowOf(pm).installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".PushMainView");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, f);
	}

	/** Starts the screen that parent asked for last (startActivityForResult), from its Intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity parent) throws Exception {
		ShadowActivity.IntentForResult next = shadowOf(parent).peekNextStartedActivityForResult();
		Class<T> cls = (Class<T>) Class.forName(next.intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next.intent).setup();
		idle();
		return c.get();
	}

	/** Hands child's result (it has finished) back to parent, as the system does. */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity.IntentForResult req = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Runs the main looper until a finishes (background work such as the menu download included). */
	public static void waitFinished(Activity a) throws InterruptedException {
		for (int i = 0; i < 1000 && !a.isFinishing(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher Activity the manifest names, from the launch Intent, as the home screen does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<T> cls = (Class<T>) Class.forName(launch.getComponent().getClassName());
		T main = Robolectric.buildActivity(cls, launch).setup().get();
		idle();
		return main;
	}

	/** The intro main asked for: host typed and confirmed in SelectConnectURL, menu downloaded, result to main. */
	public static HanaAppIntro throughIntro(Activity main, String host) throws Exception {
		HanaAppIntro intro = startNext(main);
		SelectConnectURL select = startNext(intro);
		((android.widget.TextView) select.findViewById(com.dalridex.ebk.channel.android.hananbank.R.id.etxtConnetURL)).setText(host);
		select.findViewById(com.dalridex.ebk.channel.android.hananbank.R.id.btnSetURL).performClick();
		returnResult(intro, select);
		waitFinished(intro);
		returnResult(main, intro);
		return intro;
	}
}
