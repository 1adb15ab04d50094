/*
 * Holds the common envelope of a server reply: a success flag, error text, an error code kept as a
 * string, and a JSON payload string. Callers check isResult and isTokenExpire, then read the
 * payload raw or parsed through getJsonOBJ, whose cached object setJSON discards.
 */
package com.mivanix.maiche.dealer.http;

import com.google.gson.Gson;

import java.io.Serializable;
import java.io.StringReader;

public class BaseResponseBean implements Serializable {
   
	private static final long serialVersionUID = 5926220837804596319L;
	boolean Result;
	private String ErrorMsg;
	private String ErrorExtendInfo;
	private String ErrorCodeS;
	private String JSON;
	
	private static final String TOKENISEXPIRE="103";
	private Object mObj;
	
	@SuppressWarnings("unchecked")
	public <T> T getJsonOBJ(Class<T> tyClass){
		if(mObj==null){
			Gson gson = new Gson();
			StringReader reader=new StringReader(JSON);
			mObj =gson.fromJson(reader, tyClass);
			reader.close();
		}
		return (T)mObj;
	}
	
	public String getJSON() {
		return JSON;
	}
	public void setJSON(String jSON) {
		mObj=null;
		JSON = jSON;
	}
	public String getErrorCodeS() {
		return ErrorCodeS;
	}
	public void setErrorCodeS(String errorCode) {
		this.ErrorCodeS = errorCode;
	}
	public String getErrorExtendInfo() {
		return ErrorExtendInfo;
	}
	public void setErrorExtendInfo(String errorExtendInfo) {
		this.ErrorExtendInfo = errorExtendInfo;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.ErrorMsg = errorMsg;
	}
	public boolean isResult() {
		return Result;
	}
	public void setResult(boolean result) {
		this.Result = result;
	}
	
	public boolean isTokenExpire(){
		return TOKENISEXPIRE.equals(this.ErrorCodeS);
	}
	
	
}
