/*
 * Base activity that logs lifecycle steps in debug mode and launches every child screen for a
 * result. When a child returns, result code 9090 closes just this screen, while any other code
 * goes to AppUtils.terminateApp.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

public abstract class HanaBaseActivity extends Activity {
	
	protected Logger LOG = Logger.getLogger(HanaBaseActivity.class);
	private static final int FINISHED_ACTIVITY = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(LOG.isDebug()) {
			LOG.debug("onCreate...");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if(LOG.isDebug()) {
			LOG.debug("onDestroy...");
		}
		super.onDestroy();
	}
	
	/**
	 * Because startActivity is overridden, plain startActivity calls in subclasses still reach
	 * onActivityResult, where requestCode is not checked.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivityForResult(intent, FINISHED_ACTIVITY);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(LOG.isDebug()) {
			LOG.debug("requestCode = "+requestCode);
			LOG.debug("resultCode = "+resultCode);
			LOG.debug("data = "+data);
		}
		if(resultCode==9090){
			this.finish();
		}else {
			AppUtils.terminateApp(this, resultCode);
		}
	}
	
}
