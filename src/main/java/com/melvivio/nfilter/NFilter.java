/*
 * Gathers keypad options, then onNFilter copies them, with the values for that call, into Intent
 * extras and starts the keypad screen for a result. The options are read only inside onNFilter, so
 * the setters must run before it. Unset options are sent as their defaults (function bar 2, pad
 * option 3, key mode 0), and charEnc and publicKey are sent as null.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 호출 화면이 키패드를 여는 창구. 설정을 모아 NFilterChar(문자) 또는 NFilterNum(숫자)을 결과를
 * 받도록 띄운다. 결과는 호출 화면의 onActivityResult 에 requestCode 로 온다.
 */
public class NFilter {

	/** onNFilter 의 type: 숫자 키패드 */
	public static final int NUM = 100;
	/** onNFilter 의 type: 문자 키패드 */
	public static final int CHAR = 200;

	private Activity activity;
	private int functionBar = 2;
	private int padOption = 3;
	private int keyMode = 0;
	private String charEnc;
	private String publicKey;

	public NFilter(Activity activity) {
		this.activity = activity;
	}

	public void setFunctionBar(int functionBar) {
		this.functionBar = functionBar;
	}

	/** 0 영문/한글, 1 영문/특수, 2 영문만, 3 영문/한글/특수 */
	public void setPadOption(int padOption) {
		this.padOption = padOption;
	}

	/** 1 대문자, 3 특수, 4 한글 패드로 시작 */
	public void setChaKeyMode(int keyMode) {
		this.keyMode = keyMode;
	}

	/** 웹 화면이 쓰는 문자 인코딩. 키패드 입력은 ASCII 이다. */
	public void setCharEnc(String charEnc) {
		this.charEnc = charEnc;
	}

	/** 서버 공개키(Base64). 없으면 키패드는 단말 안에서 키를 합의한다. */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * @param view 입력을 받을 필드
	 * @param type NUM 또는 CHAR
	 * @param len 최대 입력 길이
	 * @param desc 키패드에 보일 안내 문구
	 * @param name 결과에 돌려줄 이름
	 * @param requestCode 결과의 요청 코드
	 */
	public void onNFilter(View view, int type, int len, String desc, String name, int requestCode) {
		// Any type other than NUM, whether CHAR or an unknown value, opens NFilterChar.
		Intent intent = new Intent(activity, type == NUM ? NFilterNum.class : NFilterChar.class);
		// The length is sent as text, so 8 goes as "8".
		intent.putExtra("len", String.valueOf(len));
		intent.putExtra("desc", desc);
		intent.putExtra("name", name);
		intent.putExtra("keymode", keyMode);
		intent.putExtra("padOption", padOption);
		intent.putExtra("funBarOpt", functionBar);
		intent.putExtra("charEnc", charEnc);
		intent.putExtra("pubkey", publicKey);
		// This calls the activity's own startActivityForResult directly, so a startActivity
		// override such as HanaBaseListActivity's is bypassed and the caller's requestCode is
		// kept.
		activity.startActivityForResult(intent, requestCode);
	}
}
