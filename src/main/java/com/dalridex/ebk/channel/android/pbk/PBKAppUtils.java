/*
 * Opens another app by explicit package and entry class, or sends the user to a download page when
 * that app is not installed. The public launcher passes this class's fixed package, class and
 * download constants to the private helper.
 */
package com.dalridex.ebk.channel.android.pbk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.List;

/**
 * 동일 계열 앱 연계 실행을 위한 유틸
 */
public final class  PBKAppUtils {
    private static Logger LOG = Logger.getLogger(PBKAppUtils.class);
	
	public static final String HANA_N_BANK_PACKAGE_NAME = "com.dalridex.ebk.channel.android.hananbank";
	public static final String HANA_N_BANK_CLASS_NAME = "com.dalridex.ebk.channel.android.hananbank.MainWork";
	public static final String HANA_N_BANK_DOWNLOAD_URI = "https://m.bank.example/download";
	
	/**
	 * 외부의 앱을 실행 시킨다
	 * @param activity
	 * @param packageName 실행될 앱의 패키지 이름
	 * @param className 실행될 앱의 진입 activity(MAIN) class명
	 * @param downloadUri 실행될 앱이 없을시 나타날 마켓 위치
	 */
	private static void launchExternalApp(Activity activity, String packageName, String className, String downloadUri) {
	    if(LOG.isDebug()) LOG.debug("activity = " + activity);
		if(activity!=null) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			// Lists every activity that answers ACTION_MAIN, then scans for one whose package and
			// class both match the target.
			List<ResolveInfo> mApps = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
		    if(LOG.isDebug()) LOG.debug("mApps = " + mApps);
		    // A null activity or a null query result does nothing at all, not even the download
		    // fallback.
		    if(mApps!=null) {
			    boolean existApp = false;
				for (ResolveInfo resolve : mApps) {
					if(packageName.equals(resolve.activityInfo.packageName) && className.equals(resolve.activityInfo.name)) {
					    if(LOG.isDebug()) LOG.debug("resolve.activityInfo.pakcageName = " + resolve.activityInfo.packageName);
					    existApp = true;
						break;
					}
				}
				if(existApp) {
					 Intent intent =new Intent();
					 intent.setClassName(packageName, className);
				     // NEW_TASK starts the target in its own task instead of on the caller's back
				     // stack.
				     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     activity.startActivity(intent);
				} else {
					 // When the target is absent, the download URI opens in whatever handles a
					 // browsable view intent.
					 Intent intent = new Intent();
					 intent.setAction(Intent.ACTION_VIEW);
					 intent.addCategory(Intent.CATEGORY_BROWSABLE);
					 Uri uri = Uri.parse(downloadUri);
					 intent.setData(uri);
					 activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 동일 계열 뱅킹 앱을 실행 시킨다
	 * @param activity
	 */
	public static void launchHanaNBankPBK(Activity activity){
		launchExternalApp(activity, HANA_N_BANK_PACKAGE_NAME, HANA_N_BANK_CLASS_NAME, HANA_N_BANK_DOWNLOAD_URI);
	}
	
}
