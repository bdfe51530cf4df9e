/*
 * Exposes two methods to page JavaScript. One launches an installed app's launcher activity named
 * in a prefixed string, falling back to an install URL in a browser; the other opens a prefixed
 * URL in a browser. Both ignore input without their expected prefix and hand off through intents
 * on the stored Context. The launcher lookup scans every MAIN/LAUNCHER activity for an exact
 * class-name match.
 */
package com.dalridex.ebk.channel.android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;

import java.util.List;

public class AppLinkingJSInterface {
	protected Context context;
	protected Logger LOG = Logger.getLogger(AppLinkingJSInterface.class);

	public AppLinkingJSInterface(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 인자로 전달된 클래스명을 가지고 있는 ActivityInfo 객체를 리턴한다.
	 * @param  action 클래스명
	 * @return ActivityInfo   찾지못하는 경우, null을 리턴한다.
	 */
	private ActivityInfo isIntentAvailable (String action) {
		// An empty name returns null without querying the package manager.
		if (!StringUtils.isEmpty(action)) {
			PackageManager pm = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Each launcher activity's full class name (activityInfo.name) is compared with the
			// argument, and the first match is returned.
			List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
			// print All ActivityInfo
			for (int i=0; i<appList.size(); i++) {
				LOG.debug(">>" + appList.get(i).activityInfo.applicationInfo.packageName); //패키지명
				LOG.debug(">>" + appList.get(i).activityInfo.name);	// 클래스명
				if (action.equals(appList.get(i).activityInfo.name)) {
					return appList.get(i).activityInfo;
				}
			}
			
			return null;
		} else {
			return null;
		}
	}
	
	
    private void goUrlBrowse(String url) {
    	// Opens the parsed URI with whatever app handles VIEW for it in the browsable category.
    	Intent intent = new Intent(); 
    	intent.setAction(android.content.Intent.ACTION_VIEW); 
    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url); 
        intent.setData(uri); 
        context.startActivity(intent);
    }
    
    
    @JavascriptInterface
    public void urlScheme(String url) {
    	if (LOG.isDebug()) {
    		LOG.debug("############### urlScheme : " + url);
    	}
    	if (!StringUtils.isEmpty(url)) {
    		if (url.startsWith("url-scheme:")) {
	    		// url-scheme:'URLSCHEME'?installUrl='INSTALLURL'
	    		String tempStr;    		
	    		// Example: "url-scheme:a.b.Main?installUrl=X" becomes "a.b.Main?installUrl=X"
	    		// after the first colon, "a.b.Main" up to the first "?", and "X" after the first
	    		// "=".
	    		int subjectStartIndex = url.indexOf(":") + 1;
	    		tempStr = url.substring(subjectStartIndex);
	    		if (LOG.isDebug()) {
	    			LOG.debug("tempStr = " + tempStr);
	    		}
	    		
	    		int subjectIndex = tempStr.indexOf("?");
	    		String urlScheme = tempStr.substring(0, subjectIndex);
	    		if (LOG.isDebug()) {
	    			LOG.debug("urlScheme = " + urlScheme);
	    		}
	    		
	    		tempStr = tempStr.substring(subjectIndex + 1);
	    		// The parameter name is not checked; without an "=", indexOf gives -1, +1 gives 0,
	    		// and the whole remainder is kept.
	    		subjectIndex = tempStr.indexOf("=") + 1;
	    		String installUrl = tempStr.substring(subjectIndex);
	    		if (LOG.isDebug()) {
	    			LOG.debug("installUrl = " + installUrl);
	    		}
	    		
	    		ActivityInfo activityInfo = isIntentAvailable(urlScheme);
	    		if (LOG.isDebug()) {
	    			LOG.debug("activityInfo = " + activityInfo);
	    		}
	    		
	    		// 해당 Intent 실행 : (설치된 App이 있을 경우에만)
	    		if (activityInfo != null){
	    			// The component pairs the matched activity's package with the requested class
	    			// name; NEW_TASK lets this start from a non-Activity context.
	    			ComponentName compName = new ComponentName(activityInfo.applicationInfo.packageName, urlScheme);
	    			Intent intent =new Intent(Intent.ACTION_MAIN);
	    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    			intent.setComponent(compName);
	    			context.startActivity(intent);
	    		} else if(StringUtils.isNotEmpty(installUrl)){
	    			goUrlBrowse(installUrl);
	    		}
    		}
    	}
    }
    
    @JavascriptInterface
    public void urlDomain(String url) {
    	if (LOG.isDebug()) {
    		LOG.debug("############### urlDomain : " + url);
    	}
    	if (!StringUtils.isEmpty(url)) {
    		if (url.startsWith("url-domain:")) {
    			String goUrl;
    			
    			// Only the first colon is cut, so "url-domain:X:Y" gives "X:Y" and the target URL
    			// keeps its own scheme colon.
    			int subjectStartIndex = url.indexOf(":") + 1;
    			goUrl = url.substring(subjectStartIndex);
    			if (LOG.isDebug()) {
    				LOG.debug("goUrl = " + goUrl);
    			}
    			
    			if (StringUtils.isNotEmpty(goUrl)) {
    				goUrlBrowse(goUrl);
    			}
    		}
    	}
    }
}
