/*
 * Lists stored certificates and unlocks the chosen one with a password typed on the NFilter secure
 * keypad. initCertificates fills certItems either with the login certificate already held by the
 * shared CertManager or with the certificates loaded from /sdcard/npki. Tapping a row saves the
 * choice in the static selectedCert and opens the password dialog. The keypad result arrives in
 * onActivityResult, which keeps the plaintext in plaintTxtPwd and sets isChangePasswdField.
 * onResume then calls submitPassword, and on success the activity finishes with RESULT_OK.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.sslsign.CertManager;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;
import com.melvivio.nfilter.NFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 복수개의 공인인증서 정보를 관리하는 class
 */
public class CertListView extends HanaBaseListActivity
{

	protected Logger				LOG					= Logger.getLogger(CertListView.class);

	private AlertDialog				alertDialog;
	private EditText				pwdInput;
	private CertAdapter				adapter;
	private List<CertListInfo>		certItems;

	/**
	 * Holds the keypad's plaintext between onActivityResult and submitPassword; the dialog's field
	 * only ever gets a masked copy.
	 */
	private String					plaintTxtPwd;
	/**
	 * Set by onActivityResult and cleared in onPause, so it is true only in the onResume that
	 * follows a keypad result.
	 */
	private boolean					isChangePasswdField;
	private Activity				activity;

	/**
	 * Static, so the choice survives this instance, and showPasswordDialog and submitPassword read
	 * it rather than a parameter.
	 */
	public static CertListInfo		selectedCert;
	public static int				nSelectedIndex;
	/**
	 * Result code used when the user leaves without unlocking a certificate, either from the
	 * empty-list dialog or from btn_getcert.
	 */
	public static final int			RESULT_NO_CERT		= 29;
	private CertManager				certManager			= CertManager.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (LOG.isDebug())
		{
			LOG.debug("onCreate CertListView");
		}
		setContentView(RUtils.getR("R.layout.com_cert_listview"));
		activity = this;
		final TextView text = (TextView) this.findViewById(RUtils.getR("R.id.CertListViewTextView"));
		text.setText(RUtils.getR("R.string.certListTitle"));

		initCertificates();

		// With nothing to choose, the only way out is the confirm button, which returns
		// RESULT_NO_CERT.
		if (certItems.size() == 0)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getString(RUtils.getR("R.string.noticeTitleTxt")));
			dialogBuilder.setMessage(getResources().getString(RUtils.getR("R.string.certListNoCert")));
			dialogBuilder.setPositiveButton(getResources().getString(RUtils.getR("R.string.confirmBtn")),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							setResult(RESULT_NO_CERT);
							finish();
						}
					});
			dialogBuilder.create().show();
		}

		final ImageButtonView btn_home = (ImageButtonView) this.findViewById(RUtils.getR("R.id.btn_home"));
		btn_home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});

		final ImageButtonView imgFinish = (ImageButtonView) this.findViewById(RUtils.getR("R.id.btn_getcert"));
		imgFinish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CertListView.this.setResult(RESULT_NO_CERT);
				CertListView.this.finish();
			}
		});
	}

	/**
	 * 인증서정보
	 **/
	private void initCertificates()
	{

		Intent intent = getIntent();
		// When the caller passes this extra as true, the manager's state is cleared, so the list
		// below is loaded again from storage.
		boolean initFlag = intent.getExtras().getBoolean("[SSLSIGN:CM:INIT]");
		if (initFlag)
		{
			certManager.clear();
		}

		if (LOG.isDebug())
			LOG.debug("CertListView::initCertificates");
		certItems = new ArrayList<CertListInfo>();
		// A login certificate already in the manager becomes the only row, and the password dialog
		// opens at once without a tap.
		if (certManager.getLoginCertListInfo() != null)
		{
			certItems.add(certManager.getLoginCertListInfo());
			showPasswordDialog();
		} else
		{
			// loadPublicCertList fills listLoader.certListInfo, which is copied row by row into
			// certItems.
			CertListLoader listLoader = new CertListLoader("/sdcard/npki");
			listLoader.loadPublicCertList(true);

			CertListInfo[] listInfo = listLoader.certListInfo;

			for (int i = 0; i < listInfo.length; i++)
			{
				certItems.add(listInfo[i]);
			}
		}

		try
		{
			// An exception while building the adapter is only logged, and the list is then left
			// without an adapter.
			adapter = new CertAdapter(this, certItems);
			setListAdapter(adapter);
		} catch (Exception e)
		{
			if (LOG.isDebug())
				LOG.debug("Exception");
		}

	}

	/**
	 * 인증서 선택시 비밀번호 입력창 출력
	 **/
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
		nSelectedIndex = position;
		// Position indexes certItems directly because the adapter was built from this same list.
		selectedCert = certItems.get(nSelectedIndex);

		if (LOG.isDebug())
		{
			LOG.debug("View status : parent = " + parent.isShown() + ", View = " + v.isShown() + ", positon = " + position + " , id = " + id);
		}

		showPasswordDialog();
	}

	/**
	 * 비밀번호 입력 Dialog
	 **/
	@SuppressWarnings("deprecation")
	private void showPasswordDialog()
	{
		if (LOG.isDebug())
			LOG.debug("showPasswordDialog");

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View passwordDialog = inflater.inflate(RUtils.getR("R.layout.com_cert_password_dialog"), (ViewGroup) findViewById(RUtils
				.getR("R.id.cert_password_layout_root")));

		pwdInput = (EditText) passwordDialog.findViewById(RUtils.getR("R.id.password_input"));

		// No input type, no focus and a key listener that consumes every key together stop the
		// system keyboard, so text can only come from the keypad.
		pwdInput.setInputType(InputType.TYPE_NULL);
		pwdInput.setFocusable(false);

		pwdInput.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				NFilter nfilter = new NFilter(activity);
				nfilter.setFunctionBar(2);
				nfilter.setPadOption(1);
				nfilter.setFunctionBar(2);

				nfilter.setChaKeyMode(0);

				// The trailing 3 equals the only requestCode that onActivityResult accepts, which
				// ties the keypad's result back to this field.
				nfilter.onNFilter(v, 200, 50, getText(RUtils.getR("R.string.certListPWDTxt")).toString(), "", 3);
			}
		});

		pwdInput.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				return true;
			}
		});

		android.app.AlertDialog.Builder builder;
		builder = new android.app.AlertDialog.Builder(this);
		builder.setView(passwordDialog);

		builder.setTitle(getResources().getString(RUtils.getR("R.string.certPwdDialogTitle")));

		TextView pwdDnText = (TextView) passwordDialog.findViewById(RUtils.getR("R.id.certPwdDnText"));
		if (LOG.isDebug())
		{
			LOG.debug("CN : [" + selectedCert.subjectCn + "]");
			LOG.debug("DN : [" + selectedCert.subjectDn + "]");
		}
		pwdDnText.setText(getText(RUtils.getR("R.string.certComOwner")) + " : " + AppUtils.parseSubjectCn(selectedCert.subjectCn));

		TextView pwdIssText = (TextView) passwordDialog.findViewById(RUtils.getR("R.id.certListIssuerText"));
		pwdIssText.setText(getText(RUtils.getR("R.string.certComIss")) + " : "
				+ selectedCert.certInfo.getCertPolicy() + " (" + selectedCert.issuer + ")");

		TextView pwdValidText = (TextView) passwordDialog.findViewById(RUtils.getR("R.id.certListValidText"));
		String valid = selectedCert.notAfter;
		pwdValidText.setText(getText(RUtils.getR("R.string.certComExpireDate")) + " : " + valid);

		TextView pwdMsg = (TextView) passwordDialog.findViewById(RUtils.getR("R.id.password_input_msg"));
		pwdMsg.setText(getResources().getString(RUtils.getR("R.string.certPwdInputMsg")));

		builder.setPositiveButton(getResources().getString(RUtils.getR("R.string.confirmBtn")), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// This is the masked text, so the check only asks whether the keypad has returned
				// anything; the actual password is plaintTxtPwd.
				String passwd = pwdInput.getText().toString();
				if (TextUtils.isEmpty(passwd))
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(CertListView.this);
					alert.setTitle(RUtils.getR("R.string.warningTxt"));
					alert.setMessage(RUtils.getR("R.string.certPwdInputMsg"));
					alert.setNeutralButton(RUtils.getR("R.string.confirmBtn"), null);
					alert.show();
				} else
				{
					// On failure, submitPassword shows its own warning and this dialog stays open
					// for another try.
					if(submitPassword())
					{
						alertDialog.dismiss();
						finish();
					}
				}

			}
		});

		// Cancel closes only the dialog; the activity and any earlier selection remain.
		builder.setNegativeButton(RUtils.getR("R.string.cancelBtn"), null);
		alertDialog = builder.create();
		alertDialog.show();
	}

	private boolean submitPassword()
	{

		boolean isLoaded = false;

		CertManager certManager = CertManager.getInstance();
		if (LOG.isDebug())
			LOG.debug("selectedCert.szBasePath=" + selectedCert.szBasePath);
		// Opens the key material under the certificate's base path with the plaintext password. On
		// success, the plaintext is dropped and the certificate is stored as the login
		// certificate, so the next initCertificates shows only that row.
		if (certManager.loadKeyManager(selectedCert.szBasePath, plaintTxtPwd))
		{
			if (LOG.isDebug())
				LOG.debug("selectedCert=" + selectedCert);
			isLoaded = true;
			plaintTxtPwd = null;
			certManager.setLoginCertListInfo(selectedCert);
			CertListView.this.setResult(Activity.RESULT_OK);
		} else
		{
			isLoaded = false;
			AlertDialog.Builder alert = new AlertDialog.Builder(CertListView.this);
			alert.setTitle(RUtils.getR("R.string.warningTxt"));
			alert.setMessage(RUtils.getR("R.string.certPwdDismatch"));
			alert.setNeutralButton(RUtils.getR("R.string.confirmBtn"), null);
			alert.show();
		}
		return isLoaded;
	}

	/**
	 * 키보드 보안을 이용해서 받은 입력 값 처리
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Data from any other request or a cancelled keypad is ignored, which leaves plaintTxtPwd
		// and the field as they were.
		if (resultCode == RESULT_OK && requestCode == 3)
		{
			
			plaintTxtPwd = data.getStringExtra("plaintxt");
			String tmpPwd = "";
			// The field receives a run of '*' whose length is the plaintext's length, for example
			// six for a six-character password.
			tmpPwd = StringUtils.leftPad(tmpPwd, plaintTxtPwd.length(), '*');
			if (LOG.isDebug())
				LOG.debug("tmpPwd=" + tmpPwd + ", length=" + plaintTxtPwd.length());
			this.pwdInput.setText(tmpPwd);
			// Android delivers this result before onResume, which sees the flag and submits the
			// password.
			isChangePasswdField = true;
		} 
	}

	/**
	 * 텍스트 뷰 폰트 설정
	 **/
	public TextView setViewFont(int ViewID, String FontPath)
	{
		TextView textView = (TextView) findViewById(ViewID);

		if (textView != null)
		{
			// Fonts are read from a file under the app's cache directory; the view is returned as
			// is, or null if ViewID is not in the layout.
			Typeface font = Typeface.createFromFile(getCacheDir().getPath() + "/" + FontPath);

			if (font != null)
				textView.setTypeface(font);
		}

		return textView;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Reset here so that a resume without a new keypad result does not submit the password
		// again.
		isChangePasswdField = false;
		if (LOG.isDebug())
			LOG.debug("@@@@@@@@@@@@@@@@ onPause!!");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (LOG.isDebug())
			LOG.debug("@@@@@@@@@@@@@@@@ onRestart!!");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Success dismisses the password dialog and finishes with the RESULT_OK set in
		// submitPassword.
		if (isChangePasswdField)
		{
			
			if(submitPassword())
			{
				alertDialog.dismiss();
				finish();
			}
		}
		if (LOG.isDebug())
			LOG.debug("@@@@@@@@@@@@@@@@ onResume!!");
	}

}
