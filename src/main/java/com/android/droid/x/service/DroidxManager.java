/*
 * Manages a companion service app from a host Activity. It checks whether either of two package
 * names is installed, copies a bundled APK from assets into app-private storage and hands it to
 * the system installer, and starts or stops the service with an action intent. Each start or stop
 * asks isOldVersion which package to target, so the result depends on what is installed at call
 * time. update only acts after getCurrentVersion and getInstallVersion have filled the version
 * fields. installPackage and removeOldVersion cast the Context to Activity, so the manager must be
 * built with an Activity.
 */
package com.android.droid.x.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.ListIterator;

public class DroidxManager { 
	private Context ctext = null;
	private String[] chkRootings = {
			"/sbin/su1",
			"/system/bin/su1",
			"/system/sbin/su1",
			"/system/xbin/su1",
			"/data/data/com.noshufou.android.su1",
	};
	/**
	 * Index-aligned with chkRootings: isRooting stores one existence flag per listed path.
	 */
	private boolean[] rRootings =  new boolean[chkRootings.length];

	/**
	 * -1 means not read yet; getCurrentVersion and getInstallVersion overwrite these, and update
	 * compares them.
	 */
	private int current_version = -1;
	private int install_version = -1;

	/**
	 * Repeats startService's logic as a Runnable for callers that need one.
	 */
	public Runnable start = new Runnable(){
		public void run(){
			// The chkProc guard keeps a second start request from being sent while either service
			// class is already running.
			if(!chkProc()){
				Intent serviceIntent=new Intent("com.droid.x.service.start");
				// The target package is chosen on each call: the old package if it is installed,
				// otherwise the new one.
				serviceIntent.setPackage(isOldVersion() ? "com.droid.x.service" : "com.android.droid.x.service");
				serviceIntent.putExtra("action", 2);
				ctext.startService(serviceIntent);
				Toast.makeText(ctext, "Start Droid-X Antivirus.", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	
	public DroidxManager(Context ctext){
		this.ctext = ctext;
	}
	
	public Context getContext(){
		return ctext;
	}

	public boolean chkProc() {
		boolean b = false;
		ActivityManager am = (ActivityManager) ctext.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 1000 running services and matches either class name, so a running old or new
		// build both count.
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
		for (int i=0; i<rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			String className = rsi.service.getClassName();
			if(className.equals("com.android.droid.x.service.DroidXAntivirus") ||
					className.equals("com.droid.x.service.DroidXAntivirus")){
				b = true;
				break;
			}
		}
		return b;
	}

	private void startService(){
		if(!chkProc()){
			Intent serviceIntent=new Intent("com.droid.x.service.start");
			serviceIntent.setPackage(isOldVersion() ? "com.droid.x.service" : "com.android.droid.x.service");
			serviceIntent.putExtra("action", 2);
			ctext.startService(serviceIntent);
			Toast.makeText(ctext, "Start Droid-X Antivirus.", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopService(){
		// Only acts when chkProc finds a running service, and uses the same action and package
		// choice as the start path so the same component is addressed.
		if(chkProc()){
			Intent serviceIntent=new Intent("com.droid.x.service.start");
			serviceIntent.setPackage(isOldVersion() ? "com.droid.x.service" : "com.android.droid.x.service");
			ctext.stopService(serviceIntent);
			Toast.makeText(ctext, "Stop Droid-X Antivirus.", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean chkInstall(){
		// The return value reflects the state before the call; false also means the installer
		// screen was just requested, not that installation finished.
		boolean b = isInstallPackage();
		if(!b){
			installPackage();
		}
		return b;
	}

	public boolean isInstallPackage(){
		// Returns on the first package matching either name; a null or empty list leaves b false.
		boolean b = false;
		PackageManager pm=getContext().getPackageManager();
		List<?> packagesInfo = pm.getInstalledPackages(0);
		if(packagesInfo!=null){
			ListIterator<?> pkgIter=packagesInfo.listIterator();
			PackageInfo pi;
			while(pkgIter.hasNext()){
				pi=(PackageInfo)pkgIter.next();
				String packageName = pi.packageName;
				if(packageName.equals("com.android.droid.x.service") || 
						packageName.equals("com.droid.x.service")){
					return true;
				}
			}
		}
		return b;
	}

	private boolean isInstallPackage(String packageName){
		// Exact match on one name; isOldVersion uses it for the old package.
		boolean b = false;
		PackageManager pm=getContext().getPackageManager();
		List<?> packagesInfo = pm.getInstalledPackages(0);
		if(packagesInfo!=null){
			ListIterator<?> pkgIter=packagesInfo.listIterator();
			PackageInfo pi;
			while(pkgIter.hasNext()){
				pi=(PackageInfo)pkgIter.next();
				if(pi.packageName.equals(packageName)){
					b = true;
					break;
				}
			}
		}
		return b;
	}

	public void installPackage() {

		// openFileOutput writes into getFilesDir(), the same directory apkOutName points at, so
		// the Uri built below refers to the copied file.
		String apkName = "DroidXAntivirus.apk";
		File fileDir = getContext().getFilesDir();
		String apkOutName = fileDir + File.separator + apkName;
		File apkFile = new File(apkOutName);

		try {
			InputStream myInput = getContext().getAssets().open(apkName);
			// MODE_WORLD_READABLE lets the package installer, running in another process, read
			// the copied file.
			OutputStream myOutput = getContext().openFileOutput(apkName, Context.MODE_WORLD_READABLE);
			// 복사수행
			byte[] buffer = new byte[1024];
			int count;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((count = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, count);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			// An IOException is only logged; the installer steps below still run.
			e.printStackTrace();
		}

		Uri apkUri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// The Context must be an Activity here; request code 0 separates this result from
		// removeOldVersion's request code 1.
		Activity activ = (Activity) getContext();
		activ.startActivityForResult(intent, 0);
	}

	public void start(){
		this.startService();
	}

	public void stop(){
		this.stopService();
	}

	public boolean isRooting(){
		// Every flag in rRootings is rewritten on each call, and true is returned if any listed
		// path exists.
		boolean retVal = false;
		for(int i=0; i<chkRootings.length; i++){
			File f = new File(chkRootings[i]);
			boolean b = f.exists();
			if(b){
				rRootings[i] = true;
				retVal = true;
			}
			else{
				rRootings[i] = false;
			}
		}
		return retVal;
	}

	public boolean isOldVersion(){
		boolean b = isInstallPackage("com.droid.x.service");
		return b;
	}

	public void removeOldVersion(){
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_DELETE with a package: URI asks the system to uninstall the old package; the
		// result returns with request code 1.
		Uri data = Uri.fromParts("package", "com.droid.x.service", null);
		intent.setData(data);
		((Activity)getContext()).startActivityForResult(intent, 1);
	}

	public int getCurrentVersion() {
		// Stays 0 when the new package is not installed (NameNotFoundException), and the value is
		// cached in current_version for update.
		int i = 0;
		try {
			PackageInfo pinfo = getContext().getPackageManager().getPackageInfo("com.android.droid.x.service", 0);
			i = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		current_version = i;
		return i;
	}

	public int getInstallVersion() {
		try {
			// Only the first line is parsed, e.g. "12" gives 12. A missing asset gives 0 via
			// IOException. An empty file gives 0, because readLine returns null and parseInt(null)
			// throws NumberFormatException.
			InputStream myInput = getContext().getAssets().open("DXVersion.ini");
			BufferedReader br = new BufferedReader(new InputStreamReader(myInput));
			String version = br.readLine();
			install_version = Integer.parseInt(version);
		} catch (IOException e) {
			install_version = 0;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			install_version = 0;
		}
		return install_version;
	}

	/**
	 * Compares the versions read by getCurrentVersion() and getInstallVersion(). Until those are
	 * called both fields are -1, and -1 < -1 is false, so nothing is installed.
	 */
	public void update() {
		// Example: installed 3 and bundled 5 triggers an install. If the package is absent,
		// current is 0, so any bundled version of 1 or more installs.
		if (current_version < install_version) {
			installPackage();
		}
	}
}
