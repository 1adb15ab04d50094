/*
 * Static queue of RESTHttp requests. addNew appends under the class lock; runAll and stopAll take
 * a snapshot through takeAll and then resend or stop each request outside the lock.
 */
package com.mivanix.maiche.dealer.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新登录期间暂存的请求：登录成功后重发，失败后全部停止
 */
public class HttpCache {

    private static final List<RESTHttp<?>> requests = new ArrayList<RESTHttp<?>>();

    public static synchronized void addNew(RESTHttp<?> request) {
        requests.add(request);
    }

    /**
     * 重发所有暂存的请求
     */
    public static void runAll() {
        for (RESTHttp<?> request : takeAll()) {
            request.reSend();
        }
    }

    /**
     * 停止所有暂存的请求
     */
    public static void stopAll() {
        for (RESTHttp<?> request : takeAll()) {
            request.stop();
        }
    }

    /**
     * The list is copied and cleared under the lock, so each queued request is handled once. A
     * request added while runAll is looping waits for the next drain.
     */
    private static synchronized List<RESTHttp<?>> takeAll() {
        List<RESTHttp<?>> list = new ArrayList<RESTHttp<?>>(requests);
        requests.clear();
        return list;
    }
}
