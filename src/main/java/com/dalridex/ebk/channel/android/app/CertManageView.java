/*
 * Shows the certificates found under /sdcard/npki and opens a detail screen for the one the user
 * taps. The list is rebuilt in onStart rather than onCreate, so it is refreshed each time the
 * screen becomes visible again, for example after returning from CertDetailView. A tap hands the
 * chosen certificate to the shared CertManager through setCertListInfo before CertDetailView
 * starts. An empty list offers only a dialog that finishes with RESULT_NO_CERT.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.sslsign.CertManager;

import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CertManageView extends HanaBaseListActivity
{

	protected Logger				LOG					= Logger.getLogger(CertManageView.class);

	private CertAdapter				adapter;
	private List<CertListInfo>		certItems;

	/**
	 * Static, so the last choice stays readable after this activity is gone.
	 */
	public static CertListInfo		selectedCert;
	public static int				nSelectedIndex;

	/**
	 * Returned when the list is empty or btn_getcert is pressed.
	 */
	public static final int			RESULT_NO_CERT		= 29;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (LOG.isDebug())
		{
			LOG.debug("onCreate CertManagerView");
		}
		setContentView(RUtils.getR("R.layout.com_cert_listview"));
		final TextView text = (TextView) this.findViewById(RUtils.getR("R.id.CertListViewTextView"));
		text.setText(RUtils.getR("R.string.certManageTitle"));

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
				CertManageView.this.setResult(RESULT_NO_CERT);
				CertManageView.this.finish();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		initCertificates();
		// Runs on every start, so the empty-list dialog can appear again after the user comes back
		// to this screen.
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
							CertManageView.this.setResult(RESULT_NO_CERT);
							CertManageView.this.finish();
						}
					});
			dialogBuilder.create().show();
		}
	}

	/**
	 * 인증서정보
	 **/
	private void initCertificates()
	{

		if (LOG.isDebug())
			LOG.debug("CertListView::InitCertificates");
		certItems = new ArrayList<CertListInfo>();
		// Any exception is only logged. If it happens before the first row is added, certItems
		// stays empty and onStart shows the no-certificate dialog; if it happens later, the
		// adapter is never set.
		try
		{
			CertListLoader listLoader = new CertListLoader("/sdcard/npki");
			listLoader.loadPublicCertList(true);

			CertListInfo[] listInfo = listLoader.certListInfo;

			for (int i = 0; i < listInfo.length; i++)
			{
				certItems.add(listInfo[i]);
			}

			adapter = new CertAdapter(this, certItems);
			setListAdapter(adapter);

		} catch (Exception e)
		{
			if (LOG.isDebug())
			{

				LOG.debug("Exception : " + e.getMessage());
			}
		}

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
		nSelectedIndex = position;
		selectedCert = certItems.get(nSelectedIndex);

		CertManager certManager = CertManager.getInstance();
		// CertManager is the only path that carries the selection to CertDetailView, because the
		// intent below has no extras.
		certManager.setCertListInfo(selectedCert);

		showCertificateDetail();

	}

	public void showCertificateDetail()
	{

		Intent intent = new Intent(this, CertDetailView.class);
		startActivity(intent);
	}

	/**
	 * 텍스트 뷰 폰트 설정
	 **/
	public TextView setViewFont(int ViewID, String FontPath)
	{
		TextView textView = (TextView) findViewById(ViewID);

		if (textView != null)
		{
			// Same lookup as in CertListView: the font file is read from the cache directory, and
			// a missing view is returned as null without a font being loaded.
			Typeface font = Typeface.createFromFile(getCacheDir().getPath() + "/" + FontPath);

			if (font != null)
				textView.setTypeface(font);
		}

		return textView;
	}

}
