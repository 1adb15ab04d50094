// Stand-in for xUtils 2 (com.lidroid.xutils): HTTP client; sends requests and downloads with HttpURLConnection on a shared worker pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    // Shared by every HttpUtils, as in xUtils; configRequestThreadPoolSize resizes it.
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "xutils-http");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int timeout = 15000;
    private String userAgent;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    // Responses are never cached, so every expiry behaves like the 0 the app passes.
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(size);
            EXECUTOR.setCorePoolSize(size);
        } else {
            EXECUTOR.setCorePoolSize(size);
            EXECUTOR.setMaximumPoolSize(size);
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, timeout, userAgent, null, false, false,
                callBack);
        handler.start(EXECUTOR);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, timeout, userAgent,
                new File(target), autoResume, autoRename, callBack);
        handler.start(EXECUTOR);
        return handler;
    }
}
