/*
 * Looks up branches near a position. getMapData records the query, builds a GET URL from a
 * string-resource base plus range, coordinates and search code, fetches it, and parses a
 * ';'-separated reply whose first field 'S' marks success into BranchInfoDTO objects. The previous
 * coordinates and search code are kept across calls, and an identical repeat query throws instead
 * of fetching. makeUrl reads the fields that getMapData sets, so getMapData must set them first on
 * each query. Coordinates are decimal strings in the app but six-decimal digit strings in the URL
 * and the reply.
 */
package com.dalridex.ebk.channel.android.app.branchMap;

import android.content.Context;

import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 영업점 지도 데이터 조회
 */
public class GetMapDataAction {
	private static final long serialVersionUID = 1L;
	private String latitude; 	// 위도
	private String longitude;   // 경도
	private String bnchSearchCd; //조회조건 (임의 지정 - 영업점 조회 구분코드)
	private String srchRange; //조회범위
	private String preBnchSearchCd;		//이전 조회조건
	private String preLatitude; 		//이전Y좌표
	private String preLongitude;		//이전X좌표
	/** Logger */
	protected Logger LOG = Logger.getLogger(GetMapDataAction.class);
	List<BranchInfoDTO> brInfoList;
	/**
	 * Branch count read from the reply header; it keeps the last parsed value between calls.
	 */
	private int listSize = 0;
	private Context context = null;
	
	/**
	 * GetMapDataAction Launch
	 * @param context
	 */
	public GetMapDataAction(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 데이터 검색
	 * @param latitude		위도
	 * @param longitude		경도
	 * @param bnchSearchCd	조회조건
	 * @param srchRange		조회범위
	 * @return
	 * @throws Exception
	 */
	public List<BranchInfoDTO> getMapData(String latitude, String longitude, String bnchSearchCd, String srchRange) throws Exception{
		this.latitude = latitude;
		this.longitude = longitude;
		this.bnchSearchCd = bnchSearchCd;
		this.srchRange = srchRange;
		this.brInfoList = new ArrayList<BranchInfoDTO>();
		
		if(LOG.isDebug())LOG.debug("---------------------------------------------------------------------");
		if(LOG.isDebug())LOG.debug("User location ( 사용자 위치 )"); 
		if(LOG.isDebug())LOG.debug("latitude : " + latitude);
		if(LOG.isDebug())LOG.debug("longitude : " + longitude);
		if(LOG.isDebug())LOG.debug("preLatitude : " + this.preLatitude);
		if(LOG.isDebug())LOG.debug("preLongitude : " + this.preLongitude);
		if(LOG.isDebug())LOG.debug("preBnchSearchCd : " + this.preBnchSearchCd);
		if(LOG.isDebug())LOG.debug("---------------------------------------------------------------------");
		
		//PreSearch Condition
		if(this.preLatitude==null && this.preLongitude==null && this.preBnchSearchCd==null){
			if(LOG.isDebug())LOG.debug("firstTime search");
			this.preLatitude = latitude;
			this.preLongitude = longitude;
			this.preBnchSearchCd=bnchSearchCd;
		}else{ 
			// An unchanged query throws a plain Exception rather than returning a list. The pre*
			// fields are updated before fetching, so repeating the same arguments after a failed
			// fetch also throws.
			if(this.preLatitude.equals(latitude) && this.preLongitude.equals(longitude) && this.preBnchSearchCd.equals(bnchSearchCd)){
				if(LOG.isDebug())LOG.debug("same location with before. return;");
				throw new Exception();
			}
			if(LOG.isDebug())LOG.debug("location or search condition changed");
			this.preLatitude = latitude;
			this.preLongitude = longitude;
			this.preBnchSearchCd=bnchSearchCd;
		}
		
		//SEARCH URL 
		if(LOG.isDebug())LOG.debug("search start");
		MapData mapData = makeUrl();
		// Null means either the URL could not be built or the fetch failed; both give an empty
		// list.
		if(mapData == null){
			if(LOG.isDebug())LOG.debug("Error occur while searching.");
			return brInfoList;
		}
		
		String strData = mapData.getRecvData();
		// Strips outer ASCII whitespace, including the separator added after the last reply line,
		// and ideographic spaces; null becomes an empty string.
		strData = dataTrim(strData);
		
		if(LOG.isDebug())LOG.debug("=================> 06. strData_prev : ["+strData+"]");
		
		String[] results = null;
		
		//SEARCH DATA CHECK : S -> SUCCESS
		if(strData.startsWith("S")){
			// setStrChg first drops the ';' of "&#123;"-style entities so it is not read as a
			// field separator. Delimiters are returned as tokens, so fields and ';' alternate.
			StringTokenizer snext = new StringTokenizer(setStrChg(strData), ";", true);
			//token 1: S
			if(!strData.equals(""))snext.nextToken();
			//token 2: delimiter
			if(!strData.equals(""))snext.nextToken();
			//token 3: listSize
			if(!strData.equals(""))listSize = Integer.parseInt(snext.nextToken());
			//token 4: delimiter
			if(!strData.equals(""))snext.nextToken();
			
			// The header count cannot exceed the tokens left, and those include both fields and
			// ';' delimiters. For example, the reply 'S;1;' leaves no tokens, so a count of 1 is
			// rejected. A non-numeric count has already thrown from parseInt.
			if(listSize < 0 || listSize > snext.countTokens()){
				if(LOG.isDebug())LOG.debug("invalid list size : " + listSize);
				throw new Exception("invalid list size : " + listSize);
			}
			
			// Holds seven fields per branch plus two spare slots, so 2 branches give 16 slots.
			// Each slot starts as "" so that absent or empty fields read as empty strings.
			results = new String[(listSize * 7 + 2)];
		
			if(LOG.isDebug())LOG.debug("ArraySize : " + (listSize * 7 + 2));
			
			for (int i=0; i<results.length; i++)
			{
				results[i] = "";
			}
			
			// cnt is the slot of the current field and advances on every ';', so an empty field
			// between two delimiters keeps its "". Once no fields past the last slot have ended
			// the scan, cnt equals the number of delimiters read.
			int cnt = 0;
			
			try
			{
				while (snext.hasMoreElements())
				{
					String temp = snext.nextToken();
					if (temp.equals(";"))
					{
						cnt++;
						continue;
					}
					if (cnt >= results.length)
					{
						break;
					}
					// getStrChg puts back the ';' that setStrChg removed from entities in this
					// field.
					results[cnt] = getStrChg(temp);
				}

	            int j = 0;
	            if(LOG.isDebug())LOG.debug("----------------------Search Start------------------------------");
	            // 7 fields per branch
	            while(j < cnt && j + 6 < results.length)
	            {
	            	BranchInfoDTO infoBaseRDTO = new BranchInfoDTO();
	        		infoBaseRDTO.setBussBrNm(results[j]);
	        		infoBaseRDTO.setBussBrTelNo(results[j+1]);
	        		infoBaseRDTO.setBussBrAdr2(results[j+2]);
	        		infoBaseRDTO.setBussBrAdr(results[j+3]);
	        		infoBaseRDTO.setTrscDrtm(results[j+4]);
	        		// The sixth field is X (longitude) and the seventh is Y (latitude).
	        		// generateGeoCode turns e.g. '127123456' into '127.123456' and gives null for
	        		// fields shorter than eight characters.
	        		infoBaseRDTO.setXCord(generateGeoCode(results[j+5]));
	        		infoBaseRDTO.setYCord(generateGeoCode(results[j+6]));
	        		
	            	if(LOG.isDebug())LOG.debug("---------------------------------------------------------------------");
	            	if(LOG.isDebug())LOG.debug(" 01. bussBrNm    : " + results[j]);
	            	if(LOG.isDebug())LOG.debug(" 02. bussBrTelNo : " + results[j+1]);
	            	if(LOG.isDebug())LOG.debug(" 03. bussBrAdr2  : " + results[j+2]);
	            	if(LOG.isDebug())LOG.debug(" 04. bussBrAdr   : " + results[j+3]);
	            	if(LOG.isDebug())LOG.debug(" 05. trscDrtm    : " + results[j+4]);
	            	if(LOG.isDebug())LOG.debug(" 06. xCord       : " + generateGeoCode(results[j+5]));
	            	if(LOG.isDebug())LOG.debug(" 07. yCord       : " + generateGeoCode(results[j+6]));
	        		
	        		j = j + 7;
	        		this.brInfoList.add(infoBaseRDTO);
	            }
	            if(LOG.isDebug())LOG.debug("----------------------Search End------------------------------");
			}catch(Exception e){
				if(LOG.isDebug())LOG.debug("@@@@Why Error?? : " + e.toString());
				throw e;
			}
            
		}else{
			if(LOG.isDebug())LOG.debug("there`s no result");
			return brInfoList;
		}
		
		return brInfoList;
	}

	/**
	 * Geo Code 추출 > 좌표값
	 * 끝 6자리 앞에 소수점을 넣음 (8자리 미만이면 null)
	 * @param value
	 * @return
	 */
	private String generateGeoCode(String value){
		String result = null;
		// Inserts a point six digits from the end: '37123456' gives '37.123456', while '3712345'
		// is too short and leaves the result null.
		if(value!=null && value.length()>=8){
			int lastIdx = value.length();
			int middIdx = lastIdx - 6;
			String head = value.substring(0, middIdx);
			String tail = value.substring(middIdx, lastIdx);
			
			StringBuffer output = new StringBuffer();
			output.append(head).append(".").append(tail);
			result = output.toString();
		}
		return result;
	}
	/**
	 * 소수점을 없애고 소수부를 6자리로 맞춤 (부족하면 "0" 채움)
	 * @param value
	 * @return
	 */
	private String toChZeroGeoCode(String value){
		String result = null;
		if(value!=null){
			// Requires a '.' in value; without one, indexOf gives -1 and substring throws, which
			// makeUrl's catch turns into a null result.
			int dotIdx = value.indexOf(".");
			String intPart = value.substring(0, dotIdx);
			String fracPart = value.substring(dotIdx+1, value.length());
			
			StringBuffer output = new StringBuffer();
			output.append(intPart);
			// The fraction is cut or zero-padded to six digits, e.g. '37.5665' gives '37566500'
			// and '127.12345678' gives '127123456'.
			if(fracPart.length()>=6){
				output.append(fracPart.substring(0, 6));
			}else{
				output.append(fracPart);
				for(int i=0; i<(6-fracPart.length()); i++){
					output.append("0");
				}
			}
			result = output.toString();
		}
		return result;
	}
	
	/**
	 * 검색 URL 생성 후 데이터 조회
	 * @return
	 */
	private MapData makeUrl() 
	{
		StringBuffer url = new StringBuffer();
		
		try {
			// The base URL comes from a string resource; longitude goes in map_x and latitude in
			// map_y, both as six-decimal digit strings.
			url.append(context.getString(RUtils.getR("R.string.branchMapGetDataURL")));
			url.append("?distance=").append(this.srchRange);
			url.append("&map_x=").append(toChZeroGeoCode(this.longitude));
			url.append("&map_y=").append(toChZeroGeoCode(this.latitude));
			url.append("&svc_type=").append(this.bnchSearchCd);
			
			if(LOG.isDebug())LOG.debug("================> 05. URL : "+url.toString());
			
		//GENERAL ERROR CATCH	
		} catch (Exception e) {
			
			if(LOG.isDebug())LOG.debug(e.toString());

			return null;
		}
		
		// Only a fetch flagged successful is passed on; otherwise the caller sees null.
		MapData md = getUrlDataHttpClient(url.toString());
		if(md.isSucc()){
			return md;
		}else{
			return null;
		}
	}
	
	/**
	 * 데이터 수신
	 * @return
	 */
	private MapData getUrlDataHttpClient(String url) {
		MapData mapData = new MapData();
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		
		// The timeout resource must parse as an integer. Integer.valueOf runs outside the try, so
		// a bad value propagates out of getMapData.
		client.getParams().setParameter("http.connection.timeout", 
				Integer.valueOf(context.getString(RUtils.getR("R.string.branchMapGetDataTimeOut"))));
		client.getParams().setParameter("http.protocol.content-charset", 
				context.getString(RUtils.getR("R.string.branchMapGetDataEncording")));
		
		BufferedReader in = null;
		boolean isSucc = true;
		
		try { 
			HttpResponse res = client.execute(request);
			StatusLine statusLine = res.getStatusLine();
			
			if (statusLine.getStatusCode() == 200) 
			{
				if(LOG.isDebug())LOG.debug("request SUCCESS!!!!");
				
				in = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "euc-kr"));
				StringBuffer sb = new StringBuffer("");
				String line = null;
				String NL = System.getProperty("line.separator");
				
				while (true) {
					line = in.readLine();
					
					if (line == null ) break;  
					// Each line gets the platform line separator appended, so the result ends with
					// one, which dataTrim later removes.
					sb.append(line + NL);
				}
				in.close();
				
				String result = sb.toString();
				
				mapData.setRecvData(result);
				mapData.setSucc(isSucc);
				if(LOG.isDebug())LOG.debug("result : #["+result+"]#");
				
			} else {
				
				// A non-200 status only logs; neither data nor the success flag is set here.
				if(LOG.isDebug())LOG.debug("Method failed: " + statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			isSucc = false;
			mapData.setSucc(isSucc);
			if(LOG.isDebug())LOG.debug(e.toString());
			
		} catch (Exception e) {
			isSucc = false;
			mapData.setSucc(isSucc);
			if(LOG.isDebug())LOG.debug(e.toString());
			
		} finally {
			try {
				if (in != null) {
					in.close();
					
				}
			} catch (IOException e) {
				// A failure while closing the reader marks the whole fetch failed, even when the
				// body was read.
				isSucc = false;
				mapData.setSucc(isSucc);
				if(LOG.isDebug())LOG.debug(e.toString());
				
			}
		}
		
		return mapData;
	}
	
	/**
	 * Data Trim (공백 및 전각 공백 제거)
	 * @param strCustName
	 * @return
	 */
	public static String dataTrim(String strCustName) {

		String result = null;
		
		// Null or empty input gives an empty string rather than null.
		if ("".equals(strCustName) || null == strCustName) {
			return "";
		}

		// String.trim drops ASCII whitespace but not U+3000, so the two loops below strip
		// ideographic and plain spaces from each end. For example, U+3000, space, 'S;1;', space,
		// U+3000 gives 'S;1;'.
		String src = strCustName.trim();
		int endPos = src.length();

		int i = 0;
		while ((i < endPos)) {
			if ((src.charAt(i) == '\u3000') || (src.charAt(i) == ' ')) {
				i++;
			} else {
				break;
			}
		}

		if (i == endPos) return "";  
	
		int startPos = i;

		if (endPos > 0) {
			i = endPos - 1;
			while ((i >= startPos)) {	
				if ((src.charAt(i) == '\u3000') || (src.charAt(i) == ' ')) {  
					i--;
				} else {
					break;
				}
			}
		}
		endPos = i + 1;
		result = src.substring(startPos, endPos);

		return result;
	}
	
	public static String setStrChg(String tempValue)
	{
		// This matches "&#", one or more digits and a ';', e.g. "&#123;". That text is
		// replaced everywhere by the same text without its ';'.
		String pattern = "&#[0-9]+;";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(tempValue);
		
		while(m.find()) 
		{
			// The matcher scans the original text while the replacements go to the copy. replace
			// changes every occurrence, so a repeated entity is fully handled at its first match.
			tempValue = tempValue.replace(m.group(), m.group().replace(";", ""));
		}
		
		return tempValue;
	}
	
	public static String getStrChg(String tempValue)
	{
		String pattern = "&#[0-9]+";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(tempValue);
		
		// Appends ';' after every '&#' plus digit run, reversing setStrChg inside one field, e.g.
		// '&#39' becomes '&#39;'.
		tempValue = m.replaceAll("$0;");

		return tempValue;
	}
}
