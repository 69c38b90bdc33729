/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the headers and body of one request.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();
    public HttpEntity bodyEntity;
    public String contentType;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addHeader(String name, String value) {
        // A repeated header name replaces the earlier value in this stub, whereas xUtils 2 keeps
        // every added header.
        headers.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }
}
