// Stand-in for xUtils 2 (com.lidroid.xutils): a finished response; result is the body text (send) or the file (download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
