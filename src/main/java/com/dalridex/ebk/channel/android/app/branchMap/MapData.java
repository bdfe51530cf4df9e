/*
 * Holds one branch map receive result: the received text and a success flag, which stay null and
 * false until they are set.
 */
package com.dalridex.ebk.channel.android.app.branchMap;

/**
 * 영업점 지도 데이터 수신 결과
 */
public class MapData {

	/**
	 * 수신 데이터
	 */
	private String recvData;

	/**
	 * 수신 성공 여부
	 */
	private boolean succ;

	public String getRecvData(){
		return recvData;
	}

	public void setRecvData(String recvData){
		this.recvData = recvData;
	}

	public boolean isSucc(){
		return succ;
	}

	public void setSucc(boolean succ){
		this.succ = succ;
	}
}
