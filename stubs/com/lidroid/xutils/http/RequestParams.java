// Stand-in for xUtils 2 (com.lidroid.xutils): request body and its content type.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    private HttpEntity bodyEntity;
    private String contentType;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }

    // Sent instead of the entity's own content type when set.
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
