/*
 * Renders certificate list entries into list rows. It splits the subject CN into a name and a
 * trailing parenthesized part, shows issuer policy and expiry date, and picks an icon and text
 * colour from how close expiry is. Rows are reused through convertView or inflated fresh, and data
 * is read from the same list given to the superclass.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorlato.crypto.util.CertListLoader;

import com.dalridex.ebk.channel.android.app.utils.RUtils;

import java.util.Date;
import java.util.List;

public class CertAdapter extends ArrayAdapter<CertListLoader.CertListInfo>{
	Activity context;
	List<CertListLoader.CertListInfo> certItems;
	
	CertAdapter(Activity context, List<CertListLoader.CertListInfo> items){
		super(context, RUtils.getR("R.layout.com_cert_listrow"), items);
		this.context = context;
		this.certItems = items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		// A recycled row is refilled in full below, so no stale text or icon remains from its
		// earlier position.
		View row = convertView;
		if(row==null){
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(RUtils.getR("R.layout.com_cert_listrow"),null);
		}
		
		CertListLoader.CertListInfo certListInfo = certItems.get(position);
		
		//cn
		int lstIdx = certListInfo.subjectCn.lastIndexOf("(");
		// Splits at the last "(": "ABC(123)" gives "ABC" and "(123)"; with no "(", the whole CN is
		// the name and the serial stays empty.
		String krName = "";
		String certSerial = "";
		if(lstIdx>=0)
		{
			krName = certListInfo.subjectCn.substring(0, lstIdx);
			certSerial = certListInfo.subjectCn.substring(lstIdx);
		}
		else
		{
			krName = certListInfo.subjectCn;
		}
		TextView certTypeTv1 = (TextView) row.findViewById(RUtils.getR("R.id.CertListDnTextView01"));
		certTypeTv1.setText(krName);
		
		TextView certTypeTv2 = (TextView) row.findViewById(RUtils.getR("R.id.CertListDnTextView02"));
		certTypeTv2.setText(certSerial);

			
		//issuer
		TextView certIssuerTv = (TextView) row.findViewById(RUtils.getR("R.id.CertListIssuerTextView"));
		// Issuer line: label, then the policy from certInfo, then the issuer in parentheses.
		certIssuerTv.setText(context.getText(RUtils.getR("R.string.certComIss")).toString()+" : "+certListInfo.certInfo.getCertPolicy()+" ("+certListInfo.issuer+")");
		
		//expiration
		TextView certExpireTv = (TextView) row.findViewById(RUtils.getR("R.id.CertListValidTextView"));
		certExpireTv.setText(context.getText(RUtils.getR("R.string.certComExpireDate")).toString()+" : "+certListInfo.notAfter);
		
		
		//icon view
		ImageView certIcon = (ImageView) row.findViewById(RUtils.getR("R.id.CertIconView"));
		
		// 30 days is 2,592,000,000 ms, above int's maximum of 2,147,483,647, so the L suffixes
		// keep the math in long. Expiry is checked first, then the 30-day window.
		long aDay = 24L*60L*60L*1000L;
		long aMonth = 30L*aDay;
		
		//인증서 만료일
		Date expireDate = certListInfo.dtNotAfter;
		//만료일 전 한달간(30days)
		Date expireOneMonthBefore = new Date(expireDate.getTime()-(aMonth));
		//오늘일(시간포함)
		Date toDay = new Date(System.currentTimeMillis());
		
		
		//icon 적용
		if(toDay.after(expireDate)){
			//만료 된 경우
			certIcon.setImageResource(RUtils.getR("R.drawable.com_cert_icon_expired"));
			// Already past expiry: expired icon and red date text.
			certExpireTv.setTextColor(Color.RED);
		}else if(toDay.after(expireOneMonthBefore)){
			//만료 한달 전인 경우(유효인경우)
			certIcon.setImageResource(RUtils.getR("R.drawable.com_cert_icon_time"));
			// Within the last 30 days, e.g. 10 days left, gives the time icon; 40 days left falls
			// to the normal icon.
			certExpireTv.setTextColor(Color.BLACK);
		}else{
			//그온 나머지
			certIcon.setImageResource(RUtils.getR("R.drawable.com_cert_icon"));
			certExpireTv.setTextColor(Color.BLACK);
		}		
		
		return (row);
	}
}
