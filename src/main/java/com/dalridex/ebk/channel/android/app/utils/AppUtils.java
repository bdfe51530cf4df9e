/*
 * Static helpers for an Android app that caches a HanaApplication: they reach the app's menu list,
 * build a device-describing user-agent prefix, read the log level and run the shutdown path.
 * Shutdown starts at alertTerminateDialog's confirm button and goes to logoutSubmit, which sends a
 * logout GET and stops DroidX when the application reports it installed. It then runs
 * terminateApp, which hands off to requestKillProcess and finishes the activity. getApplication
 * fills the static hanaApplication field that getLogLevel and getHanaUserAgent read directly, so
 * it must have run once before the user agent is first built.
 */
package com.dalridex.ebk.channel.android.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.android.droid.x.service.DroidxManager;
import com.dalridex.ebk.channel.android.app.HanaApplication;
import com.dalridex.ebk.channel.android.app.R;
import com.dalridex.ebk.channel.android.domain.PhoneInfo;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class AppUtils {
	
	/**
	 * Written after every device field in getHanaUserAgent, including the last one before the
	 * closing bracket.
	 */
	protected static final String DELIMETER = ";";

	protected static Logger LOG = Logger.getLogger(AppUtils.class);

	/**
	 * Device part of the user agent, built on the first getHanaUserAgent call and reused for the
	 * rest of the process.
	 */
	protected static String agentString = null;
	
	/**
	 * Stays null until getLogLevel runs while the application is already cached.
	 */
	protected static String logLevel = null;

	/**
	 * Set only by getApplication; getLogLevel and getHanaUserAgent read it directly and see null
	 * until then.
	 */
	protected static HanaApplication hanaApplication = null;
	
	public static HanaApplication getApplication(Context context) {
		if (hanaApplication == null) {
			// The first context passed decides the cached instance and later contexts are ignored;
			// the cast throws ClassCastException if the application object is not a
			// HanaApplication.
			hanaApplication = (HanaApplication) context.getApplicationContext();
		}
		return hanaApplication;
	}

	public static ServiceMenuList getServiceMenuList(Context context) {
		return getApplication(context).getMenuList();
	}

	public static List<ServiceMenuList.MainMenuList> getMainMenuList(Context context) {
		return getServiceMenuList(context).getMainMenuList();
	}

	/**
	 * install a TLS socket factory that uses the platform's trust managers.
	 */
	public static void trustAllHosts() {
		// Install a socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			// Replaces the default factory for every HttpsURLConnection opened afterwards in the
			// process.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc
					.getSocketFactory());
		} catch (Exception e) {
			// Any failure is only printed, so the previous default factory stays in place.
			e.printStackTrace();
		}
	}

	private static void clearApplicationCache(Context context) {
		File dir = context.getCacheDir();

		if (dir == null) {
			return;
		}

		try {
			if (!dir.isDirectory()) {
				return;
			}

			File f;
			ArrayList<File> stack = new ArrayList<File>();
			// listFiles returns null on an I/O error; the NullPointerException that follows lands
			// in the catch below and ends the method.
			File[] children = dir.listFiles();
			for (File s : children) {
				stack.add(s);
			}
			// 스택의 마지막 항목부터 삭제하며, 비어 있지 않은 디렉터리는 하위 항목을 먼저 쌓는다.
			for (int i = 0; i < stack.size();) {
				// The index is never advanced, so the loop runs until the stack is empty, each
				// pass working on the top entry. Example: cache holds file a and directory d
				// containing x; stack [a,d]; deleting d fails, x is pushed [a,d,x]; x goes [a,d];
				// d now deletes [a]; a goes [].
				f = stack.get(stack.size() - 1);
				if (f.isDirectory()) {
					// Deleting a non-empty directory fails, so its children are pushed above it
					// and it is retried once they are gone.
					if (!f.delete()) {
						File[] files = f.listFiles();
						if (files.length == 0)
							continue;
						for (File s : files) {
							stack.add(s);
						}
					} else {
						stack.remove(stack.size() - 1);
					}
				} else {
					// The entry is popped whatever delete returns.
					f.delete();
					stack.remove(stack.size() - 1);
				}
			}
		} catch (Exception e) {
			// ignore exception.
		}
	}

	/**
	 * send logout request.
	 */
	private static void logoutSubmit(final Context context) {

		if (LOG.isDebug()) {
			LOG.debug("logoutSubmit()");
			LOG.debug("logoutURL = "
					+ getApplication(context).getHostURL()
					+ getApplication(context).getResources().getString(
							R.string.logoutUrl));
		}

		HttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(getApplication(context).getHostURL()
				+ getApplication(context).getResources().getString(
						R.string.logoutUrl));

		BufferedReader in = null;

		// Connection timeout is 3000 ms; EUC-KR is set as the content charset.
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3000);
		client.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, "euc-kr");

		try {
			// HttpReponse에 request
			HttpResponse res = client.execute(request);

			StatusLine status = res.getStatusLine();

			// Only status 200 counts as success, and the outcome is only logged; both branches
			// continue to the same shutdown.
			if (status.getStatusCode() == 200) {
				if (LOG.isDebug()) {
					LOG.debug("logout SUCCESS!!!!");
				}

			} else {
				if (LOG.isDebug()) {
					LOG.debug("logout FAILED!!!!");
				}

			}
		} catch (Exception e) {
			// The stack trace is printed only in debug mode, and shutdown continues regardless.
			if (LOG.isDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if (LOG.isDebug()) {
						e.printStackTrace();
					}
				}
			}
		}

		// Runs whether the request succeeded, failed or threw.
		terminateDroidX(context);

		// For a non-Activity context only DroidX is stopped and the app is not finished.
		if (context instanceof Activity) {
			terminateApp((Activity) context, 99999);
		}
	}

	/**
	 * show dialog for alerting application termination.
	 *
	 * @param context the context
	 */
	public static void alertTerminateDialog(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Resource ids are looked up by name through RUtils.getR.
		builder.setTitle(context.getResources().getString(
				RUtils.getR("R.string.exitMsg")));
		builder.setNegativeButton(
				context.getResources().getString(
						RUtils.getR("R.string.cancelBtn")),
				new DialogInterface.OnClickListener() {
					// AlertDialog dismisses itself on a button click, so cancel only closes the
					// dialog.
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).setPositiveButton(
				context.getResources().getString(
						RUtils.getR("R.string.confirmBtn")),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						// Confirm starts the whole logout and shutdown chain on the thread that
						// handles the click.
						AppUtils.logoutSubmit(context);
					}

				});

		builder.show();
	}

	
	public static final void terminateDroidX(Context context) {
		if (LOG.isDebug()) {
			LOG.debug("xxxxxxxxx TERMINATE DROID X xxxxxxxxxx");			
		}
		
		// Without an installed DroidX this method only logs.
		if (getApplication(context).isCheckInstalledDroidX()) {
			// terminateDroidX
			DroidxManager dxmanager = new DroidxManager(context);
			dxmanager.stop();
		}
	}

	/**
	 * send termination request to ActivityManager.
	 *
	 * @param context the context
	 */
	private final static void requestKillProcess(final Context context) {

		// Build.VERSION.SDK holds the API level as a string; below 8 the package is restarted at
		// once on the calling thread.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		} else {
			// API LEVEL 8 이상은 별도 스레드에서 프로세스가 백그라운드로 내려갈 때까지 기다린 뒤 패키지를 재시작한다.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					String name = context.getApplicationInfo().processName;
					// Each pass re-reads the running process list until the restart request is made.
					while (true) {
						// While the process is in the foreground its importance is lower than
						// IMPORTANCE_BACKGROUND, so the thread yields and the break leaves only
						// the for loop, making the while re-read the list; once the finished app
						// drops to background, restartPackage runs and the thread ends.
						List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo i : list) {
							if (i.processName.equals(name)) {
								if (i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(context.getPackageName());
									return;
								} else {
									Thread.yield();
									break;
								}
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}

	/**
	 * terminate application.
	 *
	 * @param activity the activity
	 * @param state the state
	 */
	public final static void terminateApp(final Activity activity, final int state) {
		// A null activity does nothing.
		if (activity != null) {

			switch (state) {

			// Only state 99999 acts; any other value is ignored.
			case 99999:
				if (LOG.isDebug()) {
					LOG.debug("xxxxxxxxx TERMINATE APPLICATION xxxxxxxxxx");
					LOG.debug("cacheFile=" + activity.getCacheDir().getAbsolutePath() + ":" + activity.getCacheDir().getName());
				}

				// The application context is passed, so the background thread refers to it rather
				// than to the activity being finished.
				requestKillProcess(getApplication(activity));

				// The result code 99999 is set before finish so the calling activity receives it.
				activity.setResult(99999);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * cut subjectcn after its last ')'.
	 *
	 * @param _subjectCn the subjectcn
	 * @return subjectcn up to and including the last ')', or the whole subjectcn if there is none
	 */
	public final static String parseSubjectCn(final String _subjectCn) {
		String krName = null;
		// Example: "AB(CD)EF" gives index 5 and substring(0, 6) returns "AB(CD)"; with no ')'
		// lastIndexOf gives -1 and the input is returned whole. A null input throws
		// NullPointerException.
		int lstIdx = _subjectCn.lastIndexOf(")");
		if (lstIdx >= 0) {
			krName = _subjectCn.substring(0, lstIdx + 1);
		} else {
			krName = _subjectCn;
		}
		return krName;
	}

	/**
	 * Gets HANA Logging Level from the application.
	 *
	 * @return Hana log level.
	 */
	public final static String getLogLevel() {
		// Before the application is cached, "OFF" is returned without caching, so a later call can
		// still read the real level; once cached it is never re-read.
		if (logLevel == null) {
			if (hanaApplication == null) {
				return "OFF";
			} else {
				logLevel = hanaApplication.getLogLevel();
			}
		}
		return logLevel;
	}
	/**
	 * setting user-agent of internet-connection header.
	 *
	 */
	public static String getHanaUserAgent( final String userAgent) {
		
		if (agentString == null) {
			PhoneInfo phoneInfo = hanaApplication.getPhoneInfo();
			StringBuilder sb = new StringBuilder();
	
			sb.append("HANA_DEVICE=[");
			sb.append(phoneInfo.getOsName()).append(DELIMETER);
			sb.append(phoneInfo.getOsRelease()).append(DELIMETER);
			sb.append(phoneInfo.getBrandName()).append(DELIMETER);
			sb.append(phoneInfo.getModelName()).append(DELIMETER);
			sb.append(phoneInfo.getDeviceId()).append(DELIMETER);
			sb.append(phoneInfo.getPhoneNumber()).append(DELIMETER);
			sb.append(phoneInfo.getCountryIso()).append(DELIMETER);
			// If encoding throws, the empty value keeps the field count unchanged.
			String netOpName = "";
			try {
				// URL encoding in EUC-KR turns spaces into '+' and non-ASCII characters into %XX
				// sequences, keeping them out of the header text.
				netOpName = URLEncoder.encode(phoneInfo.getNetworkOperatorName(), "EUC-KR");
			} catch (Exception e) {
			}
			sb.append(netOpName).append(DELIMETER);
			sb.append(phoneInfo.getSimSerialNumber()).append(DELIMETER);
			sb.append(phoneInfo.getSubscriberId()).append(DELIMETER);
			sb.append(phoneInfo.getAppVersionName()).append(DELIMETER);
			sb.append("] ");
	
			agentString = sb.toString();
		}
		
		// Example result: "HANA_DEVICE=[os;release;...;version;] USER_AGENT=[ua]"; a null
		// userAgent yields "USER_AGENT=[null]".
		StringBuilder result = new StringBuilder();
		result.append(agentString);
		result.append("USER_AGENT=[").append(userAgent).append("]");
		if (LOG.isDebug()) {
			LOG.debug(result.toString());
		}
		
		return result.toString();
	}
}
