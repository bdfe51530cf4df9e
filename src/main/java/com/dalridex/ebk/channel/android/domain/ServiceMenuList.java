/*
 * Server menu configuration held as plain mutable beans: a list of main menus, each with its own
 * submenu list, a separate topic list, a map of OS notices, plus a roaming host and a public key
 * string. Setters keep the passed collections by reference, so callers share them. The click
 * handler searches main menus by MID, submenus by MID and topics by title.
 */
package com.dalridex.ebk.channel.android.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 공통메뉴
 */
public class ServiceMenuList  extends BaseDomain {

	private String nshcPublickey = null;  //덧붙이는 보안 공개키
	private String roamingHost = null; //로밍 호출 URL
	
	/**
	 * Defaults to -1 until set; the setter accepts any int without a range check.
	 */
	private int selectMenuPos = -1;
	private List<MainMenuList> mainMenuList = null;
	private List<DetailMenuList> topicList = null;
	/**
	 * Unlike the other fields it has no explicit initializer, but it is likewise null until set.
	 */
	private Map<String, NoticeOsInfo> osVersionMap;

	public int getSelectMenuPos() {
		return selectMenuPos;
	}
	public void setSelectMenuPos(int selectMenuPos) {
		this.selectMenuPos = selectMenuPos;
	}
	public List<MainMenuList> getMainMenuList() {
		return mainMenuList;
	}
	public void setMainMenuList(List<MainMenuList> mainMenuList) {
		this.mainMenuList = mainMenuList;
	}
	public List<DetailMenuList> getTopicList() {
		return topicList;
	}
	public void setTopicList(List<DetailMenuList> topicList) {
		this.topicList = topicList;
	}
	public Map<String, NoticeOsInfo> getOsVersionMap() {
		return osVersionMap;
	}
	public void setOsVersionMap(Map<String, NoticeOsInfo> osVersionMap) {
		this.osVersionMap = osVersionMap;
	}
	
	public String getRoamingHost() {
		return roamingHost;
	}
	public void setRoamingHost(String roamingHost) {
		this.roamingHost = roamingHost;
	}
	public String getNshcPublickey() {
		return nshcPublickey;
	}
	public void setNshcPublickey(String nshcPublickey) {
		this.nshcPublickey = nshcPublickey;
	}
	
	// MainMenu with SubMenuList
	public static class MainMenuList {
		private DetailMenuList mainMenu = null;
		private ArrayList<DetailMenuList> subMenuList = null;
		
		public DetailMenuList getMainMenu() {
			return mainMenu;
		}
		public void setMainMenu(DetailMenuList mainMenu) {
			this.mainMenu = mainMenu;
		}
		public ArrayList<DetailMenuList> getSubMenuList() {
			return subMenuList;
		}
		public void setSubMenuList(ArrayList<DetailMenuList> subMenuList) {
			this.subMenuList = subMenuList;
		}
	}
	
	// Detail Menu List
	public static class DetailMenuList {
		/**
		 * Every string field starts as an empty string rather than null, and the fields are
		 * public, so they can be read or changed without the accessors.
		 */
		public String MID = "";
		public String title = "";
		public String decription = "";
		public String imgURL = "";
		public String serviceURL = "";
		public String favoriteImgURL = "";
		public String subimgURL = "";
		/**
		 * Package-private, so classes outside the package change it only through setFavoriteLink.
		 */
		boolean favoriteLink = false;
		
		public String getMID() {
			return MID;
		}
		
		public void setMID(String mID) {
			MID = mID;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getDecription() {
			return decription;
		}
		public void setDecription(String decription) {
			this.decription = decription;
		}
		
		public String getImgURL() {
			return imgURL;
		}
		public void setImgURL(String imgURL) {
			this.imgURL = imgURL;
		}
		
		public String getServiceURL() {
			return serviceURL;
		}
		
		public void setServiceURL(String serviceURL) {
			this.serviceURL = serviceURL;
		}
		
		public String getFavoriteImgURL() {
			return favoriteImgURL;
		}
		
		public void setFavoriteImgURL(String favoriteImgURL) {
			this.favoriteImgURL = favoriteImgURL;
		}
		
		public boolean isFavoriteLink() {
			return favoriteLink;
		}
		public void setFavoriteLink(boolean favoriteLink) {
			this.favoriteLink = favoriteLink;
		}
		
		public String getSubimgURL() {
			return subimgURL;
		}
		public void setSubimgURL(String subimgURL) {
			this.subimgURL = subimgURL;
		}
		
		@Override
		public String toString() {
			// One field per line in a fixed order ending with subimgURL, with no trailing newline.
			String a =
				"MID : " + MID+"\n"+
				"title : " + title+"\n"+
				"decription : "+decription+"\n"+
				"imgURL : "+ imgURL+"\n"+
				"serviceURL : "+ serviceURL+"\n"+
				"favoriteImgURL : "+ favoriteImgURL+"\n"+
				"favoriteLink : "+favoriteLink+"\n"+
				"subimgURL : " + subimgURL;
			return a;
		} 
	}
}
