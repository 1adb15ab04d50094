// Stand-in for xUtils 2 (com.lidroid.xutils): holds the HTTP method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
