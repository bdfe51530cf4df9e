/*
 * Builds the app's main menu screen once an intro activity returns, then sends menu taps on to web
 * pages, a branch map or submenus. onCreate only launches the intro for a result. onActivityResult
 * then calls setMenuList, which loads the service menu list, installs the main layout and runs the
 * background, grid, cover flow, quick-menu, favorites, mode-toggle and notice builders in that
 * order. The menuList field loaded there is read by the builders and their click handlers, and the
 * application object holds the favorites list that the options menu also uses. Service URLs from
 * the grid, cover flow, quick menu, favorites bar and options menu all pass through
 * commonCallWebView, which picks the target activity from the last segment of the URL.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalridex.ebk.channel.android.anim.GridMenuGesture;
import com.dalridex.ebk.channel.android.anim.Rotate3dAnimation;
import com.dalridex.ebk.channel.android.app.adapter.CoverAdapterView;
import com.dalridex.ebk.channel.android.app.adapter.CoverFlow;
import com.dalridex.ebk.channel.android.app.adapter.CoverFlowV2;
import com.dalridex.ebk.channel.android.app.adapter.GridMainMenuAdapter;
import com.dalridex.ebk.channel.android.app.adapter.ImageAdapter;
import com.dalridex.ebk.channel.android.app.branchMap.BranchMapActivity;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.domain.NoticeOsInfo;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Abstract base for the main menu activity: it owns the intro round trip, the menu layout builders
 * and the shared URL dispatch, and subclasses can change the mode and layout fields before
 * setMenuList runs.
 */
public abstract class BaseMainWork extends HanaBaseActivity {
	/** intro 호출 REQUEST CODE */
	public static final int REQUEST_CODE_INTRO = 0;
	/** 즐겨찾기 등록 페이지 호출 REQUEST CODE */
	public static final int REQUEST_CODE_FAVORITE = 1;

	/** WebPageView Intent */
	protected static Intent intentWebPageViewAct;
	/**
	 * Per-instance logger; every debug line below is guarded by isDebug so the message strings are
	 * only built when debug logging is on.
	 */
	protected Logger LOG = Logger.getLogger(BaseMainWork.class);

	/** 서비스 메뉴 정보 */
	protected ServiceMenuList menuList;

	/** 메뉴모드(2:CoverFlow) */
	protected int menuMode = 2;

	/** 선택된 메뉴 인덱스 */
	protected int menuPosition = -1;

	/**
	 * Prefix for the intent extra keys exchanged with the intro, web page and submenu activities;
	 * it stays null until startIntro sets it, so it must be set before any extra is read or
	 * written.
	 */
	protected String packageName;

	/** 초기 메뉴 정보 저장용 SharedPreferences */
	protected SharedPreferences shareSetting;

	/**
	 * Returns the shared static intent that startIntro creates; it is null until some instance has
	 * run startIntro.
	 */
	public static Intent getWebPageViewIntent() {
		return intentWebPageViewAct;
	}

	/**
	 * OS 버전 확인 팝업
	 * 
	 * @param msg
	 */
	protected void checkOsVersion(String msg) {
		// Shows a one-button dialog with the given message, used by callNotice when the device's
		// OS release is older than the one listed for its model.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(RUtils.getR("R.string.osVersionCheckTitle"));
		dialogBuilder.setMessage(msg);
		dialogBuilder.setPositiveButton(
				getResources().getString(RUtils.getR("R.string.confirmBtn")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show();
	}

	/**
	 * Installs no layout here; the main layout is only set by setMenuList once the intro result
	 * comes back, so the screen stays empty until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (LOG.isDebug()) {
			LOG.debug("onCreate");
		}
		super.onCreate(savedInstanceState);
		startIntro();
	}

	/**
	 * The intro result is delivered later through onActivityResult, so packageName is always set
	 * by the time that callback reads the MenuResult extra with it, even though it is assigned
	 * after the launch call.
	 */
	protected void startIntro() {
		Intent intentIntro = new Intent(this, HanaAppIntro.class);
		startActivityForResult(intentIntro, REQUEST_CODE_INTRO);

		this.packageName = AppUtils.getApplication(this).getPhoneInfo()
				.getPackageName();
		intentWebPageViewAct = new Intent(this, WebPageView.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (LOG.isDebug()) {
			LOG.debug(">>>> requestCode = " + requestCode);
			LOG.debug(">>>> resultCode = " + resultCode);
			LOG.debug(">>>> data = " + data);
		}

		// A result of 9090 finishes this activity whatever the request code, and so does the
		// intro cancelled (Back): no menu was read. For the intro request, a result of 99999
		// skips the menu setup entirely, so no layout is installed here.
		if(resultCode==9090 || (requestCode == REQUEST_CODE_INTRO && resultCode == RESULT_CANCELED)){	
			finish();
		}else if (requestCode == REQUEST_CODE_INTRO
				&& resultCode != 99999) {
			// The intro reports success as a boolean extra keyed by packageName plus
			// ".MenuResult"; a missing intent counts as failure.
			boolean bResult = false;
			if (data != null) {
				bResult = data.getBooleanExtra(this.packageName
						+ ".MenuResult", false);
			}

			/* 인트로 종료 */
			if (LOG.isDebug()) {
				LOG.debug("Intro Result(" + bResult + ")");
			}

			// The menu is built even when the intro reported failure, so the error dialog below
			// opens over whatever menu data AppUtils could supply.
			setMenuList();

			if (!bResult) {
				AlertDialog.Builder altMessage = new AlertDialog.Builder(this);
				altMessage
						.setTitle(getResources().getString(
								RUtils.getR("R.string.errorAlertTitle")));
				altMessage.setMessage(getResources().getString(
						RUtils.getR("R.string.menuReadErrorMsg")));
				altMessage.setPositiveButton(
						getResources().getString(
								RUtils.getR("R.string.confirmBtn")),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				altMessage.show();
			}
		} else if (requestCode == REQUEST_CODE_FAVORITE) {
			/* 즐겨찾기 등록 */
			setFavoriteList();
		}

	}

	/**
	 * Returning true lets the options menu be shown; its items are not added here but in
	 * onPrepareOptionsMenu each time it opens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Item ids follow the scheme set up in onPrepareOptionsMenu: ids below maxFavoriteNum index
	 * the favorites list, maxFavoriteNum is exit and maxFavoriteNum + 1 opens the favorites
	 * editor. For example, with maxFavoriteNum 4, id 2 opens favorite 2, id 4 asks to exit and id
	 * 5 starts the editor. Only a favorite tap returns true; the other items fall through to
	 * false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (LOG.isDebug()) {
			LOG.debug("onOptionsItemSelected");
		}

		List<MenuListStore> menuList = AppUtils.getApplication(this)
				.getArryFavoriteList();
		if (menuList != null) {
			int maxFavoriteNum = Integer.valueOf(getResources().getString(
					RUtils.getR("R.string.maxFavoriteNum")));
			if (item.getItemId() < maxFavoriteNum) {
				commonCallWebView(this, menuList.get(item.getItemId())
						.getServiceURL());
				return true;
			} else if (item.getItemId() == maxFavoriteNum) {
				/* 앱 종료 */
				AppUtils.alertTerminateDialog(this);
			} else if (item.getItemId() == maxFavoriteNum + 1) {
				/* 즐겨찾기 등록 */
				Intent intentOpenAct = new Intent(this, SetFavoriteLink.class);
				// Its result comes back as REQUEST_CODE_FAVORITE, and onActivityResult then
				// rebuilds the favorites bar.
				startActivityForResult(intentOpenAct, REQUEST_CODE_FAVORITE);
			}
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (LOG.isDebug()) {
			LOG.debug("onPrepareOptionsMenu");
		}

		// The options menu is rebuilt from the application's favorites list on every opening; if
		// that list is null, the menu is left untouched.
		List<MenuListStore> menuList = AppUtils.getApplication(this)
				.getArryFavoriteList();
		if (menuList != null) {
			// Clearing first keeps items from piling up, since this runs every time the menu
			// opens.
			menu.clear();

			int version = Build.VERSION.SDK_INT;

			for (int i = 0; i < menuList.size(); i++) {
				MenuListStore menuStore = menuList.get(i);
				// Only the file name after the last slash of the image URL is kept, and the icon
				// is loaded from the app's files directory under that name; for
				// "img/menu/fav1.png" it reads files/fav1.png.
				String strImgFilePath = menuStore.getImgURL();
				String strImgFileName = strImgFilePath.substring(
						strImgFilePath.lastIndexOf("/") + 1,
						strImgFilePath.length());
				String strTitle = menuStore.getTitle();

				/* 아이콘 설정 */
				Drawable drwIcon = Drawable.createFromPath(getFilesDir()
						.getPath()
						+ "/" + strImgFileName);

				// On SDK level 8 or lower each icon gets a black XOR color filter; newer levels
				// show the drawable as decoded.
				if (version <= 8) {
					drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
				}

				/* 메뉴 등록 */
				menu.add(0, i, 0, strTitle).setIcon(drwIcon);
			}

			// The exit and editor items take ids maxFavoriteNum and maxFavoriteNum + 1, just past
			// the favorite ids, which is what onOptionsItemSelected tests for.
			int maxFavoriteNum = Integer.valueOf(getResources().getString(
					RUtils.getR("R.string.maxFavoriteNum")));

			/* static icon 등록 */
			/* 종료 버튼 아이콘 설정 */
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					RUtils.getR("R.drawable.com_flink_close"));
			Drawable drwIcon = new BitmapDrawable(bm);

			if (version <= 8) {
				drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
			}

			/* 메뉴 등록 */
			menu.add(0, maxFavoriteNum, 0,
					getResources().getString(RUtils.getR("R.string.exitMenuTitle")))
					.setIcon(drwIcon);

			/* 즐겨찾기 등록 버튼 아이콘 설정 */
			bm = BitmapFactory.decodeResource(getResources(),
					RUtils.getR("R.drawable.com_flink_edit"));
			drwIcon = new BitmapDrawable(bm);

			if (version <= 8) {
				drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
			}

			/* 메뉴 등록 */
			menu.add(
					0,
					maxFavoriteNum + 1,
					0,
					getResources().getString(
							RUtils.getR("R.string.favoriteMenuTitle"))).setIcon(
					drwIcon);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the normal teardown, this app's own package name is passed to
		// ActivityManager.restartPackage.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
	}

	/**
	 * Back never closes the activity directly; it opens the shared terminate dialog instead.
	 */
	@Override
	public void onBackPressed() {
		AppUtils.alertTerminateDialog(this);
	}
	/**
	 * 외부 앱을 실행하기 위한 메소드
	 * @param appName	실행할 앱 명
	 */
	protected void launchExternalApp(String appName){
		/*TODO 외부 앱을 실행하는 코드 작성 */
	}
	/** 공통 webview call */
	public void commonCallWebView(Context context, String url) {
		if (LOG.isDebug()) {
			LOG.debug("common call webpage : " + url);
		}
		// Only the last path segment is matched against the special prefixes; with no slash,
		// lastIndexOf gives -1 and the whole URL is used.
		String tempUrl = url.substring(url.lastIndexOf('/')+1);
		if (tempUrl.startsWith("LBSSearchBranch?")) {
			// The query after the last '?' is split on '&', and for each searchType pair the value
			// after its last '=' is kept, so a later pair overrides an earlier one. For
			// "LBSSearchBranch?x=1&searchType=2" the map activity receives "2"; with no such pair
			// it receives the empty string.
			String[] qry = tempUrl.substring(tempUrl.lastIndexOf('?')+1).split("[&]");
			String searchType = "";
			for (int i=0; i<qry.length; i++) {
				if (qry[i].startsWith("searchType=")) {
					searchType = qry[i].substring(qry[i].lastIndexOf('=')+1);
				}
			}
			Intent intent = new Intent(context, BranchMapActivity.class);
			intent.putExtra("searchType", searchType);
			startActivity(intent);
		} else if (tempUrl.startsWith("LaunchExternalApp?")) {
			launchExternalApp(tempUrl);
		} else {
			// These two prefixes are tested on the full URL, not the last segment; both handler
			// methods are called on the same URL, and the early return skips the zoom transition
			// at the end.
			if (url.startsWith("url-scheme:") || url.startsWith("url-domain:")) {
				AppLinkingJSInterface jsIf = new AppLinkingJSInterface(this);
				jsIf.urlScheme(url);
				jsIf.urlDomain(url);
				return;
			}
			
			// 즉시 호출
			Intent intentOpenAct = new Intent(context, WebPageView.class);
			// The web page activity gets both the application's host URL and the service URL,
			// under keys prefixed with packageName.
			intentOpenAct.putExtra(this.packageName + ".HostUrl", AppUtils.getApplication(context).getHostURL());
			intentOpenAct.putExtra(this.packageName + ".ServiceUrl", url);
			startActivity(intentOpenAct);
		}
		
		// Applied after the branch map, external app and web page paths alike; only the URL-scheme
		// and URL-domain return above skips it.
		overridePendingTransition(RUtils.getR("R.anim.com_zoom_enter"), RUtils.getR("R.anim.com_zoom_exit")); 
	}

	/** 공통 메뉴버튼 listener */
	public void commonOnItemClick(Object parent, View view, int position,
			long id) {

		// The position indexes menuList's main menu list directly, so grid callers must already
		// add their page offset to it.
		String serviceURL = ((ServiceMenuList.MainMenuList) menuList
				.getMainMenuList().get(position)).getMainMenu().getServiceURL();

		// An entry with a service URL opens it; an entry with a null or empty URL opens the
		// submenu list instead, passing the position under the SubMenuNum extra.
		if (serviceURL != null && serviceURL.length() > 0) {
			commonCallWebView(view.getContext(), serviceURL);
		} else {
			Intent intentSubMenuList = new Intent(view.getContext(),
					SubMenuList.class);
			intentSubMenuList.putExtra(this.packageName + ".SubMenuNum",
					position);
			startActivity(intentSubMenuList);
		}
	}

	/** grid 메뉴 생성 */
	protected void makeGridMenu(){
		// Makes the cover-flow container visible and hides the default one, the same as
		// setMainMenuBack does for mode 2.
		findViewById(RUtils.getR("R.id.li_CoverFlowMenu")).setVisibility(View.VISIBLE);
		findViewById(RUtils.getR("R.id.li_DefaultMenu")).setVisibility(View.GONE);

		// Page count is the ceiling of items over GridMaxItemCnt; for example 13 items with 12 per
		// page give ceil(1.08) = 2 pages.
		double size = menuList.getMainMenuList().size();
		int menuCnt = (int)(Math.ceil(size / GridMaxItemCnt));

		ViewFlipper flipperGridMenu = (ViewFlipper)findViewById(RUtils.getR("R.id.flipperGridMenu"));
		int cnt = flipperGridMenu.getChildCount();

		StringBuffer sbSelected = new StringBuffer(selectString);
			
		// Layout grid pages from index menuCnt up to the flipper's starting child count are
		// removed by their numbered id, so only as many pages as the items need remain; an id with
		// no matching view is skipped.
		for(;menuCnt<cnt;menuCnt++){
			if (LOG.isDebug()) {
				LOG.debug("GridView cnt : " + "R.id.gridMainMenu" + menuCnt);
			}
			View temp = (View)findViewById(RUtils.getR("R.id.gridMainMenu" + menuCnt));
			if(temp!=null){
				flipperGridMenu.removeView(temp);
			}
		}
		final int gridViewCnt = flipperGridMenu.getChildCount();
		for(int i=0;i<gridViewCnt;i++){
			GridView tmp = (GridView)flipperGridMenu.getChildAt(i);

			// Full pages get GridMaxItemCnt items and the last one gets the rest; 13 items give
			// page 0 items 0 to 11 and page 1 one item starting at 12.
			int lastCount = (int)GridMaxItemCnt;
			if(i==gridViewCnt-1){
				// The last page holds what is left. For example, 30 items gives 30 - 24 = 6.
				lastCount = (int)(size - (int)GridMaxItemCnt*i);
			}			
			// Each adapter and click listener captures its page's first index, so a click at
			// position p on page i maps to item i * GridMaxItemCnt + p in the main menu list.
			final int pageStart = (int)GridMaxItemCnt*i;
			tmp.setAdapter(new GridMainMenuAdapter(this, pageStart, lastCount));
			tmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					commonOnItemClick(parent, view, pageStart + position, id);
				}
			});
			
			// The indicator starts with one selected mark for page 0 and gets one unselected mark
			// per later page, so three pages read "●○○".
			if(i!=0){
				sbSelected.append(unselectString);
			}
		}
		
		try{
			TextView selectedPagePoint = (TextView)findViewById(RUtils.getR("R.id.selectedPagePoint"));
			selectedPagePoint.setText(sbSelected);
			// The page indicator is hidden when only one grid page is left, and any exception
			// while setting it is ignored.
			if(gridViewCnt==1){
				selectedPagePoint.setVisibility(View.GONE);
			}
		}catch(Exception e){		}
		
		// Swipe handling for the flipper is attached after its pages are final, followed by the
		// tap handler on the page indicator.
		new GridMenuGesture(this).slipGridMenu(flipperGridMenu);
		setSelectedPagePointListener();
	}

	/** grid 선택된 리스트 표시 */
	protected void setSelectedPagePointListener(){
		final View view;
		try{
			view = (View)findViewById(RUtils.getR("R.id.selectedPagePoint"));
		}catch(Exception e){
			return;
		}
		// The view lookup is wrapped so that a failure or a missing indicator leaves the grid
		// without the tap handler instead of failing setup.
		if(view ==null){ return; }
		
		final ViewFlipper flipperGridMenu = (ViewFlipper)findViewById(RUtils.getR("R.id.flipperGridMenu"));
		view.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {
				// Each tap advances one page and wraps to the first after the last; with three
				// pages, a tap on page index 2 shows index 0. The marks are then rebuilt from the
				// displayed child, so the selected mark follows the page.
				int nowCnt = flipperGridMenu.getDisplayedChild();
				
				nowCnt++;
				
				if(nowCnt>=flipperGridMenu.getChildCount()){
					nowCnt = 0;
				}
				flipperGridMenu.setDisplayedChild(nowCnt);
				
				try{
				StringBuffer sbSelected = new StringBuffer();

				for(int i=0;i<flipperGridMenu.getChildCount();i++){
					if(i==flipperGridMenu.getDisplayedChild()){
						sbSelected.append(selectString);
					}else{
						sbSelected.append(unselectString);
					}
				}
				((TextView)view).setText(sbSelected);
				}catch(Exception e){
				}
			}
		});
	}

	/**
	 * Items per grid page; it is a double so the page count division in makeGridMenu is not
	 * integer division, and it is cast to int wherever items are sliced.
	 */
	protected double GridMaxItemCnt = 12;

	/**
	 * 0 builds the menu with CoverFlow; any other value, including the default 1, uses
	 * CoverFlowV2.
	 */
	protected int defaultCoverFlowMode = 1;
	/**
	 * Marks for the grid page indicator: selectString for the page on show, unselectString for
	 * each other page.
	 */
	protected String selectString = "●";
	protected String unselectString = "○";
	
	public int getDefaultCoverFlowMode() {
		return defaultCoverFlowMode;
	}
	
	public void setDefaultCoverFlowMode(int coverFlowMode) {
		this.defaultCoverFlowMode = coverFlowMode;
	}
	
	/** CoverFlow 형 메뉴 생성 */
	protected void makeCoverFlowMenu() {
		if (defaultCoverFlowMode == 0) {
			CoverFlow coverFlow = (CoverFlow) findViewById(RUtils.getR("R.id.cf_Main"));

			coverFlow.setAdapter(new ImageAdapter(this));

			ImageAdapter coverImageAdapter = new ImageAdapter(BaseMainWork.this);
			coverFlow.setAdapter(coverImageAdapter);

			coverFlow.setSpacing(-80);
			coverFlow.setGravity(Gravity.BOTTOM);
			coverFlow.setAnimationDuration(1000);

			coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {
				public void onItemClick(CoverAdapterView<?> parent, View view, int position, long id) {
					// A click opens an entry only if that entry is already the selected one, so
					// the first tap on a side item just selects it and a second tap opens it;
					// menuPosition starts at -1, so nothing opens before a selection event.
					if (menuPosition == position) {
						commonOnItemClick(parent, view, (int) position, id);
					} 
				}
			});

			// Selection shows the entry's title and description in the text views above the cover
			// flow and records the position that the click handler compares against.
			coverFlow.setOnItemSelectedListener(new CoverAdapterView.OnItemSelectedListener() {
				public void onItemSelected(CoverAdapterView<?> parent,View view, int position, long id) {
					ServiceMenuList.DetailMenuList detailMenuList = ((ServiceMenuList.MainMenuList) menuList.getMainMenuList().get(position)).getMainMenu();

					TextView tv = (TextView) findViewById(RUtils.getR("R.id.Menu_txt_title"));
					tv.setText(detailMenuList.getTitle());

					TextView tv1 = (TextView) findViewById(RUtils.getR("R.id.Menu_txt_decription"));
					tv1.setText(detailMenuList.getDecription());

					menuPosition = (int) position;
				}
				public void onNothingSelected(CoverAdapterView<?> parent) {
				}
			});
		} else {
			CoverFlowV2 coverFlow = (CoverFlowV2) findViewById(RUtils.getR("R.id.cf_Main"));

			coverFlow.setAdapter(new ImageAdapter(this));

			ImageAdapter coverImageAdapter = new ImageAdapter(BaseMainWork.this);
			coverFlow.setAdapter(coverImageAdapter);

			coverFlow.setSpacing(-40);
			coverFlow.setMaxZoom(-270);
			coverFlow.setAnimationDuration(1000);

			coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (menuPosition == position) {
						commonOnItemClick(parent, view, (int) position, id);
					} 
				}
			});

			coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,View v, int position, long id) {
					ServiceMenuList.DetailMenuList detailMenuList = ((ServiceMenuList.MainMenuList) menuList.getMainMenuList().get(position)).getMainMenu();

					TextView tv = (TextView) findViewById(RUtils.getR("R.id.Menu_txt_title"));
					tv.setText(detailMenuList.getTitle());

					TextView tv1 = (TextView) findViewById(RUtils.getR("R.id.Menu_txt_decription"));
					tv1.setText(detailMenuList.getDecription());

					menuPosition = (int) position;
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			/* 예외처리 Start */
			int mainMenuSize = menuList.getMainMenuList().size();
			// With no valid stored position the cover flow starts near the middle: 7 items give 7
			// / 2 - 1 = 2, while a single item gives -1.
			int nPosition = (int)(mainMenuSize / 2) - 1; /* Default값 메뉴 중간 위치 */

			// The menu list's select position counts from 1, so a stored value of 5 becomes index
			// 4; values below 1 or above the item count keep the middle default.
			if ( (menuList.getSelectMenuPos() >= 1) && 
					(menuList.getSelectMenuPos() <= mainMenuSize ) ) {
				nPosition = menuList.getSelectMenuPos() - 1;
			}

			coverFlow.setSelection(nPosition, true);
			/* 예외처리 End */
		}
	}

	/**
	 * 공지 및 OS 버전 공지 처리
	 */
	protected void callNotice() {
		/* 팝업 공지 Start */
		String strMessage = "";
		// The notice is shown only if the message XML both has a non-empty message element and a
		// show element whose text is "true" in any case.
		boolean bIsShow = false;

		try {
			// The XML file name comes from the application; a missing file or a parse error is
			// swallowed, leaving the defaults that show no popup.
			InputStream isMessage = openFileInput(AppUtils.getApplication(this)
					.getMessageXmlName());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(isMessage, "UTF-8");
			int nEventType;

			boolean bMessage = false;
			boolean bShow = false;

			nEventType = parser.getEventType();
			// bMessage and bShow track whether the parser is inside a message or show element, so
			// a text event is only taken when it falls inside one of them; a later message text
			// replaces an earlier one.
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				if (nEventType == XmlPullParser.START_DOCUMENT) {

				} else if (nEventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("message")) {
						bMessage = true;
					} else if (parser.getName().equalsIgnoreCase("show")) {
						bShow = true;
					}
				} else if (nEventType == XmlPullParser.END_TAG) {
					if (parser.getName().equalsIgnoreCase("message")) {
						bMessage = false;
					} else if (parser.getName().equalsIgnoreCase("show")) {
						bShow = false;
					}
				} else if (nEventType == XmlPullParser.TEXT) {
					String strValue = parser.getText();
					if (bMessage) {
						strMessage = strValue;
					} else if (bShow && strValue.compareToIgnoreCase("true") == 0) {
						// Show Notice
						bIsShow = true;
					}
				}
				nEventType = parser.next();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException|XmlPullParserException e) {
		}

		if (bIsShow && strMessage.length() != 0) {
			AlertDialog.Builder altMessage = new AlertDialog.Builder(this);
			altMessage.setTitle(getResources().getString(
					RUtils.getR("R.string.dalridexTitle")));
			altMessage.setMessage(strMessage);
			altMessage.setPositiveButton(
					getResources().getString(
							RUtils.getR("R.string.confirmBtn")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			altMessage.show();
		}

		// The second notice compares the device's OS release with a per-model minimum from the
		// menu list's version map, keyed by model name.
		Map<String, NoticeOsInfo> osInfoMap = AppUtils.getApplication(this)
		.getMenuList().getOsVersionMap();

		if (osInfoMap != null) {
			String curOsRele = AppUtils.getApplication(this).getPhoneInfo()
			.getOsRelease();
			String modelName = AppUtils.getApplication(this).getPhoneInfo()
			.getModelName();

			if (LOG.isDebug()) {
				LOG.debug("osRelease = " + curOsRele);
				LOG.debug("modelName = " + modelName);
				LOG.debug("osInfoMap = " + osInfoMap);
			}

			if (StringUtils.isNotEmpty(curOsRele) && StringUtils.isNotEmpty(modelName)) {
				// Anything after the first '-' is dropped, so "2.3-update1" becomes "2.3" before
				// parsing.
				int idx = curOsRele.indexOf("-");
				if (idx > -1) {
					curOsRele = curOsRele.substring(0, idx);
				}

				NoticeOsInfo osInfo = osInfoMap.get(modelName);
				if (osInfo != null) {
					try {
						// Both releases are parsed as doubles; a minimum of "2.3" against a device
						// "2.2" triggers the popup, while a value such as "4.0.3" fails to parse,
						// and the exception is caught so no popup is shown.
						double d1 = Double.valueOf(osInfo.getOsRelease());
						double d2 = Double.valueOf(curOsRele);
						if (d1 > d2) {
							checkOsVersion(osInfo.getMessage());
						}
					} catch(Exception e) {
						if (LOG.isDebug()) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/** Cover flow<->long Title change Animation */
	protected void chageMainMenu(){

		final ImageView select2 = (ImageView) findViewById(RUtils.getR("R.id.Menu_select2"));

		final ViewFlipper fl = (ViewFlipper) findViewById(RUtils.getR("R.id.flipperMenu"));

		// The menu mode choice is kept in shared preferences named after the application's package
		// name, key INITMENUMODE, defaulting to "PAGE".
		shareSetting = getSharedPreferences(AppUtils.getApplication(this).getPackageName(), 0);
		String INIT_MENU_MODE = shareSetting.getString("INITMENUMODE", "PAGE");

		if (LOG.isDebug()) {
			LOG.debug("Load INITMENUMODE = " + INIT_MENU_MODE);
		}

		// A stored COVERFLOW starts the flipper on its next child; the button's tag records the
		// current mode for the click handler, and any other stored value is tagged "FAGE".
		if("COVERFLOW".equals(INIT_MENU_MODE)){
			fl.showNext();
			select2.setTag("COVERFLOW");
		}else{
			select2.setTag("FAGE");
		}

		// The rotation pivot is taken from the flipper's size when this method runs, not when the
		// button is clicked.
		int h2 = fl.getHeight() / 2;
		int w2 = fl.getWidth() / 2;

		final Animation mInAnimation = new Rotate3dAnimation(180, 360, w2, h2, w2 / 2, false);
		select2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				shareSetting = getSharedPreferences(AppUtils.getApplication(BaseMainWork.this).getPackageName(), 0);

				SharedPreferences.Editor speData = shareSetting.edit();
				speData.remove("INITMENUMODE");

				String INITMENUMODE;
				// Only a "COVERFLOW" tag switches to "PAGE"; any other tag, including "FAGE",
				// switches to "COVERFLOW". The button image, the tag and the saved preference
				// change together so the next launch starts in the mode last chosen.
				if("COVERFLOW".equals(((ImageView)arg0).getTag())){
					INITMENUMODE = "PAGE";

					((ImageView) arg0).setImageResource(RUtils.getR("R.drawable.menu_page_2x"));
					((ImageView) arg0).setTag(INITMENUMODE);
					speData.putString("INITMENUMODE", INITMENUMODE);
				}else{
					INITMENUMODE = "COVERFLOW";

					((ImageView) arg0).setImageResource(RUtils.getR("R.drawable.menu_coverflow_2x"));
					((ImageView) arg0).setTag(INITMENUMODE);
					speData.putString("INITMENUMODE", INITMENUMODE);
				}

				// 데이터를 파일에 기록
				speData.commit();

				if (LOG.isDebug()) {
					LOG.debug("Save INITMENUMODE = " + INITMENUMODE);
				}

				// The flipper always advances one child per tap, with a half-second accelerating
				// 3D rotation kept at its final state.
				fl.setAnimation(mInAnimation);
				mInAnimation.setDuration(500);
				mInAnimation.setFillAfter(true);
				mInAnimation.setInterpolator(new AccelerateInterpolator());
				fl.showNext();
			}
		});
	}

	/** main 메뉴 설정 화면 setting */
	protected void setMenuList() {
		if (LOG.isInfo()) {
			LOG.info("setMenuList BEGIN");
		}

		// The menu list is loaded before anything else because every builder called below reads
		// it.
		this.menuList = AppUtils.getServiceMenuList(this);

		// The layout must be installed before the builders run, since each one looks up its views
		// by id in it.
		setContentView(RUtils.getR("R.layout.main"));

		/** 메뉴 백그라운드 설정 */
		setMainMenuBack(this.menuMode);

		/** GRID 메뉴 생성 */
		makeGridMenu();
		
		/** CoverFlow 메뉴 생성 */
		makeCoverFlowMenu();
		
		// Quick menu and favorites come after the grid and cover flow; callNotice runs last so its
		// dialogs open over the finished screen.
		setQuickList();
		setFavoriteList();
		chageMainMenu();
		this.callNotice();

		if (LOG.isDebug()) {
			LOG.debug("setMenuList END");
		}
	}

	/** 즐겨찾기(고정) setting */
	protected void setFavoriteStaticList(LinearLayout liFavorite) {

		// Appends a fixed exit cell after the favorites; tapping it opens the same terminate
		// dialog as Back.
		LayoutInflater li = getLayoutInflater(); 
		View v = li.inflate(RUtils.getR("R.layout.com_in_favorite_cell"), null);

		/* 아이콘 설정 */
		ImageView iv = (ImageView) v.findViewById(RUtils.getR("R.id.favorite_img"));
		iv.setImageResource(RUtils.getR("R.drawable.com_flink_close"));

		/* 타이틀 설정 */
		TextView tv = (TextView) v.findViewById(RUtils.getR("R.id.favorite_txt"));
		tv.setText(getResources().getString(RUtils.getR("R.string.exitBtn")));

		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AppUtils.alertTerminateDialog(v.getContext());
			}
		});

		if (liFavorite != null) {
			liFavorite.addView(v);
		}
	}

	/** 즐겨찾기 setting */
	protected void setFavoriteList() {
		// Favorites need the main menu list loaded by setMenuList; before that, this returns
		// without touching the shared favorites list.
		if ((menuList == null) || (menuList.getMainMenuList() == null)) {
			return;
		}

		// The chosen favorite MIDs are a comma-separated string stored in a fixed preferences
		// file, separate from the one chageMainMenu uses; when none is stored, the
		// defaultFavoriteList string resource is used.
		SharedPreferences shareSetting = getSharedPreferences("HanaNBank",0);

		String strMIDs = shareSetting.getString("FavoriteMID", getResources().getString(RUtils.getR("R.string.defaultFavoriteList")));
		String[] CustomHostLists = strMIDs.split(",");

		// The application's list is cleared and refilled in place, so the options menu and the
		// click handlers below see the new favorites.
		List<MenuListStore> arryFavoriteList = AppUtils.getApplication(this).getArryFavoriteList();
		arryFavoriteList.clear();

		List<MenuListStore> favoriteList = AppUtils.getApplication(this).getFavoriteList();
		MenuListStore dmlTmp = null;
		int maxFavoriteNum = Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxFavoriteNum")));

		// Only the first maxFavoriteNum MIDs are read, and MIDs shorter than 8 characters are
		// skipped. Each remaining MID is matched case-insensitively against the application's
		// favorite candidates, and the first match is copied in.
		for(int i = 0; i < maxFavoriteNum; i++){
			if( CustomHostLists[i].length() >= 8 ){
				for (int j=0; j<favoriteList.size(); j++) {
					dmlTmp = favoriteList.get(j);
					if(CustomHostLists[i].equalsIgnoreCase(dmlTmp.getMID())){
						arryFavoriteList.add( new MenuListStore(dmlTmp.getTitle(), dmlTmp.getDescription(), dmlTmp.getServiceURL(), dmlTmp.getImgURL(), dmlTmp.getMID()) );
						break;
					}
				}
			}
		}

		// Short lists are padded with copies of dmlTmp, the last candidate the matching loop
		// looked at. For example, with maxFavoriteNum 4 and 3 matches, one copy is added; if no
		// candidate was examined, no padding happens.
		if(arryFavoriteList.size() < maxFavoriteNum && dmlTmp!=null){
			// 부족한 개수만큼 채움
			int nFillCount = maxFavoriteNum - arryFavoriteList.size();
			for(int i = 0; i < nFillCount; i++){
				arryFavoriteList.add( new MenuListStore(dmlTmp.getTitle(), dmlTmp.getDescription(), dmlTmp.getServiceURL(), dmlTmp.getImgURL(), dmlTmp.getMID()) );
			}
		}

		// The favorites bar is only built in menu mode 2; in other modes the shared list is
		// refreshed but not shown here.
		if (menuMode == 2) {
			LinearLayout liFavorite = (LinearLayout) findViewById(RUtils.getR("R.id.li_favorites"));
			liFavorite.removeAllViews();

			int nListCount = arryFavoriteList.size();
			for(int i = 0; i < nListCount; ++i){
				String strImgFilePath = arryFavoriteList.get(i).getImgURL();
				String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/") + 1, strImgFilePath.length());
				String strTitle = arryFavoriteList.get(i).getTitle();

				LayoutInflater li = getLayoutInflater(); 
				View v = li.inflate(RUtils.getR("R.layout.com_in_favorite_cell"), null);

				/* 아이콘 설정 */
				ImageView iv = (ImageView) v.findViewById(RUtils.getR("R.id.favorite_img"));
				iv.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath() + "/" + strImgFileName));

				/* 타이틀 설정 */
				TextView tv = (TextView) v.findViewById(RUtils.getR("R.id.favorite_txt"));
				tv.setText(strTitle);

				// Each cell's tag holds its index, and the click reads the application's list
				// again at click time, so a tapped cell opens the entry at that index in the
				// current list.
				v.setTag(new Integer(i));

				v.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Integer itemPosition = (Integer) v.getTag();

						commonCallWebView(v.getContext(), AppUtils.getApplication(v.getContext()).getArryFavoriteList().get(itemPosition).getServiceURL());
					}
				});

				if (liFavorite != null) {
					liFavorite.addView(v);
				}
			}

			// The exit cell is always added after the favorite cells.
			setFavoriteStaticList(liFavorite); //default exit
		}
	}

	/** quick menu setting */
	protected void setQuickList() {
		// Returns early when the menu list, its topic list or any topic is missing, so an empty
		// quick menu leaves the layout and arrows untouched.
		List<ServiceMenuList.DetailMenuList> detailMenuList = (menuList == null) ? null : menuList.getTopicList();

		if ((menuList == null) || 
				(menuList != null && detailMenuList == null) || 
				(detailMenuList != null && detailMenuList.size() == 0)) {
			return;
		}

		int nListCount = detailMenuList.size();

		LinearLayout liQuick = (LinearLayout) findViewById(RUtils.getR("R.id.li_quickmenu"));
		liQuick.removeAllViews();

		// One cell per topic, with its icon loaded from the files directory by the file name at
		// the end of its image URL, as for favorites.
		for(int i = 0; i < nListCount; ++i){
			ServiceMenuList.DetailMenuList detailMenu = (ServiceMenuList.DetailMenuList)detailMenuList.get(i);
			String strImgFilePath = detailMenu.getImgURL();
			String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/") + 1, strImgFilePath.length());
			String strTitle = detailMenu.getTitle();

			LayoutInflater li = getLayoutInflater(); 
			View v = li.inflate(RUtils.getR("R.layout.com_in_quick_cell"), null);

			/* 아이콘 설정 */
			ImageView iv = (ImageView) v.findViewById(RUtils.getR("R.id.quick_img"));
			iv.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath() + "/" + strImgFileName));

			/* 타이틀 설정 */
			TextView tv = (TextView) v.findViewById(RUtils.getR("R.id.quick_txt"));
			tv.setText(strTitle);

			// As with favorites, the index tag is resolved against menuList's topic list when the
			// cell is tapped.
			v.setTag(new Integer(i));

			v.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Integer itemPosition = (Integer) v.getTag();

					commonCallWebView(v.getContext(), menuList.getTopicList().get(itemPosition).getServiceURL());
				}
			});

			if (liQuick != null) {
				liQuick.addView(v);
			}
		}

		int maxQuickNum = Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxQuickMenuNum")));
		// The row is padded with invisible cells up to a whole number of pages; 7 topics with
		// maxQuickMenuNum 4 leave a remainder of 3, so 1 blank cell is added and the row holds 8
		// cells, or 2 pages.
		int nTmp = nListCount%maxQuickNum;
		if(nTmp!=0){
			for(int i = 0; i < maxQuickNum - nTmp; i++){
				LayoutInflater li = getLayoutInflater(); 
				View v = li.inflate(RUtils.getR("R.layout.com_in_quick_cell"), null);
				v.setVisibility(View.INVISIBLE);

				if (liQuick != null) {
					liQuick.addView(v);
				}
			}
		}

		// The touch listener makes the quick row scroll one page per swipe: the first move records
		// the start, the lift snaps to that page and then pages left or right.
		HorizontalScrollView hsView = (HorizontalScrollView)findViewById(RUtils.getR("R.id.hsview_quickmenu"));
		hsView.setOnTouchListener(new View.OnTouchListener() {
			// These fields live in the listener and carry the state of one gesture from its first
			// move event to its lift.
			private float fStart = 0;
			private boolean bFirst = true;
			
			int nViewWidth = 0;
			int nCurrentLeft = 0;
			
			int nCurrentPage = 0;
			int nTotalPage = 0;
			public boolean onTouch(View view, MotionEvent motionevent) {
				// A down event that touches a screen edge is passed on without handling.
				if(motionevent.getAction() == MotionEvent.ACTION_DOWN && motionevent.getEdgeFlags() != 0) {
					return false;
				} else {
					if(motionevent.getAction() == MotionEvent.ACTION_MOVE) {
						if(bFirst) {
							// 터치가 시작된 위치 확인
							fStart = motionevent.getX();
							bFirst = false;
							
							HorizontalScrollView hv = (HorizontalScrollView) view;
							
							LinearLayout liQuick = (LinearLayout) hv.findViewById(RUtils.getR("R.id.li_quickmenu"));

							nViewWidth = hv.getWidth();
							nCurrentLeft = hv.getScrollX();
							
							// Total pages are children over maxQuickMenuNum, exact because of the
							// padding above.
							nTotalPage = liQuick.getChildCount()/Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxQuickMenuNum"))).intValue();
							
							// The current page counts from 1 and is the rounded scroll offset over
							// the view width; width 480 with offset 700 gives round(1.46) + 1 = 2.
							nCurrentPage = 1;
							if(nCurrentLeft>0){
								nCurrentPage = Integer.valueOf(Long.toString(Math.round(nCurrentLeft*1.0/nViewWidth))).intValue() + 1;
							}
							
							nCurrentPage = 1;
							if(nCurrentLeft>0){
								nCurrentPage = Integer.valueOf(Long.toString(Math.round(nCurrentLeft*1.0/nViewWidth))).intValue() + 1;
							}

						}
					} else if(motionevent.getAction() == MotionEvent.ACTION_UP) {
						// Resetting bFirst lets the next gesture record its own start on its first
						// move.
						bFirst = true;

						ImageView ivLeft  = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_l"));
						ImageView ivRight = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_r"));

						HorizontalScrollView hv = (HorizontalScrollView) view;

						// Page단위 처리하여 Left만 지정된 값이 되도록 처리
						hv.scrollTo(nViewWidth*(nCurrentPage-1), 0);

						// 이동된 위치를 통해 좌/우, 스크롤 할 것을 판단
						float fMove = fStart - motionevent.getX();

						// A left drag (positive fMove) pages right and a right drag pages left;
						// the arrows are then shown or hidden for the page reached, with the left
						// arrow hidden on page 1 and the right one hidden on the last page.
						int nAfterPage = 1;

						if(fMove > 0.0f) {// <-가는 상태, 다음을 보여줘야할..
							hv.pageScroll(HorizontalScrollView.FOCUS_RIGHT);

							nAfterPage = nCurrentPage;
							if(nCurrentPage<nTotalPage){ nAfterPage = nCurrentPage +1; }

							if(LOG.isDebug()) {
								LOG.debug("APage("+nAfterPage+")");
							}

							if(nAfterPage==1){
								ivLeft.setVisibility(View.INVISIBLE);
							}else{
								ivLeft.setVisibility(View.VISIBLE);
							}

							if(nAfterPage==nTotalPage){
								ivRight.setVisibility(View.INVISIBLE);
							}else{
								ivRight.setVisibility(View.VISIBLE);
							}
							// The lift is consumed after a paged swipe; a lift with no horizontal
							// movement falls through to false.
							return true;
						} else if(fMove < 0.0f) {// ->가는 상태, 이전을 보여줘야할..
							hv.pageScroll(HorizontalScrollView.FOCUS_LEFT);

							nAfterPage = 1;
							if(nCurrentPage>1){ nAfterPage = nCurrentPage -1; }

							if(LOG.isDebug()) {
								LOG.debug("APage("+nAfterPage+")");
							}

							if(nAfterPage==1){
								ivLeft.setVisibility(View.INVISIBLE);
							}else{
								ivLeft.setVisibility(View.VISIBLE);
							}

							if(nAfterPage==nTotalPage){
								ivRight.setVisibility(View.INVISIBLE);
							}else{
								ivRight.setVisibility(View.VISIBLE);
							}
							return true;
						}
					}
				}
				return false;
			}
		});

		// The left arrow pages left, then works out the page from the scroll offset read just
		// after that request and sets the arrows for one page before it.
		ImageView ivLArrow = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_l"));
		ivLArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				HorizontalScrollView hv = (HorizontalScrollView)findViewById(RUtils.getR("R.id.hsview_quickmenu"));
				hv.pageScroll(HorizontalScrollView.FOCUS_LEFT);

				ImageView ivLeft  = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_l"));
				ImageView ivRight = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_r"));

				LinearLayout liQuick = (LinearLayout) hv.findViewById(RUtils.getR("R.id.li_quickmenu"));

				int nViewWidth   = hv.getWidth();
				int nCurrentLeft = hv.getScrollX();

				int nTotalPage = liQuick.getChildCount()/Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxQuickMenuNum"))).intValue();

				int nCurrentPage = 1;
				if(nCurrentLeft>0){
					nCurrentPage = Integer.valueOf(Long.toString(Math.round(nCurrentLeft*1.0/nViewWidth))).intValue() + 1;
				}

				int nAfterPage = 1;
				if(nCurrentPage>1){ nAfterPage = nCurrentPage -1; }

				if(nAfterPage==1){
					ivLeft.setVisibility(View.INVISIBLE);
				}else{
					ivLeft.setVisibility(View.VISIBLE);
				}

				if(nAfterPage==nTotalPage){
					ivRight.setVisibility(View.INVISIBLE);
				}else{
					ivRight.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The row starts on page 1, so the left arrow starts hidden.
		ivLArrow.setVisibility(View.INVISIBLE);

		ImageView ivRArrow = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_r"));
		ivRArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				HorizontalScrollView hv = (HorizontalScrollView)findViewById(RUtils.getR("R.id.hsview_quickmenu"));
				hv.pageScroll(HorizontalScrollView.FOCUS_RIGHT);

				ImageView ivLeft  = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_l"));
				ImageView ivRight = (ImageView)findViewById(RUtils.getR("R.id.quick_img_arrow_r"));

				LinearLayout liQuick = (LinearLayout) hv.findViewById(RUtils.getR("R.id.li_quickmenu"));

				int nViewWidth   = hv.getWidth();
				int nCurrentLeft = hv.getScrollX();

				int nTotalPage = liQuick.getChildCount()/Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxQuickMenuNum"))).intValue();

				int nCurrentPage = 1;
				if(nCurrentLeft>0){
					nCurrentPage = Integer.valueOf(Long.toString(Math.round(nCurrentLeft*1.0/nViewWidth))).intValue() + 1;
				}

				// The right arrow steps one page forward from the computed page, stopping at the
				// last one, and sets the arrows the same way.
				int nAfterPage = nCurrentPage;
				if(nCurrentPage<nTotalPage){ nAfterPage = nCurrentPage +1; }

				if(nAfterPage==1){
					ivLeft.setVisibility(View.INVISIBLE);
				}else{
					ivLeft.setVisibility(View.VISIBLE);
				}

				if(nAfterPage==nTotalPage){
					ivRight.setVisibility(View.INVISIBLE);
				}else{
					ivRight.setVisibility(View.VISIBLE);
				}
			}
		});
		// With no more topics than fit on one page there is nothing to the right, so the right
		// arrow starts hidden.
		if(nListCount <= Integer.valueOf(getResources().getString(RUtils.getR("R.string.maxQuickMenuNum"))).intValue() ){
			ivRArrow.setVisibility(View.INVISIBLE);
		}

	}

	/** 메인 백그라운드 설정 */
	protected void setMainMenuBack(int nMode) {
		LinearLayout liMainBack    = (LinearLayout) findViewById(RUtils.getR("R.id.main_MainBack"));
		LinearLayout liDefault     = (LinearLayout) findViewById(RUtils.getR("R.id.li_DefaultMenu"));
		LinearLayout liCoverFlow   = (LinearLayout) findViewById(RUtils.getR("R.id.li_CoverFlowMenu"));
		LinearLayout liPaper       = (LinearLayout) findViewById(RUtils.getR("R.id.li_PaperMenu"));
		LinearLayout liQuick       = (LinearLayout) findViewById(RUtils.getR("R.id.li_quick"));
		LinearLayout liFavorites   = (LinearLayout) findViewById(RUtils.getR("R.id.li_favorites"));

		// Only mode 2 changes anything: it sets the cover-flow background and shows the cover
		// flow, quick menu and favorites while hiding the default and paper menus; any other mode
		// leaves the layout as inflated.
		if (nMode == 2) {
			liMainBack.setBackgroundResource(RUtils.getR("R.drawable.com_andro_back_coverflow2"));
			liDefault.setVisibility(View.GONE);
			liCoverFlow.setVisibility(View.VISIBLE);
			liPaper.setVisibility(View.GONE);
			liQuick.setVisibility(View.VISIBLE);
			liFavorites.setVisibility(View.VISIBLE);
		}
	}

	/* ViewID : ID(defined java R의 변수명) , FontPath : Font 파일명 */
	public TextView setViewFont(int ViewID, String FontPath){
		TextView textView = (TextView) findViewById(ViewID);
		if(textView != null){
			// The font is loaded from the cache directory joined with the given file name, and it
			// is only applied when the view exists; the view is returned either way, possibly
			// null.
			final Typeface font = Typeface.createFromFile(getCacheDir().getPath() + "/" + FontPath);

			if(font != null){
				textView.setTypeface(font);
			}
		}

		return textView;
	}

	public int getMenuMode() {
		return menuMode;
	}

	/**
	 * Set this before setMenuList runs: that call passes menuMode to setMainMenuBack, and
	 * setFavoriteList only builds the favorites bar in mode 2.
	 */
	public void setMenuMode(int menuMode) {
		this.menuMode = menuMode;
	}

}
