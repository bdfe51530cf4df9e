/*
 * Read-only holder for one menu entry: title, description, service URL, image URL and MID are
 * fixed by the constructor and exposed only through getters, and any of them may be null.
 */
package com.dalridex.ebk.channel.android.domain;

public class MenuListStore extends BaseDomain
{
    private String title = null; // 메뉴 탭 이름
    private String description = null; // 메뉴 설명
    private String serviceURL = null; // 메뉴 클릭시 호출될 URL
    private String imgURL = null; // 메뉴별 이미지 URL
    private String MID = null;

    /**
     * Arguments are stored as given; no value is checked or trimmed.
     */
    public MenuListStore(String title, String description, String serviceURL, String imgURL, String MID)
    {
        this.title = title;
        this.description = description;
        this.serviceURL = serviceURL;
        this.imgURL = imgURL;
        this.MID = MID;
        
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getDescription()
    {
        return this.description;
    }
    
    public String getServiceURL()
    {
        return this.serviceURL;
    }

    public String getImgURL()
    {
        return this.imgURL;
    }

    public String getMID()
    {
        return this.MID;
    }

}
