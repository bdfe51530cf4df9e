package com.dalridex.ebk.channel.android.app.branchMap;

import java.io.Serializable;

/**
 * 영업점 정보 VO
 */
public class BranchInfoDTO implements Serializable{
	
	/**
	 * A fixed id keeps serialized instances readable while the class's fields stay compatible.
	 */
	private static final long serialVersionUID = 1206914897597639297L;

	/**
	 * 01. 지점명 (은행, 영업점명)
	 */
	private String bussBrNm;
	
	/**
	 * 02. 연락처
	 */
	private String bussBrTelNo;
	
	/**
	 * 03. 주소1
	 */
	private String bussBrAdr;
	
	/**
	 * 04. 주소2
	 */
	private String bussBrAdr2;
	
	/**
	 * 05. 거래가능시간
	 */
	private String trscDrtm;
	
	/** 06. longitude
	 */
	private String XCord;
	
	/**
	 * 07. latitude
	 */
	private String YCord;
	
	/**
	 * 08. 영업점상세코드
	 */
	private String contId = null;
	
	/**
	 * 09. 상세조회유무
	 */
	private long recNcnt;

	/**
	 * @return bussBrNm(String type)
	 */
	public String getBussBrNm(){
		return bussBrNm;
	}
	
	/**
	 * @return bussBrTelNo(String type)
	 */
	public String getBussBrTelNo(){
		return bussBrTelNo;
	}
	
	/**
	 * @return bussBrAdr(String type)
	 */
	public String getBussBrAdr(){
		return bussBrAdr;
	}
	
	/**
	 * @return trscDrtm(String type)
	 */
	public String getTrscDrtm(){
		return trscDrtm;
	}
	
	/**
	 * @return XCord(String type)
	 */
	public String getXCord(){
		// Longitude as a decimal string made by GetMapDataAction.generateGeoCode, e.g.
		// "127.123456". It is null when the raw value had fewer than 8 characters.
		return XCord;
	}
	
	/**
	 * @return YCord(String type)
	 */
	public String getYCord(){
		// Latitude in the same format as XCord, and also null when the raw value was shorter than
		// 8 characters.
		return YCord;
	}
	
	/**
	 * setting
	 * @param bussBrNm(String type)
	 */
	public void setBussBrNm(String bussBrNm){
		this.bussBrNm = bussBrNm;
	}
	
	/**
	 * setting
	 * @param bussBrTelNo(String type)
	 */
	public void setBussBrTelNo(String bussBrTelNo){
		this.bussBrTelNo = bussBrTelNo;
	}
	
	/**
	 * setting
	 * @param bussBrAdr(String type)
	 */
	public void setBussBrAdr(String bussBrAdr){
		this.bussBrAdr = bussBrAdr;
	}


	/**
	 * setting
	 * @param trscDrtm(String type)
	 */
	public void setTrscDrtm(String trscDrtm){
		this.trscDrtm = trscDrtm;
	}


	/**
	 * setting
	 * @param XCord(String type)
	 */
	public void setXCord(String XCord){
		this.XCord = XCord;
	}


	/**
	 * setting
	 * @param YCord(String type)
	 */
	public void setYCord(String YCord){
		this.YCord = YCord;
	}

	/**
	 * setting
	 * @param contId(String type)
	 */
	public void setContId(String contId){
		this.contId = contId;
	}

	/**
	 * @return contId(String type)
	 */
	public String getContId(){
		// This stays null until setContId is called; the map parser never sets it.
		return this.contId;
	}

	/**
	 * @return recNcnt(long type)
	 */
	public long getRecNcnt() {
		// This is 0 until set; the map parser never sets it.
		return recNcnt;
	}

	/**
	 * setting
	 * @param recNcnt(long type)
	 */
	public void setRecNcnt(long recNcnt) {
		this.recNcnt = recNcnt;
	}

	/**
	 * @return bussBrAdr2
	 */
	public String getBussBrAdr2() {
		// The parser fills this from the third field of each record, and bussBrAdr from the
		// fourth.
		return bussBrAdr2;
	}

	/**
	 * setting
	 * @param bussBrAdr2
	 */
	public void setBussBrAdr2(String bussBrAdr2) {
		this.bussBrAdr2 = bussBrAdr2;
	}
	
}
