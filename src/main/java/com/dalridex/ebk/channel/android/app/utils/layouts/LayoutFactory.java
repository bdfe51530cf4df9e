/*
 * Chooses and caches one static layout-name resolver. create() reads the global LOGINTYPE value;
 * if it is set and no custom resolver is cached, it builds a class named from the app package and
 * that login type by reflection. Otherwise, or on any failure, it keeps the cached resolver or
 * falls back to the pass-through default.
 */
package com.dalridex.ebk.channel.android.app.utils.layouts;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

public class LayoutFactory {

	private static Logger LOG = Logger.getLogger(LayoutFactory.class);

	private static RLayouts rlayout;
	
	public static RLayouts create()
	{
		Object login_type = null;
		String packageName = null;
		try {
			// LOGINTYPE 값을 가져온다.
			login_type = AppUtils.getApplication(null).getGlobalVar("LOGINTYPE");
			packageName = AppUtils.getApplication(null).getPackageName();
			// A cached non-default resolver is reused on every later call, even if LOGINTYPE
			// changes.
			if(login_type == null || "".equals(login_type) || (rlayout != null && !(rlayout instanceof DefaultLayout))){
				//rlayout이 null 인 경우에도 DefaultLayout 객체를 생성해 주어야 한다.
				if (rlayout == null) {
		            rlayout = new DefaultLayout();
		        }
			} else {
				// Example: package a.b and LOGINTYPE X give the class name a.b.gui.XRLayouts.
				Class clazz = Class.forName(packageName+".gui."+login_type+"RLayouts");
			    if(LOG.isDebug()) LOG.debug("RLayout Clazz name : " + clazz.getName());
	            Object obj = clazz.newInstance();
	            // RLayouts 구현체인 경우에만 사용한다.
	            if (obj instanceof  RLayouts )
	            {
	                 rlayout = (RLayouts) obj;
	            }
			}
		} catch (Exception e) {
			if(LOG.isDebug()) LOG.debug(e.toString());
			if(LOG.isDebug()) LOG.debug("LayoutFactory : packageName . login_type" +packageName + ".gui."+login_type+"RLayouts");
		}
		//rlayout이 null 인 경우에도 DefaultLayout 객체를 생성해 주어야 한다.
		if (rlayout == null) {
            rlayout = new DefaultLayout();
        }
		return rlayout;
	}
	
	
}
