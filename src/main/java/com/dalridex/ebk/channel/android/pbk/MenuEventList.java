/*
 * Wires the main screen's menu buttons to navigation. A fixed table maps each view id to a menu
 * code, a menu kind and a relative URL; initListeners attaches a click listener to every table
 * view present in the activity, and each click goes to menuClicked with its row index. Depending
 * on the screen type, a click opens the row's URL directly or is resolved against the server menu
 * list for the main, sub, topic or link kind. initListeners must run first because it sets the
 * package name used in the submenu intent key.
 */
package com.dalridex.ebk.channel.android.pbk;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dalridex.ebk.channel.android.app.R;
import com.dalridex.ebk.channel.android.app.SubMenuList;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MenuEventList {
    private static Logger LOG = Logger.getLogger(MenuEventList.class);

    private static String MENU_TYPE_MAIN = "MAIN";
    private static String MENU_TYPE_SUB = "SUB";
    private static String MENU_TYPE_TOPICS = "TOPICS";
    private static String MENU_TYPE_APPS = "APPS";
    private static String MENU_TYPE_LINKS = "LINKS"; 
    /**
     * Set by initListeners and read when building the submenu intent extra key.
     */
    private String packageName;

    // View id / MID / 메뉴 타입 / ServiceUrl
    private Object[][] menu_ids = 
        {
         {new Integer(R.id.text01), new String("MSLON000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=006"},
         {new Integer(R.id.btnVibrate), new String("MSFND000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=008"},
         {new Integer(R.id.text02), new String("MSCRD000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=009"},
         {new Integer(R.id.btnSound), new String("MSETC000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=003"},
         {new Integer(R.id.text03), new String("MSCUS000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=002"},
         {new Integer(R.id.btnAutoStart), new String("MSADS000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=010"},
         {new Integer(R.id.text04), new String("MSFXD000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=007"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_main_trans), new String("MSDEP031"), MENU_TYPE_SUB, "/transfer/account/index.do"},
         {new Integer(R.id.btnOnOff), new String("MSDEP011"), MENU_TYPE_SUB, "/inquiry/account/index_inquiry.do"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.all_menu), new String("ALLMENU"), MENU_TYPE_MAIN, "/common/miniAppMain.do"}, // 전체메뉴
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_main_cert), new String("MSCER000"), MENU_TYPE_MAIN, "/common/miniAppSubMenu.do?menu=001"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_main_info), new String("이용안내"), MENU_TYPE_TOPICS, "/notice/index_des.do?seqNo=210"}, // 이용안내
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_main_noti), new String("MSCUS010"), MENU_TYPE_SUB, "/notice/index_des.do?seqNo=205"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_bottom_01), new String("GOODS"), MENU_TYPE_LINKS, "/deposit/msdps001_00.do"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_bottom_02), new String("EVENT"), MENU_TYPE_LINKS, "/etc/event/index.do"}, //이벤트
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_bottom_03), new String("MSCER001"), MENU_TYPE_SUB, "/sslsign/roaming/roaming.jsp"},
         {new Integer(com.dalridex.ebk.channel.android.hananbank.R.id.btn_bottom_04), new String("영업점찾기"), MENU_TYPE_LINKS, "/etc/branch/branch_index.do"}, //영업점찾기
        };

    /**
     * Overwritten with a fresh lookup by each search method before that method reads it.
     */
    private ServiceMenuList menuList;

    /** Initialize onclicked listeners contained main work activity
     * @param mainActivity
     */
    public void initListeners(final PBKMainWork mainActivity) {
        packageName = AppUtils.getApplication(mainActivity).getPhoneInfo().getPackageName();
        
        // Push Off
        mainActivity.findViewById(R.id.PushTitleTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AppUtils.alertTerminateDialog(view.getContext());
            }
        });

        // findViewById returns null when the current layout lacks this button, so the listener is
        // attached only when the button exists.
        View tempExit=null;

        // EXIT
        
        tempExit = mainActivity.findViewById(com.dalridex.ebk.channel.android.hananbank.R.id.btn_bottom_05);

        if(tempExit!=null){
        	tempExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	AppUtils.alertTerminateDialog(view.getContext());
                }
            });
        }

        // Rows whose view is not in the layout are skipped; each listener captures its own copy of
        // the row index in idx because the anonymous class cannot capture the changing loop
        // variable.
        for(int i =0; i < this.menu_ids.length; i++ ) {
	        View temp = mainActivity.findViewById((Integer)this.menu_ids[i][0]);
	        if(temp != null) {
	        	final int idx =i;
	        	temp.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View view) {
	        		        LOG.debug("TEST : "+view.getId()+"==2131361947");
	        			menuClicked(mainActivity, view, idx );
	
	        		}
	        	});
	        }
        }
    }

    /** menu Event
     * @param mainActivity
     * @param view
     * @param menuIdx
     */
    protected void menuClicked(PBKMainWork mainActivity, View view, int menuIdx ) {
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();  
        
        // The display size decides the path: below type 103 the row's URL opens in the web view
        // directly, and above 103 the kind column picks the handling.
        ScreenType screenType = new ScreenType(display.getWidth(), display.getHeight()); 
		if(screenType.getType()<103) {
            // Type이 103 미만이면 메뉴의 URL을 바로 웹뷰로 연다.
			String strUrl = (String)menu_ids[menuIdx][3];
			mainActivity.commonCallWebView(view.getContext(), strUrl);
		} else if (screenType.getType()>103) { // Type이 103 초과이면 메뉴 타입별로 처리한다.
			// The row is found again by view id, taking the first row whose id matches, rather
			// than by menuIdx.
			int menu_id = view.getId();
			String strMID = null;
			String strMenuType = null;
			
			for(int i=0; i < this.menu_ids.length; i++ ) {
				if(((Integer)this.menu_ids[i][0]).intValue()==menu_id) {
					strMID = this.menu_ids[i][1].toString();
					strMenuType =  this.menu_ids[i][2].toString();
					break;
				}
			}

			// When no row matches, strMID stays null and the click does nothing.
			if(strMID!=null) {
				if(MENU_TYPE_MAIN.equals(strMenuType)) {
					// A main-menu click opens the submenu list at the position of the server main
					// menu whose MID matches; -1 means no match, so nothing starts.
					int idx = findMainMenuIndex(mainActivity, view, strMID);
					if(idx!=-1) {
						Intent intentSubMenuList = new Intent(view.getContext(), SubMenuList.class);
						// Example: with packageName a.b the extra key is a.b.SubMenuNum, and a
						// match in the third main menu passes 2.
						intentSubMenuList.putExtra(packageName+".SubMenuNum", idx); // Main Menu
						mainActivity.startActivity(intentSubMenuList);
					}
				} else if(MENU_TYPE_SUB.equals(strMenuType)) {
					String url = getServiceUrl(mainActivity, view, strMID);
					if(url!=null && !url.equals("")) {
					mainActivity.commonCallWebView(view.getContext(), url);
					}
				} else if(MENU_TYPE_TOPICS.equals(strMenuType)) {
					// Topic rows hold a title in the MID column, so the URL comes from the topic
					// whose title equals it.
					String url = getTopics(mainActivity, view, strMID);
					if(url!=null && !url.equals("")) {
					mainActivity.commonCallWebView(view.getContext(), url);
					}
				} else if(MENU_TYPE_LINKS.equals(strMenuType)) {
					// Link rows use the table's own URL, taken by menuIdx, not a server value.
					String url = (String)menu_ids[menuIdx][3];
					if(url!=null && !url.equals("")) {
					mainActivity.commonCallWebView(view.getContext(), url);
					}
				}
			}
        }
	}

	/** 해당 메뉴 테이블에서 검색
	 * @param mainActivity
	 * @param view
	 * @param MID
	 * @return 메인 메뉴 위치 정보
	 */
	private int findMainMenuIndex(PBKMainWork mainActivity, View view, String MID) {
		// Fetches the current menu list on each call, then walks the main menus in order and
		// returns the first index whose main entry MID equals MID, or -1.
		menuList = AppUtils.getServiceMenuList(view.getContext());

		List <ServiceMenuList.MainMenuList> al = menuList.getMainMenuList();

		int idx=0, menu_idx = -1;
		for(ServiceMenuList.MainMenuList object : al) {
			if(MID.equals(object.getMainMenu().getMID())) {
		        menu_idx = idx;
		        return menu_idx;
			}
			idx++;
		}
		return -1;
	 }

	 /** 해당 메뉴에 대한 Local WebPage Url 정보 요청
	 * @param mainActivity
	 * @param view
	 * @param MID
	 * @return url
	 */
	private String getServiceUrl(PBKMainWork mainActivity, View view, String MID) {
		 // Searches the submenus of every main menu in list order and returns the service URL of
		 // the first entry with this MID, or null if none matches.
		 menuList = AppUtils.getServiceMenuList(view.getContext());

		 for(ServiceMenuList.MainMenuList object : menuList.getMainMenuList()) {
			ArrayList<ServiceMenuList.DetailMenuList> subMenuList =  object.getSubMenuList();
			for(ServiceMenuList.DetailMenuList detailMenuList : subMenuList) {
				if(MID.equals(detailMenuList.getMID())) {
					String serviceUrl = detailMenuList.getServiceURL();
					return serviceUrl;
				}
			}
		}
		return null;
	}
	private String getTopics(PBKMainWork mainActivity, View view, String MID) {
		// Matches topics by title, not by MID, and returns the first matching service URL, or
		// null.
		menuList = AppUtils.getServiceMenuList(view.getContext());

		List<ServiceMenuList.DetailMenuList> topicList = menuList.getTopicList();

		for( ServiceMenuList.DetailMenuList detailMenuList : topicList) {
			if(MID.equals(detailMenuList.getTitle())) {
				String serviceURL = detailMenuList.getServiceURL();
				return serviceURL;
			}
		}
		return null;
	}
}
