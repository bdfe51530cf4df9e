/*
 * Base for list screens. Lifecycle calls are logged only when debug logging is on, and every
 * startActivity is turned into a start-for-result. Each result that comes back either closes this
 * screen or is passed with its result code to AppUtils.terminateApp.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

/**
 * HanaBaseActivity 와 같은 동작을 하는 목록 화면의 기반 클래스.
 */
public abstract class HanaBaseListActivity extends ListActivity {

	protected Logger LOG = Logger.getLogger(HanaBaseListActivity.class);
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
	 * 하위 화면이 끝나면 onActivityResult 가 불리도록 요청 코드 10000 으로 시작한다.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivityForResult(intent, FINISHED_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is logged but never checked, so a result from any child goes through the
		// branch below. A child left with the back key returns RESULT_CANCELED (0), which takes
		// the terminateApp path.
		super.onActivityResult(requestCode, resultCode, data);
		if(LOG.isDebug()) {
			LOG.debug("requestCode = "+requestCode);
			LOG.debug("resultCode = "+resultCode);
			LOG.debug("data = "+data);
		}
		// 9090 은 이 화면만 닫고, 그 밖의 코드는 terminateApp 으로 넘긴다.
		if(resultCode==9090){
			this.finish();
		}else {
			AppUtils.terminateApp(this, resultCode);
		}
	}

}
