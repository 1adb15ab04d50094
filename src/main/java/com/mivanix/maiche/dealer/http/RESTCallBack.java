/*
 * Callback for one request: a converted payload, a transport or processing failure, or a
 * server-reported error code, with start, progress and stop hooks that default to doing nothing.
 */
package com.mivanix.maiche.dealer.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class RESTCallBack<T>{
	public void onStart(){}
	public abstract void  onSuccess(T bean);
	public abstract void  onFailure(HttpException error, String msg);
	public abstract void  onResultError(int errorCode,String errorMsg);
	public void  onStopped(){}
	public void onLoading(long total, long current, boolean isUploading){};
}
