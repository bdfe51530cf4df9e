/*
 * Stores name-to-string entries in a Hashtable where reads consume them: get removes the entry it
 * returns, and getTable returns a copy and empties the table.
 */
package com.melvivio.nfilter;

import java.util.Enumeration;
import java.util.Hashtable;

public class DataManager {
	
	private Hashtable<String, String> hName = new Hashtable<String, String>();

	/**
	 * Table에 원하는 상태값을 입력한다.
	 */
	public void put(String name, String encdata){
		hName.put(name, encdata);
	}
	
	/**
	 * 상태값에 대한 암호화 데이타를 추출한다.
	 */
	public String get(String name)  {

		// For a missing name, get returns null, and toString then throws NullPointerException.
		String ret = hName.get(name).toString();
		hName.remove(name);

		if(hName.isEmpty()) {
			hName.clear();
		}
		return ret;
	}

	public Hashtable<String, String> getTable() {
		Hashtable<String, String> ret = (Hashtable<String, String> ) hName.clone();
		hName.clear();
		return ret;
	}
	
	public Enumeration<String> keys(){
		return hName.keys();
	}
	
	/**
	 * Table을 리셋한다.
	 */
	public void clear(){
		hName.clear();
	}
	
	public boolean isEmpty() {
		return hName.isEmpty();
	}
}
