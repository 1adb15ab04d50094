/*
 * Sends one REST request per instance and hands the reply to a RESTCallBack after converting its
 * payload to the requested class. doSend strips control characters from parameter values and then
 * builds either a URL path for GET or a signed JSON body for POST. The response callback unwraps
 * the BaseResponseBean envelope. When the server reports an expired token, the instance is handed
 * to HttpCache and a re-login starts. The static isRelogining flag keeps that re-login single and
 * makes other requests wait until LoginCallBack calls HttpCache.runAll or HttpCache.stopAll.
 */
package com.mivanix.maiche.dealer.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.bean.LoginReturnBean;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.HttpUAUtil;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class RESTHttp<T> {
	
	private static final String TokenParamName="UserTokenKey";
	private static final String SignParamName="CheckCode";
	private static final String TimeSpans = "TimeSpans";
	private static long LASTCHECKNETWORK_TIME=0L;
	HttpHandler handler;
	RESTCallBack<T> callBack;
	Context context;
	
	/**
	 * Shared by every instance: while true, doSend hands new requests to HttpCache instead of
	 * sending them. Every failing path of reLogin and every outcome in LoginCallBack sets it back
	 * to false.
	 */
	public static boolean isRelogining=false;
	/**
	 * These are the last arguments given to doSend, kept so reSend can repeat the call; param is
	 * stored unsanitized, so each resend cleans it again.
	 */
	private String url;
	private  LinkedHashMap<String, String>  param;
	private HttpRequest.HttpMethod method;
	private boolean isSign;
	private Class<T> resultClass;
	public RESTHttp(Context context,RESTCallBack<T> callBack,Class<T> tClass){
		this.callBack=callBack;
		this.context=context;
		this.resultClass=tClass;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doSend(final String url, LinkedHashMap<String, String>  param,HttpRequest.HttpMethod method,boolean isSign)
    {
		try
		{
			// A new doSend on the same instance cancels the request still held in handler.
			if(handler!=null)
				handler.cancel();
		
			// Copies the parameters in insertion order and removes carriage returns, newlines and
			// tabs from non-empty values, so "a\r\nb" becomes "ab"; null values are copied as they
			// are.
			LinkedHashMap<String, String>  rParams=new LinkedHashMap<String, String>();
			Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();   
			while (it.hasNext()) {   
			    Map.Entry<String, String> entry = it.next();   
			    String pName = entry.getKey();   
			    String pv = entry.getValue(); 
			    if(!TextUtils.isEmpty(pv)){
			    	pv=pv.replace("\r", "");
			    	pv=pv.replace("\n", "");
			    	pv=pv.replace("\t", "");
			    }
			    rParams.put(pName, pv);
			}  
			this.url=url;
			this.param=param;
			this.method=method;
			this.isSign=isSign;
			boolean hasNetwork =Tool.showNetWorkDialog(context);
			Logger.d("relogin", "url="+url+" shonnetWorD="+hasNetwork);
			// Without a network the caller gets only onStopped, not onFailure.
			if(!hasNetwork){
				if(callBack!=null)
					callBack.onStopped();
				return;
			}
			// The fields above are already set at this point, so the parked request can later be
			// replayed through reSend.
			if(isRelogining) {
				HttpCache.addNew(this);
				return;
			}
				
			HttpUtils http = new HttpUtils();   
			LinkedHashMap<String, String> rContentValues=new LinkedHashMap<String, String>();
			rContentValues.putAll(rParams);
			
			RequestParams params=new RequestParams();
			http.configTimeout(20000);
			http.configCurrentHttpCacheExpiry(0);
			 String ua = HttpUAUtil.getUserAgent(context);
			 http.configUserAgent(ua);
			String rURL=url;
			// For GET, every value goes into the path built by getRestURL. For POST, the token, a
			// timestamp and a signature are added to the body. Any other method sends the bare URL
			// with empty params.
			if(method==HttpRequest.HttpMethod.GET){
				rURL+=getRestURL(rParams,isSign);
				Logger.i("url", rURL);
			}else if(method==HttpRequest.HttpMethod.POST){
				rContentValues.put(TokenParamName, PreferenceTool.get("TokenKey"));
				rContentValues.put(TimeSpans, Tool.getTicks());
				// The signature covers the values already in the map, token and timestamp
				// included, and is added only afterwards, so it does not sign itself.
				rContentValues.put(SignParamName, getSign(rContentValues));
				
				JSONObject jobj=new JSONObject();   
				Iterator<Map.Entry<String, String>> iter = rContentValues.entrySet().iterator();   
				while (iter.hasNext()) {   
				    Map.Entry<String, String> entry = iter.next();   
				    String pName = entry.getKey();   
				    String value = entry.getValue(); 
				    jobj.put(pName, value);
				}    
				params.setBodyEntity(new StringEntity(jobj.toString(), "UTF-8"));
				params.setContentType("application/json");
			}
			final String turl=rURL;
			
			handler = http.send(method, turl, params, new RequestCallBack<String>() {
			    @Override   
			    public void onStart() {   
			    	if(callBack!=null)
			    		callBack.onStart();
			    }   
			    @Override
			    public void onLoading(long total, long current, boolean isUploading) {
			    	if(callBack!=null)
			    		callBack.onLoading(total, current, isUploading);
			    }
	
			    @Override   
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	Logger.i("httpResponse", "response:"+responseInfo.result);
			    	try{
						// A body that is not a valid envelope makes parsing fail, and that failure
						// ends in the catch below.
						BaseResponseBean bean=JSON.parseObject(responseInfo.result, BaseResponseBean.class);
						if(!bean.isTokenExpire()){
							if(bean.isResult()){
								// The payload string becomes an org.json JSONObject or JSONArray,
								// the raw String, or any other class parsed through getJsonOBJ.
								if(resultClass.equals(JSONObject.class)){
									JSONObject object=new JSONObject(bean.getJSON());
									if(callBack!=null)
										callBack.onSuccess((T)object);
								}else if(resultClass.equals(JSONArray.class)){
									JSONArray objArray=new JSONArray(bean.getJSON());
									if(callBack!=null)
										callBack.onSuccess((T)objArray);
								}else if(resultClass.equals(String.class)){
									if(callBack!=null)
										callBack.onSuccess((T)bean.getJSON());
								}else{
									if(callBack!=null)
										callBack.onSuccess(bean.getJsonOBJ(resultClass));
								}
								if(callBack!=null){
									callBack.onStopped();
								}
							}else{
								 if(callBack!=null){ 
									 // ErrorCodeS must parse as an int; a null or non-numeric code
									 // throws here, and the catch then reports the generic
									 // failure.
									 callBack.onResultError(Integer.parseInt(bean.getErrorCodeS()), bean.getErrorMsg()); 
									 callBack.onStopped();
								 } 
							}
						}
						else{
							// The logout URL, compared case-insensitively against the URL passed
							// to doSend, gets error 9999 instead of a re-login, and this path does
							// not call onStopped.
							if(url.toLowerCase().equals(URLs.LOGOUT_URL.toLowerCase())){
								if(callBack!=null){
									callBack.onResultError(9999, "退出登录超时");
								}
							}else{
								Logger.d("relogin", "url="+url);
								HttpCache.addNew(RESTHttp.this);
								// Only a request that finds no re-login running starts one; the
								// others just wait in HttpCache.
								if(!isRelogining)
									reLogin(url,param,method,isSign);
							}
						}
					}catch(Exception e){
						Logger.e("url", turl);
						e.printStackTrace();
						Logger.e("onSuccess", e.toString());
						if(callBack!=null) {
							callBack.onFailure(null, "系统异常，请重试");
                            callBack.onStopped();
                            this.onCancelled();
                        }
					}
					if(handler!=null)
						handler.cancel();
			    }   
	
			    @Override   
			    public void onFailure(HttpException error, String msg) {
			    	if(error!=null){
			    		Logger.e("http_onFailure",  error.getMessage());
			    	}
			    	if(callBack!=null){
			    		callBack.onFailure(error,"服务器维护中，请稍后再试");
			    		callBack.onStopped();
			    	}
			    }   
			});
		}catch(Exception e){
			Logger.e("RESTHttp", e.toString());
			if(callBack!=null)
				callBack.onFailure(null, e.toString());
		}
    }
    
    @SuppressWarnings("unused")
	private static String getRestURL(LinkedHashMap<String, String>  param,boolean isSign) throws Exception {//取得RESTFUL 形式URL
    	LinkedHashMap<String, String>  contentValues=new  LinkedHashMap<String, String> (); 
    	StringBuffer sb=new StringBuffer();
    	 
		Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();   
		while (iter.hasNext()) {   
		    Map.Entry<String, String> entry = iter.next();   
		    String pName = entry.getKey();   
		    String value = entry.getValue(); 
		    sb.append("/");
		    sb.append(Uri.encode(value));
		    contentValues.put(pName, value);
		} 
		if(isSign){
			String tokenKey=PreferenceTool.get("TokenKey","123");
			sb.append("/");
		    sb.append(tokenKey);
		   
		    sb.append("/");
		    contentValues.put("usertoken", tokenKey);
		    
		    String ticks=Tool.getTicks();
		    contentValues.put(TimeSpans, ticks);
		    sb.append(ticks);
		    
		    sb.append("/");
		    String md5=getSign(contentValues);
		    sb.append(md5);
		}
		// The query string always gets a fresh tick value of its own, apart from the signed
		// timestamp.
		sb.append("?"+Tool.getTicks());
		
    	return sb.toString();
    }
    
    /**
     * Concatenates the values in iteration order, ignoring the keys, and appends the stored
     * UserAccessSecret. It upper-cases that string, hashes it with StringTool.md5 and upper-cases
     * the hash. With values "5" and "abc" and secret "s", the hashed text is "5ABCS"; a null value
     * adds the text "null".
     */
    private static String getSign(  LinkedHashMap<String, String>  param) throws Exception {
    	StringBuffer sign=new StringBuffer();
    	Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();   
    	while (iter.hasNext()) {   
    	    Map.Entry<String, String> entry = iter.next();   
    	    String value = entry.getValue(); 
    	    sign.append(value);
    	} 
		sign.append(PreferenceTool.get("UserAccessSecret","123"));
    	return StringTool.md5(sign.toString().toUpperCase()).toUpperCase();
    }
    
    /**
     * The shared flag is set first, so other expired requests do not start a second login. Without
     * a login state or saved credentials, it waits two seconds on the calling thread, stops the
     * waiting requests, clears the flag and returns false. Otherwise it posts the credentials and
     * device details as JSON and returns true, and the flag stays set until LoginCallBack
     * finishes.
     */
    private boolean reLogin(final String url,final   LinkedHashMap<String, String>  param,final HttpRequest.HttpMethod method,final boolean isSign){
    	try {
    		isRelogining=true;
			boolean isLogin=PreferenceTool.get("isLogin",false);
			Logger.d("relogin", "url="+url+"  pIsLogin="+isLogin);
			if(isLogin){
				String userName=PreferenceTool.get("Username","");
				String pwd=PreferenceTool.get("Password","");
				if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(pwd)){
					Thread.currentThread().sleep(2000);
					HttpCache.stopAll();
					isRelogining=false;
					return false;
				}
					
				LinkedHashMap< String, String> values=new LinkedHashMap<String, String>();
				values.put("userName", userName);
				values.put("pwd", pwd);
				values.put("machineCode", DeviceTool.getPhoneImei());
				values.put("pushCode", Tool.getPushCode());
				values.put("clientVer", Tool.getVersionCode());
				
				LoginCallBack callBack = new LoginCallBack(url,param,method,isSign);

				HttpUtils ht=new HttpUtils();
				
				JSONObject jobj=new JSONObject();   
				Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator();   
				while (iter.hasNext()) {   
				    Map.Entry<String, String> entry = iter.next();   
				    String pName = entry.getKey();   
				    String value = entry.getValue(); 
				    jobj.put(pName, value);
				}    
				
				RequestParams params=new RequestParams();
				params.setBodyEntity(new StringEntity(jobj.toString(), "UTF-8"));
				params.setContentType("application/json");
				
				ht.send(HttpRequest.HttpMethod.POST, URLs.LOGIN_POST_URL,  params, callBack);
				return true;
			}else{
				Thread.currentThread().sleep(2000);
				HttpCache.stopAll();
				isRelogining=false;
				return false;
			}
			
		} catch (Exception e) {
			// Any error while building or sending the login follows the same cleanup as the other
			// failure paths.
			Logger.e("reLogin", e.toString());
			Logger.d("relogin", "url="+url+"  e1");
			isRelogining=false;
			try {
				Thread.currentThread().sleep(2000);
			} catch (Exception e1) {
				e.printStackTrace();
			}
			HttpCache.stopAll();
			return false;
		}
    }
    
    /**
     * Must follow a doSend, because the stored fields are null until then.
     */
    public void reSend(){
    	doSend(url, param, method, isSign);
    }
    /**
     * Only tells the caller it stopped; it does not cancel handler.
     */
    public void stop(){
    	if(callBack!=null){
			callBack.onStopped();
    	}
    }
    
    /**
     * Handles the re-login reply for every request that waited meanwhile. Its callBack is the
     * enclosing instance's, so a transport failure reaches the request that triggered the
     * re-login.
     */
    public class LoginCallBack extends RequestCallBack<String>{
    	String url;
    	LinkedHashMap<String, String>  param;
    	HttpRequest.HttpMethod method;
    	boolean isSign;
    	public LoginCallBack(String url,final   LinkedHashMap<String, String>  param,HttpRequest.HttpMethod method,boolean isSign){
    		this.url=url;
    		this.param=param;
    		this.method=method;
    		this.isSign=isSign;
    	}
    	 @Override   
		 public void onSuccess(ResponseInfo<String> response) {
    		 try{
    			 Gson gson = new Gson();
    			 BaseResponseBean bean=gson.fromJson(response.result, BaseResponseBean.class);
    			 if(bean.isResult()){
	    			 LoginReturnBean loginInfo=bean.getJsonOBJ(LoginReturnBean.class);
	    			
	    			 // Later calls read TokenKey and UserAccessSecret as the token and the signing
	    			 // secret.
	    			 PreferenceTool.put("TokenKey",loginInfo.getUserAccessToken());
	    			 PreferenceTool.put("AccountName",loginInfo.getAccountName());
	    			 PreferenceTool.put("DepartmentName",loginInfo.getDepartmentName());
	    			 PreferenceTool.put("DepartmentId",loginInfo.getDepartmentId());
	    			 PreferenceTool.put("DealerName",loginInfo.getDealerName());
	    			 PreferenceTool.put("DealerId",loginInfo.getDealerId());
	    			 PreferenceTool.put("HeadImgSrc",loginInfo.getHeadImgSrc());
	    			 PreferenceTool.put("Mobile",loginInfo.getMobile());
	    			 PreferenceTool.put("Sex",loginInfo.getSex());
	    			 PreferenceTool.put("UserAccessSecret",loginInfo.getUserAccessSecret());
	    			 
	    			 PreferenceTool.put("AccountId",loginInfo.getUserId());
	    			 PreferenceTool.put("isLogin",true);
	    			 
	    			 PreferenceTool.put("isAutoLogin","1");
	    			 
	     			 PreferenceTool.commit();
	    			 PreferenceTool.commit();
	    			 // This must come before HttpCache.runAll, because doSend hands any request to
	    			 // HttpCache again while the flag is still true.
	    			 isRelogining = false;
	    			 Logger.d("RESTHttp relogin", "url="+url+"  relogin secuss=====");
	    			
					 HttpCache.runAll();
    			 }else{
    				 // A rejected login clears the login state and stops the waiting requests. It
    				 // then opens ADActivity with onlyLogin set and finishes the context if it is
    				 // an Activity.
    				 isRelogining = false;
    				 HttpCache.stopAll();
    				 PreferenceTool.put("isLogin",false);
    				 PreferenceTool.put("isAutoLogin","0");
    				 PreferenceTool.commit();

    				 ToastTool.showToast(context, "您的登录已过期，请重新登录");
    				 Intent intent = new Intent(context,ADActivity.class);
    				 intent.putExtra("onlyLogin", true);
    				 context.startActivity(intent);
    				 if(context instanceof Activity){
    					 Logger.d("lida", "act is Finish");
    					 ((Activity)context).finish(); 
    				 }
    			 }
    		 }catch(Exception e){
    			 // An unreadable reply is logged and reported to analytics with its raw text, and
    			 // the waiting requests are stopped without telling the user.
    			 Logger.e("RESTHttp LoginCallBack", response.result);
				 MobclickAgent.reportError(context, response.result);
				 isRelogining = false;
				 HttpCache.stopAll();
    		 }
    	 }
    	 
    	 @Override   
		 public void onFailure(HttpException error, String msg) {   
    		 if(callBack!=null){ 
    				callBack.onFailure(error, msg); 
    				callBack.onStopped();
			 } 
    		isRelogining = false;
    		HttpCache.stopAll();
    	 } 
			
    	 @Override
		 public void onStart() {
    		super.onStart();
		}
    }
    
}
