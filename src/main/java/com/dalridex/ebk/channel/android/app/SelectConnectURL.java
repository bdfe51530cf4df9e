/*
 * Lets the user pick or type the server host URL and returns it to the caller as a result extra
 * keyed "<package>.HostUrl". Default URLs come from a string-array resource and cannot be deleted.
 * User-added URLs are kept as one comma-joined string under "CustomHostURL" in this activity's
 * private preferences, mirrored in customURL and in the spinner adapter. The add and delete
 * handlers both rewrite that string. When the realSetting resource is "true", no screen is shown
 * and the application's current host URL is returned at once.
 */
package com.dalridex.ebk.channel.android.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.ArrayList;

public class SelectConnectURL  extends HanaBaseActivity {
	
	protected Logger LOG = Logger.getLogger(SelectConnectURL.class);
	protected String[] items;
	protected ArrayAdapter<String> adaptList;
	protected SharedPreferences shareSetting = null;
	/**
	 * Holds the same joined string last written to preferences. Adding puts a comma before each
	 * new entry, so a list built only by adding starts with ','.
	 */
	protected String customURL = ""; 
	protected String packageName;
	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(LOG.isDebug())
		{
			LOG.debug("onCreate SelectConnectURL");
		}
		
		packageName = AppUtils.getApplication(this).getPhoneInfo().getPackageName();
		items = getResources().getStringArray(RUtils.getR("R.array.hostUrls"));
		
		String sMainActivityName = getResources().getString(RUtils.getR("R.string.realSetting"));
		// Compared case-insensitively, so "TRUE" also skips the screen. The caller's own intent is
		// reused as the result data.
		if( "true".equals(sMainActivityName.toLowerCase()))
		{
		    Intent intent = getIntent();
		    intent.putExtra( packageName + ".HostUrl", ((HanaApplication)getApplication()).getHostURL() );
		    setResult(RESULT_OK, intent);
		    finish();
		}
		else{
			setMainPage();
		}
	}
	
	/**
	* 전체 Layout에 대한 디자인 처리 및 이벤트 처리
	 */
	void setMainPage()
	{
		setContentView(RUtils.getR("R.layout.com_selectconnecturl"));
		if(LOG.isDebug())
		{
			LOG.debug("DEBUG - SelectConnectURL start");
		}
		
		//HOST URL list 담을 ArrayList 선언
		ArrayList<String> arryDefault = new ArrayList<String>();
		
		//등록 HOST URL 등록
		for(int i=0;i<items.length;i++)
		{
			arryDefault.add(items[i]);
		}
		
		//spinner 컨트롤과 바인딩 할 AdapterList 등록
		adaptList = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, arryDefault);
		
		//Local Setting 변수 초기화
		shareSetting = getPreferences(MODE_PRIVATE);
				
		if(shareSetting.contains("CustomHostURL"))
		{
			//User Custom Host URL은 ,로 구분하여 저장 및 setting함
			customURL = shareSetting.getString("CustomHostURL","");	
			
			//spilt함수로 , 기준 처리
			String[] CustomHostLists = customURL.split(",");
			
			for(int i=0;i<CustomHostLists.length;i++)
			{
				if(CustomHostLists[i].length()>=8)
						adaptList.add(CustomHostLists[i]);
			}
		}
		
		//컨트롤 객체 생성 및 바인딩
		Spinner spinList = (Spinner) findViewById(RUtils.getR("R.id.select_spin_connect"));
		adaptList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinList.setAdapter(adaptList);
		spinList.setPrompt(getResources().getString(RUtils.getR("R.string.selectDefaultConnectUrlMsg")));
		//spinner 이벤트 추가 (spinner선택 값 출력)
		spinList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			AutoCompleteTextView txtviewConnentURL;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//spinner선택시 EditText컨트롤에도 삽입
				txtviewConnentURL = (AutoCompleteTextView) findViewById(RUtils.getR("R.id.etxtConnetURL"));
				// This also runs for the selection the spinner reports once its adapter is set, so
				// the text field starts out holding the first default URL.
				txtviewConnentURL.setText(arg0.getSelectedItem().toString());
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}			
		});
		
		//추가 Button컨트롤 event 처리
		Button btnSetURL = (Button) findViewById(RUtils.getR("R.id.btnSetURL"));
		btnSetURL.setOnClickListener(new View.OnClickListener() {
			
			AutoCompleteTextView txtviewConnentURL;
			@Override
			public void onClick(View v) {
				
				txtviewConnentURL = (AutoCompleteTextView) findViewById(RUtils.getR("R.id.etxtConnetURL"));
				String strConnectURL = txtviewConnentURL.getText().toString();
				
				//Host URL 입력변수가 없을시
				if(strConnectURL.length() == 0){
					Toast toast = Toast.makeText(getApplicationContext(), "접속 URL을 입력하여 주십시오", 0);
					toast.show();
					return;
				}
				
				boolean bIs = false;
				
				//입력된 HOST URL서 Default URL값에 포함 여부 판단
				for(int i=0;i<items.length;i++)
				{
					// This is a substring test, so input that is part of any default URL (for
					// instance just its scheme) counts as known and is not stored.
					if(items[i].indexOf(strConnectURL) != -1)
						bIs = true; 
				}
								
				// The custom check is also a substring test, run on the whole joined string. The
				// entered URL is returned below whether or not it was saved.
				if((bIs == false) 
						&& (customURL.indexOf(strConnectURL) == -1))
				{
					//기존 Local Storage에 URL을 및 신규 URL을 다시 저장함
					customURL = customURL + "," +strConnectURL;
					
					SharedPreferences.Editor speData = shareSetting.edit();
					speData.putString("CustomHostURL", customURL);
					speData.commit();
				}
				
				Intent intent = getIntent();
				intent.putExtra( packageName + ".HostUrl", strConnectURL );
			    setResult(RESULT_OK, intent);
			    if(LOG.isDebug())
				{
					LOG.debug("DEBUG - SelectConnectURL end");
				}
				finish();
			}
		});
		
		//삭제 Button 이벤트 추가
		Button btnDeleteURL = (Button) findViewById(RUtils.getR("R.id.btnDeleteURL"));
		btnDeleteURL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//spinner선택값과 Custom URL INTERNAL Storage list들과 비교처리
				//중복 발견시 Delete처리 및 ArrayAdapater에서 삭제
				Spinner spinList = (Spinner) findViewById(RUtils.getR("R.id.select_spin_connect"));
				String strSelect = spinList.getSelectedItem().toString();
				
				for(String strList : items)
				{
					// Only an exact match with a default entry blocks deletion.
					if(strList.compareTo(strSelect) == 0)
					{
						Toast toast = Toast.makeText(getApplicationContext(), "Defalut URL은 삭제할 수 없습니다.", 0);
						toast.show();
						return;
					}
				}
				
				String strCustomList = "";
				String[] CustomHostLists = customURL.split(",");
				
				for(int i=0; i<CustomHostLists.length;i++)
				{
					String strList = CustomHostLists[i];
					
					// Every custom entry equal to the selection is left out of the rebuilt string
					// and removed from the adapter. Other entries shorter than eight characters
					// are discarded, as during loading.
					if(strList.compareTo(strSelect) == 0)
					{
						adaptList.remove(strSelect);
					}
					else
					{
						if(strList.length()>7){
							strCustomList = strCustomList + strList;
							
							if(i != CustomHostLists.length-1)
									strCustomList = strCustomList +",";
						}
					}
				}
				
				customURL = strCustomList;
				
				SharedPreferences.Editor speData = shareSetting.edit();
				speData.putString("CustomHostURL", customURL);
				speData.commit();
				
			}
		});		
	}
}
