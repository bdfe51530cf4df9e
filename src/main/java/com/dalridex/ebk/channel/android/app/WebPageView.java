/*
 * Hosts a WebView whose start URL comes from intent extras, and adds native screens for the pages
 * it loads. shouldOverrideUrlLoading and the JavaScript bridges intercept special URLs: keypad
 * URLs open NFilter keypad activities, certificate URLs open the certificate list or manage
 * screens or the PKCS12 password dialog, and branch-search URLs open BranchMapActivity.
 * onActivityResult sends each result back into the page through javascript: URLs or a new load. A
 * loading dialog is shown while pages load, and a timer finishes the activity if that dialog is
 * still up when the configured timeout expires. The password dialog, the keypad result and a
 * background download share the fields mDialogResult, certPwd, certPwdInput and sslUrl.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dorlato.sslsign.CertManager;
import dorlato.sslsign.SignManager;

import com.dalridex.ebk.channel.android.app.branchMap.BranchMapActivity;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.NFilterChar;
import com.melvivio.nfilter.NFilterNum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GeolocationPermissions.Callback implementation is an empty invoke, so it grants and stores
 * nothing.
 */
public class WebPageView extends HanaBaseActivity implements GeolocationPermissions.Callback {
    
	protected Logger LOG = Logger.getLogger(WebPageView.class);
	
	/*WebView의 화면 로딩시 서버TimeOut*/
	private Handler timeoutHandler;
	
    /** WebView */
    protected WebView webView;

    /** 인증서 암호 다이얼로그 결과값 */
    private static final int DONE = 2;
    /** 인증서 암호 다이얼로그 결과값 */
    private static final int REOPEN = 1;
    /** 인증서 암호 다이얼로그 결과값 */
    private static final int CANCELLED = 3;

    /** LoadingDialog DIALOG ID */
    protected final int PROGRESS_DIALOG = 0;
    /** 숫자키패드 엑티비트 리턴코드 */
    protected final int NFILTER_NUM_RESULT = 1;
    /** 영문키패드 엑티비트 리턴코드 */
    protected final int NFILTER_ENG_RESULT = 2;
	/** CertManager 엑티비티 리턴코드 */
	protected final int SSL_CERTMANAGER_RESULT = 25;


    /** NFilter 108키패드 객체 */
    protected static NFilter NFILTER;

    /** UrlLink 정보 Caching */
    protected static Map<String, Intent> CACHE_INTENT;

    /** Handler */
    protected static final Handler HANDLER = new Handler();
    
    /** Package name */
    protected String packageName;

	/** Swap Activity에서 Logout시 LoadingDialog의 전용메세지를 위한 Flag*/
	private String swapDialogMsg;
	
	/**
	 * State of the PKCS12 password dialog. createPkcs12PasswordDialog resets it to REOPEN, a
	 * non-empty submit sets DONE, and the Cancel button or a finishing activity sets CANCELLED.
	 * The download worker can also set it back to REOPEN. onDismiss and
	 * enterPasswdDialogBottomHalf read it to choose between success, reopen and failure.
	 */
	private int mDialogResult = REOPEN;
	/**
	 * Content view of the password dialog; it is null until createPkcs12PasswordDialog runs, so
	 * hide and showError must only be called after that dialog exists.
	 */
	private View mView;
	/**
	 * The password field only ever shows '*' characters, written by onActivityResult; the real
	 * password is kept in certPwd.
	 */
	private EditText certPwdInput;
	
	/** LoadingDialog */
	private ProgressDialog loadingDialog;
	
	/**
	 * Same object as this, kept so anonymous clients and bridges can build dialogs and call finish
	 * on the activity.
	 */
	private Activity activity;
	
	/**
	 * Last intercepted certificate URL, set by shouldOverrideUrlLoading or SSLSignJSInterface;
	 * CertManager.downloadAndSaveFile3 and SignManager.sslSign later read it, so it must be set
	 * before those dialogs or screens return.
	 */
	private String sslUrl;
	
	protected final int PKCS12_PASSWORD_DIALOG = 1;
	private static final int PKCS12_EXTRACT_PROGRESS_BAR_DIALOG = 2;
	/**
	 * Plain password from the keypad result with request code 10; the certificate download only
	 * starts while this is non-null.
	 */
	private String certPwd;

    /**
     * Does nothing when the id is not present in mView.
     */
    private void hide(int view_id) {
        View v = mView.findViewById(view_id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void hideError() {
        hide(RUtils.getR("R.id.error"));
    }

    /**
     * Writes the string resource id into the error TextView of the password dialog and makes it
     * visible.
     */
    private TextView showError(int id) {
        TextView v = (TextView) mView.findViewById(RUtils.getR("R.id.error"));
        v.setText(id);
        v.setVisibility(View.VISIBLE);
        return v;
    }

	/**
	 * Only the Cancel button reaches this, because the builder sets no cancel listener; the
	 * dismiss handler then reports failure and does not reopen.
	 */
	public void onCancel(DialogInterface dialog) {
        mDialogResult = CANCELLED;
    }

    /**
     * Runs after the dialog closes. DONE shows a success toast, finishes and opens CertManageView.
     * REOPEN shows the cached dialog again and returns early so it keeps its state and error text.
     * Any other result shows a failure toast. removeDialog drops the cached instance so the next
     * showDialog builds a fresh one with mDialogResult reset.
     */
    private void enterPasswdDialogBottomHalf() {
        if (mDialogResult == DONE) {
            Toast.makeText(this, RUtils.getR("R.string.certGetSuccess"), Toast.LENGTH_SHORT).show();
            finish();

            Intent intent = new Intent(this, CertManageView.class);
            startActivity(intent);
        } else if (mDialogResult == REOPEN) {
            showDialog(PKCS12_PASSWORD_DIALOG);
            return;
        } else {
            Toast.makeText(this, RUtils.getR("R.string.certGetFailed"), Toast.LENGTH_LONG).show();
        }
        removeDialog(PKCS12_PASSWORD_DIALOG);
    }

    /**
     * The field holds only asterisks, so this checks only that something was entered. An empty
     * field shows an error and leaves mDialogResult at REOPEN, which makes onDismiss reopen the
     * dialog. The do/while(false) lets break skip the DONE assignment.
     */
    private void submitPkcs12PasswordDialog() {
        String passwd = ((TextView)mView.findViewById(RUtils.getR("R.id.credential_password"))).getText()
            .toString();
        hideError();
        do {
            if (TextUtils.isEmpty(passwd)) {
                showError(RUtils.getR("R.string.password_empty_error"));
                break;
            }
            mDialogResult = DONE;
        } while (false);
        if(LOG.isDebug()){
        	LOG.debug("submitPkcs12PasswordDialog()!!!");
        }
    }

    private Dialog createPkcs12PasswordDialog() {
        mView = View.inflate(this, RUtils.getR("R.layout.password_dialog"), null);

        // Each new dialog starts as not submitted, so a dismissal without a valid submit reopens
        // it.
        mDialogResult = REOPEN;

        // The AlertDialog also dismisses itself after any button click, so onDismiss runs for both
        // OK and Cancel; only the flag set here differs.
        DialogInterface.OnClickListener onClickHandler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    onCancel(dialog);
                } else {
                	submitPkcs12PasswordDialog();
                    dismissDialog(PKCS12_PASSWORD_DIALOG);
                }
            }
        };
        DialogInterface.OnDismissListener onDismissHandler = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(LOG.isDebug()){
                	LOG.debug("mDialogResult : " + mDialogResult);
                }
                // A dismissal caused by the activity finishing is forced to CANCELLED, so no
                // download starts and the dialog is not reopened during teardown.
                if (isFinishing()) {
                    mDialogResult = CANCELLED;
                }
                // DONE shows the non-cancelable extraction progress dialog and runs the download
                // off the UI thread, because it performs I/O.
                if (mDialogResult == DONE) {
                	showDialog(PKCS12_EXTRACT_PROGRESS_BAR_DIALOG);
                	if (certPwd != null) {
                		new Thread(new Runnable() {
                			// Zero means no error. The worker sets it before posting to the UI
                			// thread, and the posted Runnable reads it there.
                			private int errorId;
                			@Override
                			public void run() {

                				CertManager certManager = CertManager.getInstance();
                				try {
                					// Any exception from the first attempt causes one identical
                					// retry. Only the retry's failures are mapped to messages:
                					// IOException gives certGetFailed and IllegalArgumentException
                					// gives certPwdDismatch. Both set REOPEN so the user can enter
                					// the password again.
                					certManager.downloadAndSaveFile3(sslUrl, certPwd);
                				} catch(Exception e) {
                					if(LOG.isDebug()){
                						LOG.debug("downloadAndSaveFile3 First Exception:"+e.getMessage());
                					}
                					try {
                						certManager.downloadAndSaveFile3(sslUrl, certPwd);
                					} catch (IOException ie) {
                						if(LOG.isDebug()){
                	                		LOG.debug("downloadAndSaveFile3 IOException:" + ie.getMessage());
                	                	}
                						mDialogResult = REOPEN;
                						errorId = RUtils.getR("R.string.certGetFailed");
                					} catch (IllegalArgumentException ile) {
                						if(LOG.isDebug()){
                							LOG.debug("downloadAndSaveFile3 IllegalArgumentException:" + ile.getMessage());
                						}
                						mDialogResult = REOPEN;
                						errorId = RUtils.getR("R.string.certPwdDismatch");
                					}
                				}
                				// Dialog and view changes must happen on the UI thread. The
                				// progress dialog is removed first, then the error text is set in
                				// the still-existing mView, and then enterPasswdDialogBottomHalf
                				// finishes (DONE) or reopens (REOPEN).
                				runOnUiThread(new Runnable() {
                					@Override
                					public void run() {
                						removeDialog(PKCS12_EXTRACT_PROGRESS_BAR_DIALOG);
                						if (errorId != 0) showError(errorId);
                						enterPasswdDialogBottomHalf();
                					}
                				});
                			}
                		}).start();
                	}

                } else {
                	enterPasswdDialogBottomHalf();
                }
            }
        };

        // With a null cancel listener, back-key cancel leaves mDialogResult at REOPEN, so
        // onDismiss shows the dialog again. Only the Cancel button ends the flow.
        Dialog dialog = new AlertDialog.Builder(this).setView(mView)
                .setTitle(RUtils.getR("R.string.certGetAlertTitle")).setPositiveButton(android.R.string.ok, onClickHandler)
                .setNegativeButton(android.R.string.cancel, onClickHandler).setOnCancelListener(null).create();
        dialog.setOnDismissListener(onDismissHandler);
		certPwdInput = (EditText)mView.findViewById(RUtils.getR("R.id.credential_password"));
		// TYPE_NULL and non-focusable keep the system keyboard from opening; the field can only be
		// filled through the NFilter keypad opened on click.
		certPwdInput.setInputType(InputType.TYPE_NULL);
		certPwdInput.setFocusable(false);
		
		certPwdInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//nFilter방식 pwe입력
				NFILTER.setChaKeyMode(0);
				NFILTER.onNFilter(v, 200, 30, "인증서 암호", "", 10);
			}
		});
		
		// Returning true consumes every key event, so hardware keys cannot edit the field either.
		certPwdInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
			}
		});
		
		// onActivityResult writes the masked password with setText, which triggers this listener.
		// The dialog is then submitted and dismissed without the user pressing OK.
		certPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
					submitPkcs12PasswordDialog();
                    dismissDialog(PKCS12_PASSWORD_DIALOG);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
        return dialog;
    }

    /**
     * Called by showDialog for ids that are not cached. The progress dialog is stored in
     * loadingDialog so show and dismiss can test isShowing. Because dismissLoadingDialog uses
     * removeDialog, every show builds a new dialog and picks up the current swapDialogMsg. Unknown
     * ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
	        case PROGRESS_DIALOG:
	        	loadingDialog = createLoadingDialog();
	            return loadingDialog;
	        case PKCS12_PASSWORD_DIALOG:
	            return createPkcs12PasswordDialog();
	        case PKCS12_EXTRACT_PROGRESS_BAR_DIALOG:
	            {
	                ProgressDialog dialog = new ProgressDialog(this);
	                dialog.setMessage(getText(RUtils.getR("R.string.certGettingMsg")));
	                dialog.setIndeterminate(true);
	                dialog.setCancelable(false);
	                return dialog;
	            }
        }
        return null;
    };
    
    /**
	 * loadingDialog 를 표시
	 */
	private void showLoadingDialog() {		
		// Shows the dialog only when it is not already showing and the WebView is on screen.
		// Repeated page events therefore do not stack dialogs, and each real show starts one
		// timeout.
		if ((loadingDialog == null || !loadingDialog.isShowing()) && webView.isShown()) {
			showDialog(PROGRESS_DIALOG);
			startTimeoutHandler();
		}
	}

	/**
	 * loadingDialog 를 감춤
	 */
	private void dismissLoadingDialog() {		
		// Cancels the timeout together with the dialog, so a page that finishes in time never
		// triggers timeoutDetector.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			removeDialog(PROGRESS_DIALOG);
			stopTimeoutHandler();
		}
	}
	
	/**
	 * WebView View를 접근시 loading Dialog가 제한시간 동안 OFF되지 않으면 해당화면 접근을 죽인다.
	 */
	private void startTimeoutHandler() {
		// The handler is created on first use; it binds to the looper of the thread that calls
		// this.
		if(timeoutHandler == null){
			if(LOG.isDebug()){
				LOG.debug("Timeout Handler initialize");
			}
			timeoutHandler = new Handler();
		}
		
		if(timeoutHandler != null){
			if(LOG.isDebug()){
				LOG.debug("Timeout Handler start !!!");
			}
			// The delay is the webviewTimeout string resource parsed as milliseconds; a
			// non-numeric value throws NumberFormatException here.
			timeoutHandler.postDelayed(timeoutDetector, Integer.valueOf(getString(RUtils.getR("R.string.webviewTimeout"))));
		}
	}
	
	private void stopTimeoutHandler(){
		if(timeoutHandler != null){
			if(LOG.isDebug()){
				LOG.debug("Timeout Handler stopped!!!!");
			}
			timeoutHandler.removeCallbacks(timeoutDetector);
		}
	}
	
	/**
	 * Cancels a pending timeout first, so timeoutDetector cannot toast or finish after
	 * destruction. The WebView is cleared and destroyed before the superclass teardown.
	 */
	@Override
    protected void onDestroy() {
		if(LOG.isDebug()){
			LOG.debug("Webview onDestroy");
		}
		stopTimeoutHandler();
		webView.clearHistory();
		webView.destroy();
		super.onDestroy();
    }

	/**
	 * swapDialogMsg, set in onCreate when the service URL is the logout URL, replaces the default
	 * loading message.
	 */
	private ProgressDialog createLoadingDialog() {
		ProgressDialog dialog = new ProgressDialog(webView.getContext());
		if(swapDialogMsg != null){
			dialog.setMessage(swapDialogMsg);
		} else {
			dialog.setMessage(getResources().getString(RUtils.getR("R.string.loadingDialogMsg")));
		}		
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Fires when the delay ends without dismissLoadingDialog having cancelled it. If the dialog is
	 * still up, the activity finishes. With the logout message it also calls terminateDroidX and
	 * sets result 99999 before finishing; otherwise it shows the ordinary timeout toast.
	 */
	private Runnable timeoutDetector = new Runnable() {
		@Override
		public void run() {
	    	if(LOG.isDebug()){
	    		LOG.debug("Timeout detector : " + Integer.valueOf(getString(RUtils.getR("R.string.webviewTimeout")))+"milli sec");
	    	}
	    	if (loadingDialog.isShowing()) {
	    		if(LOG.isDebug()){
		    		LOG.debug("Timeout!!!");
		    	}
	    		if(swapDialogMsg != null && swapDialogMsg.equals(getString(RUtils.getR("R.string.logoutDialogMsg")))){
	    			Toast.makeText(getApplicationContext(), RUtils.getR("R.string.webviewTimeoutTxtOnLogout"), Toast.LENGTH_LONG).show();
	    			AppUtils.terminateDroidX(WebPageView.this);
	    			setResult(99999);
	    		} else {	    			
	    			Toast.makeText(getApplicationContext(), RUtils.getR("R.string.webviewTimeoutTxt"), Toast.LENGTH_LONG).show();
	    		}
	            
	            finish();
	        }
		}
	};
	
	/**
	 * The timeout is stopped because the page stays covered while the certificate screen is open.
	 * The init flag goes in the "[SSLSIGN:CM:INIT]" extra, and onActivityResult handles the
	 * outcome under SSL_CERTMANAGER_RESULT.
	 */
	private void showCertificites(boolean init) {
		
		stopTimeoutHandler(); //인증서 목록 화면에서는 타임아웃 체크하지 않음.
		Intent intent = new Intent(this, CertListView.class);
		intent.putExtra("[SSLSIGN:CM:INIT]", init);

		startActivityForResult(intent, SSL_CERTMANAGER_RESULT);
	}
	
	/**
	 * nFilter Action
	 */
	private boolean onNFilter(WebView view, String url) {
		System.currentTimeMillis();

		// Returns true when the URL was handled natively. A URL seen before reuses its cached
		// Intent; "mode=eng" anywhere in it selects the English keypad request code, and otherwise
		// the numeric one is used.
		boolean result = false;

		// 생성한 Intent 재사용
		if (CACHE_INTENT.containsKey(url)) {
			Intent cacheIntnent = CACHE_INTENT.get(url);

			if (url.indexOf("mode=eng") > -1) {
				startActivityForResult(cacheIntnent, NFILTER_ENG_RESULT);
			} else {
				startActivityForResult(cacheIntnent, NFILTER_NUM_RESULT);
			}
			result = true;
		} else {

			String tempUrl = url.substring(url.lastIndexOf('/') + 1);

			if(LOG.isDebug()){
				LOG.debug("tempUrl=" + tempUrl);
			}

			if (tempUrl.startsWith("call?")) {
				//마지막 '?'기준으로 자름.
				tempUrl = tempUrl.substring(tempUrl.lastIndexOf('?') + 1);

				String[] qry = tempUrl.split("[&]");

				String cmd = "";
				String param = "";
				String name = "";
				String len = "";
				String desc = "";
				// Masking stays on unless a mask= pair is present; Boolean.parseBoolean returns
				// true only for "true" in any letter case.
				boolean mask = true;

				for (int i = 0; i < qry.length; i++) {
					if (qry[i].startsWith("cmd=")) {
						cmd = qry[i].substring(qry[i].lastIndexOf('=') + 1);
					} else if (qry[i].startsWith("mode=")) {
						param = qry[i].substring(qry[i].lastIndexOf('=') + 1);
					} else if (qry[i].startsWith("name=")) {
						name = qry[i].substring(qry[i].lastIndexOf('=') + 1);
					} else if (qry[i].startsWith("len=")) {
						len = qry[i].substring(qry[i].lastIndexOf('=') + 1);
					} else if (qry[i].startsWith("desc=")) {
						desc = qry[i].substring(qry[i].lastIndexOf('=') + 1);
						try {
							// desc arrives percent-encoded in EUC-KR, the same charset onCreate
							// sets on NFILTER.
							desc = URLDecoder.decode(desc, "euc-kr");
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (qry[i].startsWith("mask=")) {
						String tmpMask = qry[i].substring(qry[i].lastIndexOf('=') + 1);

						if(LOG.isDebug()){
							LOG.debug("tmpMask = " + tmpMask);
						}
						if(tmpMask!=null){							
							mask = Boolean.parseBoolean(tmpMask);
						}
					} 
				}
				if(LOG.isDebug()){
					LOG.debug("mask = " + mask);
				}
				if (cmd.equals("showkeypad")) {
					// Hides any system soft keyboard, posted at the front of the handler queue, so
					// it does not overlap the keypad activity that is about to start.
					HANDLER.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});

	 				String xmlurl = AppUtils.getApplication(this).getNshcPublicKeyUrl();
					if(LOG.isDebug()){
						LOG.debug("xmlurl = " + xmlurl);
					}

					int requestCode = 0;

					if (param.equals("num")) {
						requestCode = 1;
					} else if (param.equals("eng")) {
						requestCode = 2;
					}
					if(LOG.isDebug()){
						LOG.debug("requestCode=" + requestCode);
					}

					String nshcPublicKey = AppUtils.getApplication(this).getNshcPublicKey();
					if(LOG.isDebug()){
						LOG.debug("nshcPublicKey=" + nshcPublicKey);
					}
					// 숫자키패드 호출
					if (param.equals("num")) {
						// The mask flag is sent as 1 or 0; setValueWithTagID reads it back from
						// the result with a default of 1.
						Intent i1 = new Intent(this, NFilterNum.class);
						i1.putExtra("name", name);
						i1.putExtra("len", len);
						i1.putExtra("desc", desc);
						i1.putExtra("mask", mask ? 1 : 0);
						i1.putExtra("pubkey", nshcPublicKey);
						
						startActivityForResult(i1, NFILTER_NUM_RESULT);
						// 생성한 Intent 재사용
						CACHE_INTENT.put(url, i1);
					} else
					// 영문키패드 호출
					if (param.equals("eng")) {
						// The English keypad receives no mask extra, so its result is read as
						// masked unless the keypad returns one itself.
						Intent i2 = new Intent(this, NFilterChar.class);
						i2.putExtra("name", name);
						i2.putExtra("len", len);
						i2.putExtra("desc", desc);
						i2.putExtra("pubkey", nshcPublicKey);
						
						startActivityForResult(i2, NFILTER_ENG_RESULT);
						
						// 생성한 Intent 재사용
						CACHE_INTENT.put(url, i2);
					}

				}

				// Every call? URL counts as handled, even when cmd is not showkeypad or the mode
				// is neither num nor eng and nothing is launched.
				result = true;
			} else {
				view.loadUrl(url);

				result = false;
			}
		}

		return result;
	}

	/**
	 * 지점검색, 위치기반 검색, 위치기반 검색 목록, 지도 검색 액션
	 */
	private boolean onLBSSearchBranch(WebView view, String url) {
		boolean result = false;

		String tempUrl = url.substring(url.lastIndexOf('/') + 1);

		if (tempUrl.startsWith("LBSSearchBranch?")) {
			tempUrl = tempUrl.substring(tempUrl.lastIndexOf('?') + 1);

			String[] qry = tempUrl.split("[&]");

			String searchType = "";

			for (int i = 0; i < qry.length; i++) {
				if (qry[i].startsWith("searchType=")) {
					searchType = qry[i].substring(qry[i].lastIndexOf('=') + 1);
				}
			}

			Intent intentBranchDetail = new Intent(this, BranchMapActivity.class);
			intentBranchDetail.putExtra("searchType", searchType);
			
			startActivityForResult(intentBranchDetail, NFILTER_NUM_RESULT);
			result = true;
		} else {
			view.loadUrl(url);
			result = false;
		}

		return result;
	}


	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(LOG.isDebug()){
			LOG.debug("onCreate");
		}	
		super.onCreate(savedInstanceState);
		// CACHE_INTENT and NFILTER are static, so creating any instance replaces them and drops
		// intents cached by an earlier instance.
		CACHE_INTENT = new HashMap<String, Intent>();
		
		NFILTER = new NFilter(this);
		NFILTER.setFunctionBar(2);
		NFILTER.setCharEnc("euc-kr");
		
		String nshcPublicKey = AppUtils.getApplication(this).getNshcPublicKey();
		if (LOG.isDebug()) {
			LOG.debug("nshcPublicKey=" + nshcPublicKey);
		}

		NFILTER.setPublicKey(nshcPublicKey);
		NFILTER.setPadOption(1);
		NFILTER.setFunctionBar(2);
		
		activity = this;
		
		swapDialogMsg = null;
		
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		setContentView(RUtils.getR("R.layout.com_webpageview"));
		setProgressBarVisibility(true);

		packageName = AppUtils.getApplication(this).getPhoneInfo().getPackageName();

		webView = (WebView) findViewById(RUtils.getR("R.id.hnbWebPageView"));
		WebSettings webSettings = webView.getSettings();

        // UserAgent 변경
        String haUagent = webSettings.getUserAgentString();
        // The user agent is built from the WebView's default string, so the default part is kept.
        webSettings.setUserAgentString(AppUtils.getHanaUserAgent(haUagent));
        
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setGeolocationEnabled(true);

		webSettings.setAllowFileAccess(false);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		
		// Anything other than "true" in isCacheModeWebView turns off both the HTTP cache and the
		// app cache.
		if(!Boolean.parseBoolean(getResources().getString(RUtils.getR("R.string.isCacheModeWebView")))){			
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setAppCacheEnabled(false);
			if(LOG.isDebug()){
				LOG.debug("CACHE MODE : CACHE DISABLE");
			}
		} else {
			if(LOG.isDebug()){ 
				LOG.debug("CACHE MODE : CACHE ENABLE");
			}
		}
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		/**
		 * loading dialog 제어를 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new LoadingDialogJSInterface(), "loadingDialogJSInterface");
		
		/**
		 * SSLSign을 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new SSLSignJSInterface(), "SSLSignManager");
		
		/**
		 * 전화걸기를 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new CallingJSInterface(), "CallingJSInterface");

		/**
		 * 푸시 서비스 시작/중지를 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new PushServiceJSInterface(), "pushServiceJSInterface");
		
		/**
		 * CloseWebView Close를 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new CloseWebViewJSInterface(), "closeWebViewJSInterface");

		/**
		 * 앱 연동을 위한 JavascriptInterface
		 */
		webView.addJavascriptInterface(new AppLinkingJSInterface(WebPageView.this), "appLinkingJSInterface");
		
		// The Chrome client turns JavaScript alert and confirm calls into native dialogs and
		// reports load progress in the window progress bar.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				if(LOG.isDebug()){
					LOG.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> close window");	
				}
				
			}

			@Override
			public void onRequestFocus(WebView view) {
				super.onRequestFocus(view);
				Toast.makeText(view.getContext(),"Input",Toast.LENGTH_LONG).show();

			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				if(LOG.isDebug()){
					LOG.debug("onJSAlert test - view(" + view.isShown() + ") : "+view +" ,url : "+ url +" , message : "+message +", result : "+ result);
				}
				// The message "/backController" is a signal to close the activity instead of text
				// to show. Alerts are shown only while the WebView's window is visible; otherwise
				// they are confirmed at once so the script is not left blocked. Returning true
				// tells the WebView the alert is handled here.
				final JsResult sResult = result;
				if("/backController".equals(message)){
					finish();
					return false;
				} else {					
					if(view.getWindowVisibility() == View.VISIBLE){
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
						dialogBuilder.setTitle("");
						dialogBuilder.setMessage(message);
						dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sResult.confirm();
							}
						});
						dialogBuilder.setCancelable(false);
						AlertDialog dialog = dialogBuilder.create();
						dialog.show();
					} else {						
						if (LOG.isDebug()) {
							LOG.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
							LOG.debug("url=" + url);
							LOG.debug("message=" + message);
							LOG.debug("result=" + result);
							LOG.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
						}
						sResult.confirm();						
					}
				}
				
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// With a visible window, OK confirms and Cancel cancels. With a hidden window the
				// confirm is cancelled, so the page's confirm() returns false.
				final JsResult sResult = result;
				
				if(view.getWindowVisibility() == View.VISIBLE){
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
					dialogBuilder.setTitle("");
					dialogBuilder.setMessage(message);
					dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sResult.confirm();
							}
					});
					dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sResult.cancel();
							}
					});
					dialogBuilder.setCancelable(false);
					AlertDialog dialog = dialogBuilder.create();
					dialog.show();
				} else {
					sResult.cancel();
				}
				
				
				return true;
			}
			
            public void onProgressChanged(WebView view, int newProgress){
            	activity.setProgress(newProgress * 1000);
            	if(LOG.isDebug()){
            		LOG.debug(getResources().getString(RUtils.getR("R.string.loadingDialogMsg")) + " " + newProgress + "%");
            	}
            }

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				if(LOG.isDebug()){
					LOG.debug("ConsoleMSG : " + sourceID + "(" + lineNumber +") " + message);
				}
			}



        });
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * SSL인증서 에러처리
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if(LOG.isDebug()){
					LOG.debug("onReceivedSslError!!");
				}
				
				// 운영 설정에서는 접속을 승인하지 않고 에러 페이지를 표시한다.
				if("true".equals(getResources().getString(RUtils.getR("R.string.realSetting")).toLowerCase())){
					webView.loadUrl("file:///android_asset/html/ssl_certification_error.html");
				} else {
					super.onReceivedSslError(view, handler, error);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(LOG.isDebug()){
					LOG.debug("errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
				}
				Toast.makeText(view.getContext(), "[" + errorCode +"]" + description, Toast.LENGTH_LONG).show();
				webView.loadUrl("file:///android_asset/html/request_error.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(LOG.isDebug()){
					LOG.debug("shouldOverrideUrlLoading() requestURL = " + url);
				}

				String tempUrl = url.substring(url.lastIndexOf('/') + 1);
				
				boolean result = false;
				if(LOG.isDebug()){
					LOG.debug("tempUrl="+tempUrl);
				}
				if (url.equals("s-http:ManageCert")) {
					
					Intent intent = new Intent(WebPageView.this, CertManageView.class);
					startActivityForResult(intent, SSL_CERTMANAGER_RESULT);
					result = true;
				
				} else if(tempUrl.startsWith("call?")){
					int mode = NFILTER_NUM_RESULT; // 숫자패드
					// 영문키패드 일때
					if (tempUrl.indexOf("mode=eng") > -1) {
						mode = NFILTER_ENG_RESULT;
					}
					// 인코딩 설정
					NFILTER.setCharEnc("euc-kr");
					String nshcPublicKey = AppUtils.getApplication(webView.getContext()).getNshcPublicKey();
					if (LOG.isDebug()) {
						LOG.debug("nshcPublicKey=" + nshcPublicKey);
					}
					NFILTER.setPublicKey(nshcPublicKey);
					result = onNFilter(webView, url);
				}else if(tempUrl.startsWith("LBSSearchBranch?")){
					result = onLBSSearchBranch(view, url);
				} else {
					
					String _url = url;
					int qs_idx = url.indexOf("?");
					if(qs_idx > 0){
						_url = url.substring(0, qs_idx);
						url.substring(qs_idx + 1);
					}
					
					// "/sslsign.fx2" must be tested before "/sslsign.fx" because the shorter
					// string also matches inside the longer one; in the other order,
					// single-certificate URLs would open the all-certificates list.
					if (_url.indexOf("/sslsign.fx2") > -1) {
						sslUrl = url;
						if(LOG.isDebug()){
							LOG.debug("# showCertificites(one cert)");
						}
						showCertificites(false);
						result = true;
					} else if (_url.indexOf("/sslsign.fx") > -1) {
						sslUrl = url;
						if(LOG.isDebug()){
							LOG.debug("# showCertificites(all cert)");
						}
						showCertificites(true);
						result = true;
					} else if (url.indexOf("getcert.jsp?x=") != -1 || url.endsWith(".p12")) {
						sslUrl = url;
						showDialog(PKCS12_PASSWORD_DIALOG);
						result = true;
					}
					
				}
				
				return result;
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				showLoadingDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(url.indexOf(getString(RUtils.getR("R.string.logoutUrl"))) >= 0){
					if(LOG.isDebug()){
						LOG.debug("xxxxxxxxx LOGOUT xxxxxxxxxx");
					}
					AppUtils.terminateDroidX(WebPageView.this);
					AppUtils.terminateApp(WebPageView.this, 99999);
				} else {					
					showLoadingDialog();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
			}
		});

		/** 웹뷰 url 셋팅 */
		Intent intentCallAct = getIntent();
		// Both extras must be present. A null ServiceUrl throws at the equals call below, and a
		// null HostUrl becomes the text "null" in the concatenation.
		String strHostUrl = intentCallAct.getStringExtra(packageName + ".HostUrl");
		String strServiceUrl = intentCallAct.getStringExtra(packageName + ".ServiceUrl");
		
		String url = strHostUrl + strServiceUrl;

		// Marks this instance as a logout page, so the loading dialog uses the logout message and
		// a timeout ends the app.
		if(strServiceUrl.equals(getString(RUtils.getR("R.string.logoutUrl")))){
			swapDialogMsg = getString(RUtils.getR("R.string.logoutDialogMsg"));
		}
		
		ImageButtonView imgFinish = (ImageButtonView) findViewById(RUtils.getR("R.id.btn_finish"));
		imgFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.alertTerminateDialog(v.getContext());
			}
		});
		
		// UI Setting
		ImageButtonView btn_home = (ImageButtonView) findViewById(RUtils.getR("R.id.btn_home"));
		btn_home.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				finish();
			}
		});
		if(LOG.isDebug()){
			LOG.debug("requestURL = " + url);
		}
		
		// url-scheme, url-domain 은 앱 연동으로 처리한다.
		try {
			// URLs with the url-scheme: or url-domain: prefixes are not loaded; they go to both
			// urlScheme and urlDomain of an AppLinkingJSInterface. Exceptions are only printed, so
			// onCreate still completes.
			if(strServiceUrl.startsWith("url-scheme:") || strServiceUrl.startsWith("url-domain:")){
				AppLinkingJSInterface jsIf = new AppLinkingJSInterface(WebPageView.this);
				jsIf.urlScheme(strServiceUrl);
				jsIf.urlDomain(strServiceUrl);
			} else {				
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 멀티키패드(숫자/영문) 호출시 ID값을 Tag ID에 setting
	 */
	private void setValueWithTagID(final Intent data) {
		String name = data.getStringExtra("name");
		String encdata = data.getStringExtra("encdata");
		String plndata = data.getStringExtra("plaintxt");
		// A missing mask extra counts as masked, because of the default of 1.
		boolean mask = data.getIntExtra("mask", 1) != 0;
		if(LOG.isDebug()){
			LOG.debug(">>>>> mask = " + mask);
		}

		StringBuilder loadJavascript = new StringBuilder();
		plndata = org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(plndata).replace("%", "\\x25");
		if(mask){

			loadJavascript.append("javascript:msb.common.vkey.setValue('").append(name).append("', '").append(plndata).append("', '").append(encdata).append("', \"").append(mask).append("\");");	
		}else{
			loadJavascript.append("javascript:msb.common.vkey.setValue('").append(name).append("', '").append(plndata).append("', '").append(plndata).append("', \"").append(mask).append("\");");
		}
		if(LOG.isDebug()){
			LOG.debug("loadJavascript >>>>>>>>>>>>>>>>");
			LOG.debug(loadJavascript.toString());
			LOG.debug("javascript:(function() { document.getElementsByName('"+name+"')[0].value = '"+encdata+"';})()");		
		}

		webView.loadUrl(loadJavascript.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(LOG.isDebug()){
			LOG.debug("requestCode = " + requestCode);
			LOG.debug("resultCode = " + resultCode);
		}

		// Any result with request code 1 or 2 is treated as keypad input when it is OK and has
		// "encdata"; this also covers the branch map and favorite screens, which reuse code 1.
		if ((requestCode == NFILTER_NUM_RESULT || requestCode == NFILTER_ENG_RESULT) && resultCode == RESULT_OK && data != null && data.hasExtra("encdata")) {
			// 후 착 암호화 용 키보드 사용
			setValueWithTagID(data);
		}


		if (requestCode == 25) {
			if (LOG.isDebug()) {
				LOG.debug("SSL_CERTMANAGER_RESULT[resultCode] = " + resultCode);
			}
			

			if(resultCode == RESULT_OK){
				if (LOG.isDebug()) {
					LOG.debug("Cert submitted!!!");
				}
				// After a certificate is selected, the loading dialog covers the signing step.
				// SignManager.sslSign runs on a worker thread because it works on the network URL.
				// The resulting URL, or a dismissal on failure, is posted back to the WebView's
				// thread.
				showLoadingDialog();
					if (LOG.isDebug()) {
						LOG.debug("SignManager.sslSign=" + sslUrl);
					}

					new Thread(new Runnable() {
						@Override
						public void run() {

							try {
								final String afterUrl = SignManager.sslSign(sslUrl);
								webView.post(new Runnable() { public void run() { webView.loadUrl(afterUrl); } });
							} catch (Exception e) {
								webView.post(new Runnable() { public void run() { dismissLoadingDialog(); } });
								LOG.error(e.getMessage(), e);
							}
						}
					}).start();
			} else if (resultCode == 29) {
				
				webView.loadUrl(AppUtils.getApplication(webView.getContext()).getHostURL() + 
						AppUtils.getApplication(getApplicationContext()).getMenuList().getRoamingHost());
				
			} else {
				// Any other outcome, such as backing out, clears the page's pending click
				// interceptors and removes the loading dialog.
				if (LOG.isDebug()) {
					LOG.debug("cert reback");
				}
				// 남아 있는 onclick interceptor 초기화
				webView.loadUrl("javascript:clearAllOnClickInterceptor();");
				
				dismissLoadingDialog();
			}
		}


		// The password itself goes to certPwd, and the field receives a '*' string of the same
		// length; for example, 6 characters give "******". That setText triggers the TextWatcher,
		// which submits and dismisses the password dialog.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			certPwd = data.getStringExtra("plaintxt");

			if (certPwd != null) {
				String tmpPwd = "";
				tmpPwd = StringUtils.leftPad(tmpPwd, certPwd.length(), '*');
				certPwdInput.setText(tmpPwd);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/**
	 * Item ids map as follows, for example with maxFavoriteNum 5: ids 0–4 load the host URL plus
	 * that favorite's service URL, id 5 asks to terminate, and id 6 opens SetFavoriteLink. Only
	 * favorite loads return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		List<MenuListStore> arryFavoriteList = AppUtils.getApplication(this).getArryFavoriteList();

		if (arryFavoriteList != null) {
			int maxFavoriteNum = Integer.parseInt(getResources().getString(R.string.maxFavoriteNum));

			if (item.getItemId() <  maxFavoriteNum) {
				webView.loadUrl(AppUtils.getApplication(this).getHostURL()
						+ arryFavoriteList.get(item.getItemId()).getServiceURL());

				return true;
			} else if (item.getItemId() == maxFavoriteNum) {
				AppUtils.alertTerminateDialog(this);
			} else if (item.getItemId() == (maxFavoriteNum + 1)) {
				Intent intentOpenAct = new Intent(WebPageView.this, SetFavoriteLink.class);
				startActivityForResult(intentOpenAct, NFILTER_NUM_RESULT);
			}
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final List<MenuListStore> arryFavoriteList = AppUtils.getApplication(this).getArryFavoriteList();

		if (arryFavoriteList != null) {
			menu.clear();


			for (int i = 0; i < arryFavoriteList.size(); i++) {
				MenuListStore menuListStore = arryFavoriteList.get(i);

				// 파일명만 추출.
				String strImgFilePath = menuListStore.getImgURL();
				String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/") + 1, strImgFilePath.length());

				// Menu Title
				String strTitle = menuListStore.getTitle();

				//Menu Icon
				if(LOG.isDebug()){
					LOG.debug(getFilesDir().getPath() + "/" + strImgFileName);
				}
				Drawable drwIcon = Drawable.createFromPath(getFilesDir().getPath() + "/" + strImgFileName);
				// On SDK 8 and below, favorite icons get a black XOR color filter.
				if(Build.VERSION.SDK_INT <= 8){
					drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
				}
				menu.add(0, i, 0, strTitle).setIcon(drwIcon);
			}
			
			Bitmap bm = BitmapFactory.decodeResource(getResources(), RUtils.getR("R.drawable.com_flink_close"));
			Drawable drwIcon = new BitmapDrawable(bm);
			drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
			// The exit item's id is maxFavoriteNum, which onOptionsItemSelected treats as the
			// terminate request.
			menu.add(0, Integer.parseInt(getResources().getString(RUtils.getR("R.string.maxFavoriteNum"))), 0, getResources().getString(RUtils.getR("R.string.exitMenuTitle"))).setIcon(drwIcon);
			
			return true;
		}

		return true;
	}
	
	/**
	 * GeolocationPermissions.Callback 구현 (처리 없음)
	 */
	@Override
	public void invoke(String origin, boolean allow, boolean remember) {
	}

	/**
	 * onPause, onRestart and onResume only log and pass to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(LOG.isDebug()){
			LOG.debug("@@@@@@@@@@@@@@@@ onPause!!");
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(LOG.isDebug()){
			LOG.debug("@@@@@@@@@@@@@@@@ onRestart!!");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(LOG.isDebug()){
			LOG.debug("@@@@@@@@@@@@@@@@ onResume!!");
		}
	}

	/**
	 * 전화걸기 화면으로 Intent를 통한 호출
	 */
	private class CallingJSInterface {
		@JavascriptInterface
		public void callHana(final String arg){
			// Bridge methods are called off the UI thread, so the Intent is started from HANDLER's
			// thread. ACTION_DIAL only opens the dialer with "tel:" plus the argument; it does not
			// place the call.
			HANDLER.post(new Runnable() {
								
				@Override
				public void run() {
					Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + arg));
					startActivity(i);
				}
			});
		}
	}
	
	/**
	 * CloseWebView Close를 위한 JavastscriptInterface
	 */
	private class CloseWebViewJSInterface {
		@JavascriptInterface
		public void closeWebView(){
			if(LOG.isDebug()){
				LOG.debug("############### closeWebView()");
			}
			// Finishes the activity on whichever thread the bridge call arrives on.
			activity.finish();
		}
	}
	
	/**
	 * loading dialog 표시를 위한 JavascriptInterface
	 * 
	 */
	private class LoadingDialogJSInterface {
		@JavascriptInterface
		public void show(){
			// isShowing is checked before posting to skip redundant work, and the show itself is
			// posted to the WebView's thread because dialogs must be created on the UI thread.
			if(!isShowing()){
				webView.post(new Runnable() {
					
					@Override
					public void run() {
						showLoadingDialog();
						
					}
				});
			}
		}
		@JavascriptInterface
		public boolean isShowing(){
			// True only while a loading dialog exists and is on screen.
			return loadingDialog != null && loadingDialog.isShowing();
		}
		@JavascriptInterface
		public void dismiss(){
			if(isShowing()){
				dismissLoadingDialog();
			}
		}
	}
 
	/**
	 * SSLSign(인증)을 위한 JavascriptInterface
	 * bridge를 이용한 인증시(업무목적) 인증서에 대한 URL을 JS로부터 입력 받기 위함
	 */
	private class SSLSignJSInterface {
		@JavascriptInterface
		public void sslSign(String url){
			// Uses the same query removal and the same fx2-before-fx order as
			// shouldOverrideUrlLoading. Other URLs are ignored and leave sslUrl unchanged.
			String _url = url;
			if(LOG.isDebug()){
				LOG.debug("SSLSignJSInterface url = " + url);
			}
			int qs_idx = url.indexOf("?");
			if(qs_idx > 0){
				_url = url.substring(0, qs_idx);
			}
			
			if (_url.indexOf("/sslsign.fx2") > -1) {
				sslUrl = url;
				if(LOG.isDebug()){
					LOG.debug("# showCertificites(one cert)");
				}
				showCertificites(false);
			} else if (_url.indexOf("/sslsign.fx") > -1) {
				sslUrl = url;
				if(LOG.isDebug()){
					LOG.debug("# showCertificites(all cert)");
				}
				showCertificites(true);
			}
		}
	}
	
	/**
	 * 푸시 서비스 시작/중지를 위한 JavascriptInterface
	 */
	private class PushServiceJSInterface{
		/**
		 * The push module instance is fetched once, when onCreate registers this bridge; start and
		 * stop pass "START" or "STOP" to its setServiceStatus.
		 */
		private PushServiceModule pushModule = PushServiceModule.getInstance(WebPageView.this);
		@JavascriptInterface
		public void start(){
			pushModule.setServiceStatus(WebPageView.this, "START");
		}
		@JavascriptInterface
		public void stop(){
			pushModule.setServiceStatus(WebPageView.this, "STOP");
		}
	}

}
