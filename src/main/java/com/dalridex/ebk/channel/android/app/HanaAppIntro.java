/*
 * Runs the startup gate of the app and then loads its menu. onCreate checks that the DroidX helper
 * is installed and current, checks for rooting and checks that the push client is installed. Once
 * both checks pass, it opens a selection screen for result 1010. onActivityResult repeats the
 * checks and resolves the host URL. It then runs appVersionCheck on a worker thread and joins it;
 * that method fetches a version XML and feeds it to the same pull parser that builds menus, which
 * fills the version fields that both version checks compare. A passing result starts
 * DoDownloadXmlFileAndImg, which saves the menu and message XML, parses the menu into the
 * application object and finishes with the download flag in the result intent.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.android.droid.x.service.DroidxManager;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.domain.NoticeOsInfo;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 앱 시작 화면. DroidX/푸시 클라이언트 확인과 버전 체크 후 메뉴 XML을 내려받는다.
 */
public class HanaAppIntro extends HanaBaseActivity
{
    protected Logger LOG = Logger.getLogger(HanaAppIntro.class);

    /**
     * Prefix for the intent extra keys "<package>.HostUrl" (read in onActivityResult) and
     * "<package>.MenuResult" (written in onPostExecute); set once in onCreate from the
     * application's phone info.
     */
    protected String    packageName      = null;

    /**
     * Written by downloadXmlFileAndImg on the AsyncTask's worker thread and read in onPostExecute;
     * true only when the menu XML download returned a positive byte count.
     */
    protected boolean   success          = false;
    /**
     * Counts Back presses; onBackPressed lets the activity close only once this exceeds 5.
     */
    protected int       pressCount       = 0;

    /**
     * Created in onCreate before any early return, so onActivityResult can call start() and
     * isRooting() on it when the DroidX check is enabled.
     */
    private DroidxManager                 dxmanager         = null;
    /**
     * Assigned only when onCreate gets past the DroidX checks; after the install, update or
     * rooting return it stays null, which onActivityResult answers with result 99999 when the push
     * check is enabled.
     */
    private PushServiceModule             pushModule        = null;

    /**
     * Set in onActivityResult and then read by the version-check thread and by the dialog
     * callbacks that start the XML download.
     */
    private String strHostURL = null;
    /**
     * versionName of this package, parsed as a float in appVersionCheck and shown in the
     * wrong-version dialog; stays null if the package lookup throws.
     */
    private String thisAppVersion = null;
    /**
     * Filled by the pull parser from an <app> tag whose name and platform match; appVersionCheck
     * clears both fields before each fetch so a failed fetch leaves them null.
     */
    private String serverAppVersionFromServer = null;
    private String minVersionFromServer = null;

    /**
     * Filled from <sub-app name="HANA_PUSH">; no method here clears them, so the last parsed
     * values remain between parses and pushAppVersionCheck compares against them.
     */
    private String pushServerVersionFromServer = null;
    private String pushMinVersionFromServer = null;

    /**
     * Filled from <sub-app name="DroidX"> by the same parser.
     */
    private String droidxServerVersionFromServer = null;
    private String droidxMinVersionFromServer = null;

    /**
     * 루팅 오류 대화상자를 생성한다. 확인 시 화면을 종료한다.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        // Only id 9000 builds a dialog; any other id returns null.
        switch(id)
        {
            case 9000:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(RUtils.getR("R.string.rootingErrMsg"));
                builder.setPositiveButton(getResources().getString(RUtils.getR("R.string.confirmBtn")),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The result code is set before finish() so the launching activity
                                // receives 9090 when the user confirms.
                                setResult(9090);
                                finish();
                            }
                        }
                );
                dialog = builder.create();
                break;
        }

        return dialog;
    }

    /**
     * 화면을 시작한다. DroidX 및 Hanapush 설치 및 루팅체크 프로세스를 진행한다
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if(LOG.isDebug()) LOG.debug("onCreate HanaAppIntro");

        super.onCreate(savedInstanceState);
        // The layout has to be in place before the version TextView is looked up below.
        setContentView(RUtils.getR("R.layout.com_appintro"));

        packageName = AppUtils.getApplication(this).getPhoneInfo().getPackageName();

        // 버전 설정
        try
        {
            // Label used when getPackageInfo returns null; if it throws NameNotFoundException
            // instead, the catch skips setting the label and thisAppVersion stays null.
            String strVersion = "ver 1.0";

            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(pi != null) {
                thisAppVersion = pi.versionName;
                strVersion = "ver " + thisAppVersion;
            }

            TextView tvVersion = (TextView)this.findViewById(RUtils.getR("R.id.txt_Version"));
            tvVersion.setText(Html.fromHtml("<b>" + strVersion + "</b>"));
        }
        catch(PackageManager.NameNotFoundException nnfe) { ; }

        boolean isCheckedDroidX = false;
        // The application object decides whether the DroidX gate runs; when it is off, the DroidX
        // step counts as passed.
        boolean isCheckInstalledDroidX = AppUtils.getApplication(this).isCheckInstalledDroidX();

        dxmanager = new DroidxManager(this);

        // DroidX 설치 및 루팅체크
        if (isCheckInstalledDroidX)
        {
            LOG.debug("check droidx ...");
            // When DroidX is missing, installation starts and onCreate returns without starting
            // the selection screen or fetching the push module, so the activity waits.
            if (!dxmanager.isInstallPackage()) // not installed droidx
            {
                LOG.debug("not installed droidx ... install package ... ");
                dxmanager.installPackage();
                // return으로 대기모드로 유지한다..
                return;
            }
            else
            {
                LOG.debug("already installed droidx ...");
                int droidxCver = dxmanager.getCurrentVersion();
                int droidxIver = dxmanager.getInstallVersion();

                LOG.debug("droidx current version = " + droidxCver);
                LOG.debug("droidx install version = " + droidxIver);

                // An update runs only when the current version is strictly lower, e.g. current 3
                // and install 4 updates and returns, while 4 and 4 goes on to the rooting check.
                if(droidxCver < droidxIver) // new droidx version
                {
                    LOG.debug("new version in asset detected. gonna update ... ");
                    dxmanager.update();
                    // 역시 업데이트 후 다시 돌아온다..
                    return;
                }
                else
                {
                    LOG.debug("it's new version of droidx. start checking rooting ...");

                    // start() is called before isRooting() is queried, here and again in
                    // onActivityResult.
                    dxmanager.start();

                    if (dxmanager.isRooting())
                    {
                        // A rooted device shows dialog 9000 and stops here unless its brand is
                        // "generic", in which case it passes as checked.
                        if(!"generic".equals(AppUtils.getApplication(this).getPhoneInfo().getBrandName()))
                        {
                            showDialog(9000); // rooting error
                            return; // 대기모드..
                        }

                        // simulator ...
                        isCheckedDroidX = true;
                    }

                    isCheckedDroidX = true;
                }
            }
        }
        else
        {
            // 별도 체크 미설정시.. 무조건 체크완료 값 설정
            isCheckedDroidX = true;
        }

        pushModule = PushServiceModule.getInstance(this);

        boolean isCheckedPushClient = false;
        boolean isCheckInstalledPushClient = AppUtils.getApplication(this).isCheckInstalledPushClient();

        if (isCheckInstalledPushClient)
        {
            // A missing push client stops DroidX and launches the push APK install;
            // isCheckedPushClient stays false, so no selection screen is started from onCreate.
            if (pushModule.isPushInstalled(this))
            {
                isCheckedPushClient = true;
            }
            else
            {
                AppUtils.terminateDroidX(this);
                pushModule.installPushApk(this);
            }
        }
        else
        {
            // 별도 체크 미설정시.. 무조건 체크완료 값 설정
            isCheckedPushClient = true;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        if(LOG.isDebug()) LOG.debug("isCheckedDroidX = " + isCheckedDroidX);
        if(LOG.isDebug()) LOG.debug("isCheckedPushClient = " + isCheckedPushClient);

        // Only when both gates pass does the selection screen open, with request code 1010 that
        // onActivityResult accepts.
        if(isCheckedDroidX && isCheckedPushClient)
        {
            Intent intentSelect = null;
            try {
                String SELECT_PAGE_CLASS_NAME = getIntent().getStringExtra("SELECT_PAGE_CLASS_NAME");
                if( LOG.isDebug() ) LOG.debug("SELECT_PAGE_CLASS_NAME " + SELECT_PAGE_CLASS_NAME);
                // A class name passed in the launching intent replaces the default screen; null,
                // blank or unknown names (ClassNotFoundException) fall back to SelectConnectURL.
                if(SELECT_PAGE_CLASS_NAME != null && !"".equals(SELECT_PAGE_CLASS_NAME.trim()) ){
                    Class select_page_clz;
                    select_page_clz = Class.forName( SELECT_PAGE_CLASS_NAME );
                    intentSelect = new Intent(this, select_page_clz );
                }else{
                    intentSelect = new Intent(this, SelectConnectURL.class);
                }
            } catch (ClassNotFoundException e) {
                intentSelect = new Intent(this, SelectConnectURL.class);
            }

            startActivityForResult(intentSelect,1010);
            // The zoom animation is applied right after startActivityForResult so it covers this
            // transition.
            overridePendingTransition(
                    RUtils.getR("R.anim.com_zoom_enter"),
                    RUtils.getR("R.anim.com_zoom_exit")
                    );
        }
    }

    /**
     * SelectConnectURL Activity 의 완료에 따라 처리를 한다.
     * @param requestCode     : 요청한 코드
     * @param resultCode      : 결과 코드
     * @param data            : 참조할 자료
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(LOG.isDebug()) LOG.debug("onActiviryResult : requestCode = "+requestCode+",resultCode = "+resultCode);

        boolean isCheckedPushClient;
        boolean isCheckedDroidX;
        // Both gate flags are read again from the application on every result rather than reused
        // from onCreate.
        boolean isCheckInstalledDroidX = AppUtils.getApplication(this).isCheckInstalledDroidX();
        boolean isCheckInstalledPushClient = AppUtils.getApplication(this).isCheckInstalledPushClient();

        if(resultCode == Activity.RESULT_OK)
        {
            // Only RESULT_OK for request codes 0, 1010 or 3213 continues; RESULT_OK with any other
            // code falls through and does nothing.
            if(requestCode == 0 || requestCode == 1010 || requestCode== 3213 )
            {
                isCheckedDroidX = false;
                isCheckedPushClient = false;

                if (isCheckInstalledDroidX)
                {
                    // On each return the rooting check runs again; whether DroidX is installed is
                    // not checked again here.
                    dxmanager.start();

                    if (dxmanager.isRooting())
                    {
                        if(LOG.isDebug()) LOG.debug("############################## This Phone Is Rooting...");
                        if(!"generic".equals(AppUtils.getApplication(this).getPhoneInfo().getBrandName()))
                        {
                            showDialog(9000);
                            return;
                        }
                        // simulator ...
                        isCheckedDroidX = true;
                    }

                    isCheckedDroidX = true;
                }
                else
                {
                    // 별도 체크 미설정시.. 무조건 체크완료 값 설정
                    isCheckedDroidX = true;
                }

                if (isCheckInstalledPushClient) {
                    // pushModule is null when onCreate returned before fetching it, so the flow
                    // ends here with 99999 instead of calling into a missing module.
                    if (pushModule == null) {
                        setResult(99999);
                        finish();
                        return;
                    }

                    // If the push client is still not installed, isCheckedPushClient stays false
                    // and the method ends without any further action or dialog.
                    if (pushModule.isPushInstalled(this)) {
                        isCheckedPushClient = true;
                    }
                } else {
                    // 별도 체크 미설정시.. 무조건 체크완료 값 설정
                    isCheckedPushClient = true;
                }

                if(isCheckedDroidX && isCheckedPushClient)
                {
                    //-- 웹 URL 정보 설정
                    if(data != null){
                        // The returned intent's "<package>.HostUrl" extra wins; without it, the
                        // host URL stored in HanaApplication is used, and if both are null a toast
                        // shows and 99999 is returned.
                        strHostURL = data.getStringExtra(packageName+".HostUrl");
                    }

                    if(strHostURL == null){
                        strHostURL = ((HanaApplication)getApplication()).getHostURL();
                    }

                    if(strHostURL == null)
                    {
                        Toast.makeText(getApplicationContext(), RUtils.getR("R.string.cannotGetHostUrl"), Toast.LENGTH_LONG).show();
                        setResult(99999);
                        finish();
                        return;
                    }

                    // the check reads the server, which the main thread may not do; it waits here for the answer
                    final int[] appVersionCheckResult = { 1 };
                    Thread appVersionCheckThread = new Thread(new Runnable() {
                        public void run() { appVersionCheckResult[0] = appVersionCheck(strHostURL); }
                    });
                    appVersionCheckThread.start();
                    try { appVersionCheckThread.join(); } catch (InterruptedException ie) { ; }
                    int versionCheckResult = appVersionCheckResult[0];
                    // The push check runs after join(), so it compares against the push versions
                    // the parser inside appVersionCheck just stored.
                    int pushVersionCheckResult = pushAppVersionCheck();

                    if(LOG.isDebug()) LOG.debug("app version check result : " + versionCheckResult);
                    if(LOG.isDebug()) LOG.debug("push app version check result : " + pushVersionCheckResult);

                    // Push results take priority: a push result of 0 or 2 forces the push APK
                    // install even if the app check returned 1, and the menu download is not
                    // started.
                    if(pushVersionCheckResult == 2 || pushVersionCheckResult == 0){ // 업데이트가 필요하거나 푸시클라이언트 버전 문제가 발생시(필수 업뎃)
                        if(LOG.isDebug()) LOG.debug("force install push module");
                        AppUtils.terminateDroidX(this);
                        pushModule.installPushApk(this, false);
                    }else if(versionCheckResult == 1){
                        new DoDownloadXmlFileAndImg().execute(strHostURL);
                    }else if(versionCheckResult == 2){ // 신규버전 안내

                        // Result 2 shows a dialog the user cannot cancel: one button continues
                        // with the download, the other opens the download page and leaves this
                        // screen open.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(RUtils.getR("R.string.appVersionCheckTitle"));
                        dialogBuilder.setMessage(String.format(getString(RUtils.getR("R.string.appVersionCheckNewVersion")), getString(RUtils.getR("R.string.app_name")), serverAppVersionFromServer));
                        dialogBuilder.setPositiveButton(RUtils.getR("R.string.appVersionCheckGoOn"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new DoDownloadXmlFileAndImg().execute(strHostURL);
                                    }
                        });
                        dialogBuilder.setNegativeButton(RUtils.getR("R.string.appVersionCheckGoUpdate"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        goDownloadPage();
                                    }
                        });
                        dialogBuilder.setCancelable(false);
                        Dialog errdialog = dialogBuilder.create();
                        errdialog.show();

                    }else if(versionCheckResult == 0){ // 최소 버전 만족 못하는경우. 다운로드 페이지로

                        // 최소지원버전 동일한 버전이 아닐경우. exit

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(RUtils.getR("R.string.appVersionCheckTitle"));
                        dialogBuilder.setMessage(String.format(getString(RUtils.getR("R.string.appVersionCheckRequireVersion")), getString(RUtils.getR("R.string.app_name")), serverAppVersionFromServer));
                        dialogBuilder.setPositiveButton(RUtils.getR("R.string.appVersionCheckExitProgram"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(99999);
                                        finish();
                                    }
                        });
                        dialogBuilder.setNegativeButton(RUtils.getR("R.string.appVersionCheckGoUpdate"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        goDownloadPage();
                                    }
                        });
                        dialogBuilder.setCancelable(false);
                        Dialog errdialog = dialogBuilder.create();
                        errdialog.show();

                    }else{

                        // 잘못된 버전 정보를 가져왔을 경우.

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(RUtils.getR("R.string.appVersionCheckTitle"));
                        dialogBuilder.setMessage(String.format(getString(RUtils.getR("R.string.appVersionCheckWrongVersion")), getString(RUtils.getR("R.string.app_name")), thisAppVersion, serverAppVersionFromServer));

                        dialogBuilder.setPositiveButton(RUtils.getR("R.string.appVersionCheckExitProgram"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(99999);
                                        finish();
                                    }
                        });
                        dialogBuilder.setNegativeButton(RUtils.getR("R.string.appVersionCheckGoDownload"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        goDownloadPage();
                                    }
                        });
                        dialogBuilder.setCancelable(false);
                        Dialog errdialog = dialogBuilder.create();
                        errdialog.show();
                    }
                }
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
            // A cancelled result from any request code ends the screen with 9090.
            if(LOG.isDebug()) LOG.debug("############################## Install Cancel..");
            setResult(9090);
            finish();
        }

    }

    /**
     * Back 버튼을 여러 번 누른 뒤에만 종료를 허용한다.
     */
    @Override
    public void onBackPressed()
    {
    	// 반복해서 MenuXML Download 하는 것을 막기 위해 Back 버튼 사용자 설정.
    	if(pressCount>5)
    	{
    		// Presses 1 to 6 raise the count from 0 to 6 and show a toast; the seventh sees 6 > 5
    		// and performs the normal Back action.
    		super.onBackPressed();
    	}
    	else
    	{
    		++pressCount;
        	Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(RUtils.getR("R.string.introConfigMsg")), Toast.LENGTH_SHORT);
        	toast.show();
    	}
    }

    /**
     * 메뉴 XML 및 메시지 XML을 수신하고 메뉴목록을 생성한다.
     * @param hostURL String    : XML파일이 존재하는 서버경로
     */
    private void downloadXmlFileAndImg(String hostURL)
    {
    	// 고객사 서버 URL 설정저장
		AppUtils.getApplication(this).setHostURL(hostURL);

        // XML 호스트 URL 생성
		String strMenuHostURL = hostURL + AppUtils.getApplication(this).getMenuXmlUrlPath();
		// Both URLs are plain concatenations of the host and the paths configured in the
		// application, so any separator has to come from the configured path.
		String strMessageHostURL = hostURL + AppUtils.getApplication(this).getMessageXmlUrlPath();

		// menu XML Download
		int nReturn = fileDownload(strMenuHostURL, AppUtils.getApplication(this).getMenuXmlName(), Context.MODE_PRIVATE);
		// The download returns the saved byte count, so an HTTP 200 with an empty body (0 bytes)
		// counts as failure just like a negative error code; the message XML result is not
		// checked.
		if(nReturn > 0)
		{
			success = true;
			// Message XML Download
			fileDownload(strMessageHostURL, AppUtils.getApplication(this).getMessageXmlName(), Context.MODE_PRIVATE);

			if(LOG.isDebug()) LOG.debug("XML Menu Download complete");
		}
		else
		{
			success = false;
			if(LOG.isDebug()) LOG.debug("XML Menu Download Fail["+nReturn+"]");
		}

		// make menu
		makeMenuList();
    }

    /**
     * xmlpullParser을 사용한 메뉴목록을 생성한다.
     * @param fiMenuXml            Menu xml file 경로
     * @return 메뉴목룍
     */
    private ServiceMenuList makeMenuListByXmlPullParser(InputStream fiMenuXml)
    {
		ServiceMenuList menuList = null;

		int nEventType;
		String strValue = null;

		XmlPullParserFactory factory = null;
		XmlPullParser parser = null;

		menuList = new ServiceMenuList();
		List<ServiceMenuList.MainMenuList> arryMainMenuList = null;
		ServiceMenuList.MainMenuList mainMenu = null;
		List<ServiceMenuList.DetailMenuList> arryTopics = null;
		Map<String, NoticeOsInfo> mapOsVersions = null;

		// clear favorite list
		AppUtils.getApplication(this).getFavoriteList().clear();
		// The list of saved files is read once before parsing; files downloaded during this parse
		// are not added to it.
		String[] fileList = fileList();	//Application Data 디렉터리에 있는 파일 리스트를 반환한다.
		try
		{
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();

			// UTF-8 형식 xml 을 파싱할 때는 설정 필수!
			parser.setInput(fiMenuXml, "UTF-8");

			nEventType = parser.getEventType();
			// Container tags create a collection at START_TAG and hand it to menuList at the
			// matching END_TAG; child tags add to whatever collection is currently open.
			while(nEventType != XmlPullParser.END_DOCUMENT)
			{
				if(nEventType == XmlPullParser.START_DOCUMENT)
				{
					; // XML Start
				}
				else if(nEventType == XmlPullParser.START_TAG)
				{
					if(parser.getName().equalsIgnoreCase("osVersions"))
					{
						mapOsVersions = new HashMap<String, NoticeOsInfo>();
					}
					else if(parser.getName().equalsIgnoreCase("osVersion"))
					{
						String osRelease = parser.getAttributeValue(null, "osRelease");
						String message = parser.getAttributeValue(null, "message");
						// An entry needs both osRelease and message; modelName is split on '|' and
						// every model shares one NoticeOsInfo, e.g. "A|B" gives two keys, while an
						// entry without modelName is not stored.
						if(StringUtils.isNotEmpty(osRelease) && StringUtils.isNotEmpty(message))
                        {
                            NoticeOsInfo osInfo = new NoticeOsInfo();
                            osInfo.setOsRelease(osRelease);
                            osInfo.setMessage(message);

                            String modelName = parser.getAttributeValue(null, "modelName");
                            if(modelName != null)
                            {
                                String[] modelNames = StringUtils.split(modelName, '|');
                                for(String name : modelNames)
                                {
                                    mapOsVersions.put(name, osInfo);
                                }
                            }
                        }
					}
					else if(parser.getName().equalsIgnoreCase("config"))
					{
						strValue = parser.getAttributeValue(null,"nshcPublickey");
						if(strValue != null)
						{
							menuList.setNshcPublickey(strValue);
						}

						strValue = parser.getAttributeValue(null, "roaminghost");
						if(strValue != null)
						{
							menuList.setRoamingHost(strValue);
						}

						strValue = parser.getAttributeValue(null, "selectmenu");
						if(strValue != null)
						{
							// selectmenu must be an integer string, since it goes through
							// Integer.parseInt.
							menuList.setSelectMenuPos(Integer.parseInt(strValue));
						}
					}
					else if(parser.getName().equalsIgnoreCase("topics"))
					{
						arryTopics = new ArrayList<ServiceMenuList.DetailMenuList>();
					}
					else if(parser.getName().equalsIgnoreCase("topic"))
					{
						// A <topic> counts only while a <topics> list is open; outside one it is
						// skipped.
						if(arryTopics != null)
						{
							// Topic
							ServiceMenuList.DetailMenuList subMenu = new ServiceMenuList.DetailMenuList();

							strValue = parser.getAttributeValue(null, "title");
							if(strValue != null)
							{
								subMenu.setTitle(strValue);
							}

							strValue = parser.getAttributeValue(null,"linkURL");
							if(strValue != null)
							{
								subMenu.setServiceURL(strValue);
							}

							strValue = parser.getAttributeValue(null, "iconURL");
							if(strValue != null)
							{
								subMenu.setImgURL(strValue);
							}

							// 이미지 확인 후 없으면 다운로드
							if(strValue != null && strValue.length() != 0)
							{
								String strImgFilePath = (String)strValue;
								// 이미지 파일만 빼오기
								String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());

								boolean bCheck = false;
								for(int i=0; i < fileList.length; i++)
								{
									//대소문자를 구분하지 않고 문자열 두개를 비교한다.
									if(strImgFileName.compareToIgnoreCase(fileList[i]) == 0)
									{
										bCheck = true;
										break;
									}
								}

								if(!bCheck)
								{
									// Downlowd Image File
									fileDownload(AppUtils.getApplication(this).getHostURL()+"/"+strImgFilePath, strImgFileName, Context.MODE_PRIVATE);
								}
							}

							arryTopics.add(subMenu);
						}
					}
					else if(parser.getName().equalsIgnoreCase("menus"))
					{
						arryMainMenuList = new ArrayList<ServiceMenuList.MainMenuList>();
					}
					else if(parser.getName().equalsIgnoreCase("menu"))
					{
						// Each <menu> becomes a DetailMenuList; its image attributes are handled
						// one by one, each downloaded only when its file name is not among the
						// saved files.
						ServiceMenuList.DetailMenuList subMenu = new ServiceMenuList.DetailMenuList();

						strValue = parser.getAttributeValue(null, "mid");
						if(strValue != null)
						{
							subMenu.setMID(strValue);
						}

						strValue = parser.getAttributeValue(null, "title");
						if(strValue != null)
						{
							subMenu.setTitle(strValue);
						}

						strValue = parser.getAttributeValue(null, "description");
						if(strValue != null)
						{
							subMenu.setDecription(strValue);
						}

						strValue = parser.getAttributeValue(null, "imgURL");
						if(strValue != null)
						{
							subMenu.setImgURL(strValue);
						}

						// 이미지 확인 후 없으면 다운로드
						if(strValue != null && strValue.length() != 0)
						{
							String strImgFilePath = (String)strValue;
							// 이미지 파일만 빼오기
							String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());

							boolean bCheck = false;
							for(int i=0; i < fileList.length; i++)
							{
								//대소문자를 구분하지 않고 문자열 두개를 비교한다.
								if(strImgFileName.compareToIgnoreCase(fileList[i]) == 0)
								{
									bCheck = true;
									break;
								}
							}

							if(!bCheck)
							{
								// Downlowd Image File
								fileDownload(AppUtils.getApplication(this).getHostURL()+"/"+strImgFilePath, strImgFileName, Context.MODE_PRIVATE);
							}
						}


						strValue = parser.getAttributeValue(null, "subimgURL");
						if(strValue != null)
						{
							subMenu.setSubimgURL(strValue);
						}

						// 이미지 확인 후 없으면 다운로드
						if(strValue != null && strValue.length() != 0)
						{
							String strImgFilePath = (String)strValue;
							// 이미지 파일만 빼오기
							String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());

							boolean bCheck = false;
							for(int i=0; i < fileList.length; i++)
							{
								//대소문자를 구분하지 않고 문자열 두개를 비교한다.
								if(strImgFileName.compareToIgnoreCase(fileList[i]) == 0)
								{
									bCheck = true;
									break;
								}
							}

							if(!bCheck)
							{
								// Downlowd Image File
								fileDownload(AppUtils.getApplication(this).getHostURL()+"/"+strImgFilePath, strImgFileName, Context.MODE_PRIVATE);
							}
						}

						strValue = parser.getAttributeValue(null,"serviceURL");
						if(strValue != null)
						{
							subMenu.setServiceURL(strValue);
						}

						strValue = parser.getAttributeValue(null, "favoriteimgURL");
						if(strValue != null)
						{
							subMenu.setFavoriteImgURL(strValue);
						}

						// 이미지 확인 후 없으면 다운로드
						if(strValue != null && strValue.length() != 0)
						{
							String strImgFilePath = (String)strValue;
							// 이미지 파일만 빼오기
							String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());

							boolean bCheck = false;
							for(int i=0; i < fileList.length; i++)
							{
								//대소문자를 구분하지 않고 문자열 두개를 비교한다.
								if(strImgFileName.compareToIgnoreCase(fileList[i]) == 0)
								{
									bCheck = true;
									break;
								}
							}

							if(!bCheck)
							{
								// Downlowd Image File
								fileDownload(AppUtils.getApplication(this).getHostURL()+"/"+strImgFilePath, strImgFileName, Context.MODE_PRIVATE);
							}
						}


						strValue = parser.getAttributeValue(null,"useFavoriteLink");
						if(strValue != null && (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("yes")))
						{
							subMenu.setFavoriteLink(true);
							// The favorite entry takes title, description, serviceURL,
							// favoriteimgURL and mid read above, so useFavoriteLink must be read
							// after them.
							AppUtils.getApplication(this)
									.getFavoriteList()
									.add(new MenuListStore(
										subMenu.getTitle(),
										subMenu.getDecription(),
										subMenu.getServiceURL(),
										subMenu.getFavoriteImgURL(),
										subMenu.getMID()
										)
									);
						}


						// Depth counts the current element, so a <menu> at root > menus > menu
						// (depth 3) starts a main menu, and a <menu> nested inside it (depth 4) is
						// added as a submenu.
						if(parser.getDepth() == 3)	// MainMenu
						{
							mainMenu = new ServiceMenuList.MainMenuList();
							mainMenu.setMainMenu(subMenu);

							mainMenu.setSubMenuList(new ArrayList<ServiceMenuList.DetailMenuList>());
						}
						else if(parser.getDepth() == 4 && mainMenu != null)	// SubMenu 의미
						{
							if(mainMenu.getSubMenuList() != null)
							{
								mainMenu.getSubMenuList().add(subMenu);
							}
						}
					}
					else if(parser.getName().equalsIgnoreCase("app"))
					{
						if(LOG.isDebug()) LOG.debug("XML : app detected");

						String appName = parser.getAttributeValue(null, "name");
						String platform = parser.getAttributeValue(null, "platform");
						String ver = parser.getAttributeValue(null, "ver");
						String minVersion = parser.getAttributeValue(null, "minVersion");

						String checkAppVersionXMLAttribute = getResources().getString(RUtils.getR("R.string.checkAppVersionXMLAttribute"));
						if(LOG.isDebug()) LOG.debug("search app tag name : " + checkAppVersionXMLAttribute);

						// The server's app versions are taken only from an <app> whose name equals
						// the checkAppVersionXMLAttribute string and whose platform is "android".
						if(appName != null && checkAppVersionXMLAttribute.equals(appName))
						{
							if(platform != null && "android".equals(platform))
							{
								if(ver != null) serverAppVersionFromServer = ver;
								if(minVersion != null) minVersionFromServer = minVersion;
							}
						}

						if(LOG.isDebug()) LOG.debug("XML : " + appName + " " + platform + " " + ver + " " + minVersion);
					}
					else if(parser.getName().equalsIgnoreCase("sub-app"))
					{
						if(LOG.isDebug()) LOG.debug("XML : sub-app detected");
						String appName = parser.getAttributeValue(null, "name");
						String ver = parser.getAttributeValue(null, "ver");
						String minVersion = parser.getAttributeValue(null, "minVersion");

						// Push and DroidX versions come from <sub-app> tags matched by exact,
						// case-sensitive name.
						if(appName != null && "HANA_PUSH".equals(appName)) // 푸시 클라이언트.
						{
							if(ver != null) pushServerVersionFromServer = ver;
							if(minVersion != null) pushMinVersionFromServer = minVersion;
						}
						else if(appName != null && "DroidX".equals(appName)) // 드로이드엑스
						{
							if(ver != null) droidxServerVersionFromServer = ver;
							if(minVersion != null) droidxMinVersionFromServer = minVersion;
						}

					}
				}
				else if(nEventType == XmlPullParser.END_TAG)
				{
					if(parser.getName().equalsIgnoreCase("menu"))
					{
						// A main menu is added to the list only when its depth-3 end tag arrives,
						// after all its submenus; submenus need no end handling because they were
						// added at their start tag.
						if(parser.getDepth() == 3)
						{
							if(arryMainMenuList != null)
							{
								arryMainMenuList.add(mainMenu);
							}

							mainMenu = null;
						}
					}
					else if(parser.getName().equalsIgnoreCase("topics"))
					{
						if(arryTopics != null)
						{
							menuList.setTopicList(arryTopics);
						}
						// Clearing the reference after handing it over means a later <topic>
						// outside <topics> is skipped.
						arryTopics = null;
					}
					else if(parser.getName().equalsIgnoreCase("menus"))
					{
						if(arryMainMenuList != null)
						{
							menuList.setMainMenuList(arryMainMenuList);
						}
						arryMainMenuList = null;
					}
					else if(parser.getName().equalsIgnoreCase("osVersions"))
					{
						if(mapOsVersions != null)
						{
							menuList.setOsVersionMap(mapOsVersions);
						}
						mapOsVersions = null;
					}
					else if(parser.getName().equalsIgnoreCase("app"))
					{
						if(LOG.isDebug()) LOG.debug("XML : end of app tag");
					}
					else if(parser.getName().equalsIgnoreCase("sub-app"))
					{
						if(LOG.isDebug()) LOG.debug("XML : end of sub-app tag");
					}
				}

				nEventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			// On a parse error the menuList built so far is returned, so the result is partial,
			// never null.
			if(LOG.isError()) LOG.error("XmlPullParser fail("+e.getMessage()+")");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			if(LOG.isError()) LOG.error("Xml Parsing fail");
		}
		return menuList;
	}

	/**
	 * xml를 읽어 메뉴목록을 생성한다.
	 */
	private void makeMenuList()
	{
		InputStream fiMenuXml = null;
		try
		{
			// The menu XML saved by fileDownload is read first; when it is missing, the bundled
			// "menuinfo.xml" asset is used.
			fiMenuXml = openFileInput(AppUtils.getApplication(this).getMenuXmlName());	//다운로드받은 xml
		}
		catch (FileNotFoundException e)
		{
			// 다운로드 실패 및 xml 파일 없을 경우 APK Asset안에서 XML 파일을 읽어온다
			try
			{
				fiMenuXml = getAssets().open("menuinfo.xml");	//디폴트 xml
				fiMenuXml.reset();

				if(LOG.isDebug()) LOG.debug("Default MenuXML read");
			}
			catch (IOException e1)
			{
				if(LOG.isDebug()) LOG.debug("Default MenuXML read fail");
			}
		}

		// The parsed list is stored in the application even when no stream could be opened.
		AppUtils.getApplication(this).setMenuList(makeMenuListByXmlPullParser(fiMenuXml));

		if(fiMenuXml != null)
		{
			try
			{
				fiMenuXml.close();
			}
			catch(IOException ioe)
			{
				;
			}
		}
	}



	/**
     * 단말기 내부저장장치를 이용한 XML or Image 파일을 Download 한다.
     * @param fileUrl String	: Xml 또는 이미지 파일 Download할 경로
     * @param saveName String	: Download된 파일을 저장할 file명
     * @param mode int			: 로그에만 출력되는 모드 값 (파일은 항상 MODE_PRIVATE로 저장)
     * @return int : File save가 완료되면 양수(file size), 아니면 음수(error)
     */
    public int fileDownload(String fileUrl, String saveName, int mode)
    {
    	if(LOG.isDebug()) LOG.debug("fileUrl="+fileUrl);
    	if(LOG.isDebug()) LOG.debug("saveName="+saveName);
    	if(LOG.isDebug()) LOG.debug("mode="+mode);

    	URL urlFile = null;
    	int nResult = 0;
    	int nTotLen = 0;
    	byte[] byteBuffer = new byte[2048];
    	FileOutputStream fosData = null;
    	InputStream isData = null;

    	try
    	{
	    	urlFile = new URL(fileUrl);
	    	HttpParams params = new BasicHttpParams();
	    	HttpProtocolParams.setUseExpectContinue(params, false);
	    	// Both branches below set a 30-second connect timeout and a 10-second read timeout on
	    	// the connection.
	    	HttpConnectionParams.setConnectionTimeout(params, 30000);
	    	HttpConnectionParams.setSoTimeout(params, 30000);
    	
	    	HttpURLConnection http;
	    	// HTTPS is chosen when the URL starts with the lowercase text "https".
	    	if(fileUrl.indexOf("https") == 0)
	    	{
	    		http = (HttpsURLConnection)urlFile.openConnection();
	    		((HttpsURLConnection) http).setConnectTimeout(30000);
	    		http.setDoInput(true);
	    	}
	    	else
	    	{
	    		http = (HttpURLConnection) urlFile.openConnection();
	    		http.setConnectTimeout(30000);
	    	}
	    	http.setReadTimeout(10000);
	    	// Any status other than 200 is returned negated, e.g. 404 gives -404, and no file is
	    	// written.
	    	nResult = http.getResponseCode();
	    	if(nResult == 200)
	    	{
	    		// The file is opened only after a 200 response; MODE_PRIVATE replaces any existing
	    		// file with the same name.
	    		fosData = openFileOutput(saveName, Context.MODE_PRIVATE);
	    		if(fosData != null)
	    		{
	    			isData = http.getInputStream();
	    			int nReadLen = 0;
	    			// Bytes are copied in chunks of up to 2048 and summed; a 5000-byte body might
	    			// arrive as 2048, 2048 and 904, giving 5000.
	    			while((nReadLen = isData.read(byteBuffer)) != -1)
	    			{
	    				fosData.write(byteBuffer, 0, nReadLen);
	    				nTotLen += nReadLen;
	    			}
	    			fosData.flush();
	    		}
    		}
	    	else
	    	{
	    		return -nResult;
	    	}
    	}
    	catch(MalformedURLException murle)
    	{
            if(LOG.isDebug()) LOG.debug("URL Format fault["+fileUrl+"]["+murle.toString()+"]");
            // Errors return fixed negatives: -1 for a malformed URL and -2 for any I/O failure, so
            // every failure is at or below zero.
            return -1;
    	}
    	catch(IOException ioe)
    	{
            if(LOG.isDebug()) LOG.debug("HttpURLConnection Fail["+ioe.toString()+"]");
            return -2;
    	}
    	finally
    	{
    		try	{ if(fosData != null)fosData.close(); }catch(Exception e){;}
    	}
    	//File save Size Return
    	return nTotLen;
    }

    /**
     * async task, do download xml file!!
     */
	private class DoDownloadXmlFileAndImg extends AsyncTask<String, Integer, Long>
	{
		/**
		 * @param url		: URL
		 */
		@Override
		protected Long doInBackground(String... url)
		{
			if(LOG.isDebug()) LOG.debug("doInBackground");
			// Runs the whole download and parse off the UI thread; the returned value is always 0.
			downloadXmlFileAndImg(url[0]);

			return (long) 0;
		}

		/**
		 * @param success	: doInBackground 결과 (항상 0)
		 */
		@Override
		protected void onPostExecute(Long success)
		{
			super.onPostExecute(success);

			if(LOG.isDebug()) LOG.debug("onPostExecute : " + success);
			Intent callIntent = getIntent();
			// The success flag is added to the launching intent under "<package>.MenuResult" and
			// returned with RESULT_OK, so the caller learns whether the server menu was downloaded
			// or the fallback was used.
			callIntent.putExtra(packageName+".MenuResult", HanaAppIntro.this.success);

			setResult(Activity.RESULT_OK, callIntent);
			finish();

			// The exit animation is set right after finish() so it applies to this screen's
			// closing.
			overridePendingTransition(
					RUtils.getR("R.anim.com_hold"),
					RUtils.getR("R.anim.com_expand_and_fade_out")
			);
		}
	}

    /**
     * 신규 버전 안내하는 페이지로 이동한다.
     */
	private void goDownloadPage() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		// The target address comes from the programDownloadUrl string resource; this screen is not
		// finished, so it stays behind the browser.
		Uri uri = Uri.parse(getResources().getString(RUtils.getR("R.string.programDownloadUrl")));
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * 앱의 버전을 체크하여 최신 버전에 따라 리턴값을 리턴한다
	 */
	private int appVersionCheck(String hostUrl) {

		if(LOG.isDebug()) LOG.debug("Application version check! : " + hostUrl);

		int verCheckResult = 1; // 업데이트 할 필요 없음

		// Clearing these before the fetch makes a failed request or a missing <app> tag end in the
		// null case, which returns 1.
		serverAppVersionFromServer = null;
		minVersionFromServer = null;

		if(LOG.isDebug()) LOG.debug("Application version check : " + getResources().getString(RUtils.getR("R.string.isCheckAppVersion")));

		// Boolean.parseBoolean is true only for "true" in any case; any other setting skips the
		// check and returns 1.
		boolean checkVersion = Boolean.parseBoolean(getResources().getString(RUtils.getR("R.string.isCheckAppVersion")));

		if(!checkVersion){ // 버전체크 하지 않기로 설정. 기존 로직 유지
			if(LOG.isDebug()) LOG.debug("Application version check passed by xml setting. return 1");
			return verCheckResult;
		}

		String strAppCheckUrl = hostUrl + getResources().getString(RUtils.getR("R.string.appVerCheckXmlUrlPath")) + getResources().getString(RUtils.getR("R.string.appVerCheckXmlName"));
		if(LOG.isDebug()) LOG.debug("AppChkUrl : " + strAppCheckUrl);

		URL urlFile = null;

		try {

			urlFile = new URL(strAppCheckUrl);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);

			HttpURLConnection http;

			if(strAppCheckUrl.indexOf("https") == 0)
			{
				http = (HttpsURLConnection)urlFile.openConnection();
				((HttpsURLConnection) http).setConnectTimeout(30000);
				http.setDoInput(true);
			}
			else
			{
				http = (HttpURLConnection) urlFile.openConnection();
				http.setConnectTimeout(30000);
			}

			http.setReadTimeout(10000);

			int responseCode = http.getResponseCode();

			if(responseCode == HttpURLConnection.HTTP_OK){

				if(LOG.isDebug()) LOG.debug("appVerChk : CONNECTION AND READ XML SUCCESS!!");
				InputStream xmlFileIn = http.getInputStream();
				// The full menu parser is reused; the returned menu list is discarded, and what
				// matters are the side effects: the app, push and DroidX version fields filled,
				// favorites rebuilt and any missing images downloaded.
				makeMenuListByXmlPullParser(xmlFileIn);
			}else{
				if(LOG.isDebug()) LOG.debug("appVerChk : CONNECTION AND READ XML FAIL!! : " + responseCode);
			}

			// Missing data never blocks start-up: without both server values the result is 1.
			if(serverAppVersionFromServer == null || minVersionFromServer == null){
				if(LOG.isDebug()) LOG.debug("APP VERSION CHECK : GET DATA ERROR (null)");
				verCheckResult = 1;
			}else{
				// Versions are compared as floats, so "1.10" reads as 1.1 and "1.2.3" throws
				// NumberFormatException, which ends in 1; e.g. this 1.2, min 1.0, server 1.3 gives
				// 2, while this 1.0 with min 1.1 gives 0.
				float thisVer = Float.parseFloat(thisAppVersion);
				float serverVer = Float.parseFloat(serverAppVersionFromServer);
				float minVer = Float.parseFloat(minVersionFromServer);

				if(thisVer >= minVer){ // 최소 버전은 갖추었음
					if(thisVer == serverVer){ // 현재 버전과 최신 버전이 같음.
						verCheckResult = 1;
					}else if(thisVer < serverVer){ // 최신버전 안내
						verCheckResult = 2;
					}else{
						// A version newer than the server's latest, e.g. this 1.4 and server 1.3,
						// gives -1.
						verCheckResult = -1;
					}
				}else{
					if(thisVer < minVer){ // 최소지원 버전을 갖추지 못함. 업데이트 필요
						verCheckResult = 0;
					}else{ // 이런경우 에러. 잘못된 데이터를 가져옴.
						// Only reachable when a value is NaN, since the two comparisons then both
						// fail.
						verCheckResult = -1;
					}
				}

				if(LOG.isDebug()) LOG.debug("Application version check result! : thisVer = " + thisVer + ", serverVer = " + serverVer + ", minVer = " + minVer + ", RETURN RESULT = " + verCheckResult);
			}

		} catch (MalformedURLException muruex) {
			if(LOG.isDebug()) LOG.debug("URL Format fault["+strAppCheckUrl+"]["+muruex.toString()+"]");
		} catch (IOException ex) {
			if(LOG.isDebug()) LOG.debug("HttpURLConnection Fail["+ex.toString()+"] return 1");
			verCheckResult = 1;
		} catch (NumberFormatException nfe) {
			if(LOG.isDebug()) LOG.debug("Version Format fault["+nfe.toString()+"] return 1");
			verCheckResult = 1;
		}

		return verCheckResult;
	}

	/**
	 * Same scheme as appVersionCheck, applied to the installed push client's version against the
	 * push versions stored by the last parse; it runs on the UI thread after the join and makes no
	 * network call.
	 */
	private int pushAppVersionCheck(){

		String pushVersion = getPushVersionName();

		if(LOG.isDebug()) LOG.debug("pushVersion : " + pushVersion);

		int verCheckResult = 1; // 업데이트 할 필요 없음

		boolean checkVersion = Boolean.parseBoolean(getResources().getString(RUtils.getR("R.string.isCheckPushClientVersion")));

		if(!checkVersion){ // 버전체크 하지 않기로 설정. 기존 로직 유지
			if(LOG.isDebug()) LOG.debug("Push Application version check passed by xml setting. return 1");
			return verCheckResult;
		}

		// A push client that is not installed gives a null version name and so result 1, as does a
		// missing server value.
		if(pushVersion == null || pushServerVersionFromServer == null || pushMinVersionFromServer == null){
			if(LOG.isDebug()) LOG.debug("PUSH APP VERSION CHECK : GET DATA ERROR (null)");
			verCheckResult = 1;
		}else try{
			float thisPushVer = Float.parseFloat(pushVersion);
			float serverPushVer = Float.parseFloat(pushServerVersionFromServer);
			float minPushVer = Float.parseFloat(pushMinVersionFromServer);

			// Examples: installed 2.0, min 2.0, server 2.1 gives 2; installed 1.9 with min 2.0
			// gives 0; installed 2.2 with server 2.1 gives -1.
			if(thisPushVer >= minPushVer){ // 최소 버전은 갖추었음

				if(thisPushVer == serverPushVer){ // 현재 버전과 최신 버전이 같음.
					verCheckResult = 1;
				}else if(thisPushVer < serverPushVer){ // 최신버전 안내
					verCheckResult = 2;
				}else{
					verCheckResult = -1;
				}

			}else{
				if(thisPushVer < minPushVer){ // 최소지원 버전을 갖추지 못함. 업데이트 필요
					verCheckResult = 0;
				}else{ // 이런경우 에러. 잘못된 데이터를 가져옴.
					verCheckResult = -1;
				}
			}
			if(LOG.isDebug()) LOG.debug("push Application version check result! : thisPushVer = " + thisPushVer + ", serverPushVer = " + serverPushVer + ", minPushVer = " + minPushVer + ", RETURN RESULT = " + verCheckResult);

		}catch(NumberFormatException nfe){
			if(LOG.isDebug()) LOG.debug("Push Version Format fault["+nfe.toString()+"] return 1");
			verCheckResult = 1;
		}

		return verCheckResult;

	}

	private String getPushVersionName(){
        String s = null;
        try {
            // The ComponentName is built only to read its package name, which equals the
            // configured pushServicePackageName; a missing package yields null.
            ComponentName comp = new ComponentName(
            		getResources().getString(RUtils.getR("R.string.pushServicePackageName")),
            		getResources().getString(RUtils.getR("R.string.pushServicePackageName")) + ".PushMainView");
            PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            s = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

		}
        return s;
    }

}
